/*
 * Puts a given view into a container that is fetched on each call, replacing what the container
 * held, and hides the container when no view is given.
 */
package app.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ContainerViewBinder implements Function1 {
    public final ViewModelDependencies viewModel;
    public final Function0 containerProvider;

    public ContainerViewBinder(ViewModelDependencies viewModel1, Function0 invoker) {
        viewModel = viewModel1;
        containerProvider = invoker;
    }

    @Override
    public final Object invoke(Object object) {
        View view = (View) object;
        // Fetched on every invoke; if it is null, nothing is changed.
        ViewGroup viewGroup = (ViewGroup) containerProvider.invoke();
        // Throws NullPointerException if viewModel is null.
        viewModel.getClass();
        if (viewGroup != null) {
            // Cleared first, so the container holds at most the one view added below.
            viewGroup.removeAllViews();
            if (view != null) {
                viewGroup.addView(view);
                viewGroup.setVisibility(View.VISIBLE);
            } else {
                // A null view leaves the container empty and takes it out of layout.
                viewGroup.setVisibility(View.GONE);
            }
        }

        return Unit.INSTANCE;
    }
}
