/*
 * A full-screen dialog shown while the map initializes. It builds its own initializing view model
 * and binds it to the inflated layout. A listener set before showing runs on attach. The view
 * model field is filled only once the view is created, so callers must read it after that point.
 */
package com.welbemex.mapspeople.map.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.camera.CameraUpdates
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpInitializingMapViewModelBinding
import com.welbemex.mapspeople.map.MapInitializingViewModel
import org.koin.android.ext.android.inject

class InitializingMapDialogFragment : DialogFragment() {
	/**
	 * Runs in onAttach, before onCreateView, so the view model is still null or stale when it
	 * fires.
	 */
	var attachListener: BoundCallback? = null
	var viewModel: MapInitializingViewModel? = null

	private val binderFactoryLazy: Lazy<BinderFactory> = inject()

	override fun onAttach(context: Context) {
		super.onAttach(context)
		attachListener?.invoke()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NO_TITLE, R.style.obscure_screen_dialog)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val context = context ?: return null
		// A new view model is made on each view creation, replacing the field, so any holder of
		// the old one stops affecting the screen.
		val viewModel = MapInitializingViewModel(CameraUpdates.createResourceHelper(context))
		this.viewModel = viewModel
		val binder = binderFactoryLazy.value.create<ViewModelBinding<MpInitializingMapViewModelBinding, MapInitializingViewModel>>(viewModel)
		val binding = MpInitializingMapViewModelBinding.inflate(layoutInflater)
		// The binding is bound to the view lifecycle scope, so its collection stops when the view
		// is destroyed rather than when the fragment is.
		binder.bind(
			viewLifecycleOwner.lifecycleScope,
			binding,
			viewModel
		)
		return binding.root
	}

	override fun dismiss() {
		// This avoids the exception a normal dismiss throws after the activity has saved its
		// state.
		dismissAllowingStateLoss()
	}

	// also serves as the lock when showing the dialog
	companion object
}
