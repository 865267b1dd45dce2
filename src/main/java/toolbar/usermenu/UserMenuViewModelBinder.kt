/*
 * Fills a RecyclerView with the menu's rows. The adapter maps each row's class to a view type and
 * a layout. At bind time it asks BinderFactory for the binder matching the row's view model and
 * runs it in the caller's scope. The view type and the registered binder must agree on the binding
 * class.
 */
package toolbar.usermenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding2.NavigationFooterBinding
import app.binding2.RecyclerBinding
import app.viewbinding.MenuLinkRowBinding
import app.viewbinding.SectionHeadingRowBinding
import kotlinx.coroutines.CoroutineScope
import org.koin.core.context.GlobalContext

/** Lists the user menu's rows; each row is bound by the binder registered for its view model. */
class UserMenuViewModelBinder : ViewModelBinding<RecyclerBinding, UserMenuViewModel> {
    override fun bind(scope: CoroutineScope, binding: RecyclerBinding, viewModel: UserMenuViewModel) {
        // Through GlobalContext: the Java interface's inherited getKoin() has no Kotlin default body.
        val binders = GlobalContext.get().get<BinderFactory>()
        // Read once; rows is fixed at construction, so the adapter never needs change
        // notifications.
        val rows = viewModel.rows
        // Without a layout manager the RecyclerView lays out no rows.
        binding.root.layoutManager = LinearLayoutManager(binding.root.context)
        binding.root.adapter = object : RecyclerView.Adapter<RowHolder>() {
            override fun getItemCount() = rows.size

            // A row of any other class, such as the footer, gets type 2 and so the footer's
            // layout.
            override fun getItemViewType(position: Int) = when (rows[position]) {
                is SectionHeadingViewModel -> 0
                is UserMenuItemViewModel -> 1
                else -> 2
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
                val inflater = LayoutInflater.from(parent.context)
                return RowHolder(
                    when (viewType) {
                        0 -> SectionHeadingRowBinding.inflate(inflater, parent, false)
                        1 -> MenuLinkRowBinding.inflate(inflater, parent, false)
                        else -> NavigationFooterBinding.inflate(inflater, parent, false)
                    }
                )
            }

            override fun onBindViewHolder(holder: RowHolder, position: Int) {
                val row = rows[position]
                // The cast is unchecked, so a registered binder expecting another binding class
                // fails at this call. Each rebind while scrolling starts the binder again in the
                // outer scope.
                binders.create<ViewModelBinding<ViewBinding, ViewModel>>(row).bind(scope, holder.binding, row)
            }
        }
    }

    class RowHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
}
