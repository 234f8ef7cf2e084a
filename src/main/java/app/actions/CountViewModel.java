/*
 * Android view model holding two integer LiveData counters, both starting at 0, plus a search
 * string. ListSuspendLambda posts 2 to selectedCount when it is handed an empty list.
 */
package app.actions;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class CountViewModel extends AndroidViewModel {
    public final MutableLiveData itemCount = new MutableLiveData(0);
    public final MutableLiveData selectedCount;
    public String searchQuery;

    public CountViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.selectedCount = new MutableLiveData(0);
    }
}
