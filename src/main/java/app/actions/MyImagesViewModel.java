package app.actions;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pellania.blurimage.MainActivity;

import java.util.ArrayList;

import app.tasks.MediaItem;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the image list, pending rename state and the IntentSenders for write and delete requests,
 * so they survive configuration changes.
 */
public final class MyImagesViewModel extends AndroidViewModel {
    public static final String[] projection;
    public final MutableLiveData deleteRequestLive = new MutableLiveData();
    public String pendingName;
    public int position;
    public int requestType;
    public MediaItem pendingItem;
    public androidx.emoji2.text.v_2 observer;
    public final MutableLiveData writeRequestLive = new MutableLiveData();
    /**
     * Must be assigned before loadImages runs; the query throws at postValue if it is still null.
     */
    public MutableLiveData imagesLiveData;
    public String searchText = "";

    static {
        // Columns fetched for each image row by LoadImagesSuspendLambda.
        String[] strArr = {"_id", "_size", MainActivity.displayNameColumn, "_data"};
        projection = strArr;
    }

    public MyImagesViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    @Override
    public final void onCleared() {
        // The observer exists only after loadImages and is unregistered here so it does not
        // outlive the view model.
        if (this.observer != null) {
            getApplication().getContentResolver().unregisterContentObserver(this.observer);
        }
    }

    public final void requestDelete(ArrayList arrayList) {
        // MediaStore.createDeleteRequest exists only on API 30 and later, so callers must check
        // the version first.
        PendingIntent createDeleteRequest = MediaStore.createDeleteRequest(getApplication().getContentResolver(), arrayList);
        Intrinsics.checkNotNullExpressionValue(createDeleteRequest, "createDeleteRequest(...)");
        this.deleteRequestLive.postValue(createDeleteRequest.getIntentSender());
    }

    public final void loadImages() {
        // The observer is registered only once per view model; later calls just run the query
        // again. Passing true also reports changes to child image URIs.
        if (this.observer == null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(external, "EXTERNAL_CONTENT_URI");
            androidx.fragment.app.j_2 callback = new androidx.fragment.app.j_2(this, 8);
            Handler handler = new Handler(Looper.getMainLooper());
            // Watches the media store so the list reloads on changes
            androidx.emoji2.text.v_2 contentObserver = new androidx.emoji2.text.v_2(callback, handler, 1);
            contentResolver.registerContentObserver(external, true, contentObserver);
            this.observer = contentObserver;
        }
        // Every call starts a new query coroutine, even while an earlier one is still running.
        w3.d_2.l(k7.x.r(this), fa.u_2.a, new LoadImagesSuspendLambda(this, null), 2);
    }
}
