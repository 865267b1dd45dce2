/*
 * Builds one object per call to invoke, choosing the branch by the integer kind and casting target
 * to the type that branch expects, so a mismatched kind and target ends in a ClassCastException.
 * Kinds 0 to 4 construct something from the target, and kind 5 returns the target itself as a
 * list. Any other kind runs the target as a PendingAction and returns Unit. The factory keeps no
 * state between calls beyond its two constructor values.
 */
package app.location

import android.os.Build
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.ViewModelBinding
import app.binding2.SnackbarBinding
import app.integration.DataAccessAuditor
import app.lifecycle.LifecycleScopes
import app.net.socket.ViewFinder
import app.res.LayoutIds
import app.res.ViewIds
import app.work.PendingAction
import com.welbemex.mapspeople.activity.MapsPeopleActivity
import com.welbemex.mapspeople.dependencies.DependencyHolder
import com.welbemex.mapspeople.search.SearchViewModel
import content.CustomSnackbar
import welbemex.tordelor.activity.ModuleActivity
import welbemex.tordelor.application.TordelorApplication

/**
 * Creates one of several objects on demand; [kind] selects what is
 * built from [target].
 */
class ComponentFactory(private val target: Any?, private val kind: Int) : () -> Any?
{
    override fun invoke(): Any?
    {
        return when (kind)
        {
            0 ->
            {
                val provider = target as BestServiceLocationProvider
                // The new Play Services provider shares the best-service provider's lifecycle
                // monitor and activity-result source.
                PlayServicesLocationProvider(provider.activityLifecycleMonitor, provider.activityResult)
            }
            1 ->
            {
                val activity = target as MapsPeopleActivity
                // This cast assumes the activity's application is a TordelorApplication and fails
                // otherwise.
                val application = activity.application as TordelorApplication
                DependencyHolder.create(application)
            }
            2 ->
            {
                val search = target as SearchViewModel
                // The bound reference makes the results object call back into this same view model
                // instance.
                search.resultsFactory(search::onSelectLocation)
            }
            3 ->
            {
                val activity = target as ModuleActivity
                val view = activity.layoutInflater.inflate(LayoutIds.connectivity_snackbar, null, false)
                val root = view as LinearLayout
                // missingId always holds the id of the lookup in progress, so the exception below
                // names the view that failed; for example, if busyBox is found but snackbar_action
                // is not, the message names snackbar_action.
                var missingId = ViewIds.busyBox
                val busyBox = ViewFinder.find<ImageView>(view, missingId)
                if (busyBox != null)
                {
                    missingId = ViewIds.snackbar_action
                    // The action view is only checked for presence and is not passed to the
                    // binding.
                    if (ViewFinder.find<ImageView>(view, missingId) != null)
                    {
                        missingId = ViewIds.snackbar_text
                        val text = ViewFinder.find<TextView>(view, missingId)
                        if (text != null)
                        {
                            val binding = SnackbarBinding(root, busyBox, text)
                            val binderFactory = activity.binderFactory
                            val viewModel = activity.connectivityViewModel
                            val type = viewModel.javaClass
                            // The lookup uses the view model's exact runtime class, so a subclass
                            // with no binder of its own throws here.
                            val binder = binderFactory.binders[type]
                                    ?: throw Exception("Unhandled ViewModel type: $type, actual ViewModel: $viewModel")
                            (binder() as ViewModelBinding).bind(LifecycleScopes.of(activity), binding, activity.connectivityViewModel)
                            // The snackbar attaches to the activity's content view and takes its
                            // context from it.
                            val parent: ViewGroup = activity.findViewById(android.R.id.content)
                            val snackbar = CustomSnackbar(parent.context, parent, binding.root,
                                    CustomSnackbar.ContentCallback(binding.root))
                            snackbar.i.setPadding(0, 0, 0, 0)
                            snackbar.k = -2
                            snackbar.h(ViewIds.bottom_navigation)
                            return snackbar
                        }
                    }
                }
                // This line is reached only when a lookup returned null; the id becomes a readable
                // resource name for the message.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            4 ->
            {
                val auditor = target as DataAccessAuditor
                // The op-noted callback needs API level 30, so older versions throw here instead
                // of building it.
                if (Build.VERSION.SDK_INT < 30)
                {
                    throw Exception("Attempting to create OnOpNotedCallback on version of Android that does not support this API.")
                }
                auditor.OpNotedCallback()
            }
            // The cast does not check element types; the same list instance is returned.
            5 -> target as List<*>
            else ->
            {
                (target as PendingAction).perform()
                // The result of perform is discarded, so this branch yields Unit.
                Unit
            }
        }
    }
}
