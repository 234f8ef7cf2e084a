/*
 * View model for the my-images screen. It holds the loaded image list, the rename state for a
 * pending request and the IntentSenders of system requests as LiveData. loadImages registers a
 * media store observer, once, whose callback calls loadImages again. It then launches
 * LoadImagesSuspendLambda on the IO dispatcher, which reads projection and searchText and posts to
 * imagesLiveData. onCleared unregisters the observer.
 */
package app.actions;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.pellania.blurimage.MainActivity;

import java.util.ArrayList;

import app.tasks.MediaItem;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class MyImagesViewModel extends AndroidViewModel {
    /**
     * The columns read for each media store row: id, size, display name and file path.
     */
    public static final String[] projection;
    public final MutableLiveData deleteRequestLive = new MutableLiveData();
    public String pendingName;
    public int position;
    /**
     * Set to 1 or 2 by MyImagesCallback just before a request is launched.
     */
    public int requestType;
    public MediaItem pendingItem;
    public ContentObserver observer;
    public final MutableLiveData writeRequestLive = new MutableLiveData();
    /**
     * Not initialised here. LoadImagesSuspendLambda null-checks it before posting, so it must be
     * set before loadImages runs.
     */
    public MutableLiveData imagesLiveData;
    public String searchText = "";

    static {
        String[] strArr = {"_id", "_size", MainActivity.displayNameColumn, "_data"};
        projection = strArr;
    }

    public MyImagesViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    @Override
    public final void onCleared() {
        if (this.observer != null) {
            getApplication().getContentResolver().unregisterContentObserver(this.observer);
        }
    }

    public final void requestDelete(ArrayList arrayList) {
        // createDeleteRequest needs API 30. The IntentSender goes through deleteRequestLive so the
        // UI can launch the consent prompt.
        PendingIntent createDeleteRequest = MediaStore.createDeleteRequest(getApplication().getContentResolver(), arrayList);
        Intrinsics.checkNotNullExpressionValue(createDeleteRequest, "createDeleteRequest(...)");
        this.deleteRequestLive.postValue(createDeleteRequest.getIntentSender());
    }

    public final void loadImages() {
        // The null check keeps the observer to a single one. Without it, each reload would
        // register another observer and multiply the reloads.
        if (this.observer == null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(external, "EXTERNAL_CONTENT_URI");
            // Each media store change calls loadImages again, which launches a new load but skips
            // registration because observer is already set.
            Runnable callback = this::loadImages;
            Handler handler = new Handler(Looper.getMainLooper());
            // Watches the media store so the list reloads on changes
            ContentObserver contentObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    callback.run();
                }
            };
            // Passing true also reports changes to URIs below EXTERNAL_CONTENT_URI, such as single
            // image rows.
            contentResolver.registerContentObserver(external, true, contentObserver);
            this.observer = contentObserver;
        }
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadImagesSuspendLambda(this, null));
    }
}
