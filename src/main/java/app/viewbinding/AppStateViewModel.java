/*
 * A ViewModel with one mutable LiveData whose value is itself a ViewModel.
 */
package app.viewbinding;

import androidx.lifecycle.ViewModel;

public final class AppStateViewModel extends ViewModel {
    public final androidx.lifecycle.MutableLiveData<ViewModel> stateLiveData = new androidx.lifecycle.MutableLiveData<>();
}
