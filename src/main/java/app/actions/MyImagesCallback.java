/*
 * One-argument callback for MyImagesFragment whose behaviour is fixed by an action code. Codes 0
 * and 1 take a list position, codes 2 and 3 take an IntentSender, and any other code takes a new
 * name string. invoke casts the argument and sends it to onItemClick, launchIntentSender or the
 * rename flow inline. The rename flow stores the name and the item at the view model's position.
 * On API 30 and above, for media store items, it posts a write request. Otherwise it renames
 * directly. launchIntentSender records requestType in the view model and then launches the request
 * through the fragment's requestLauncher.
 */
package app.actions;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.ui.fragments.MyImagesFragment;

import java.util.ArrayList;

import app.tasks.MediaItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MyImagesCallback extends Lambda implements Function1 {
    /**
     * Selects the branch in invoke, onItemClick and launchIntentSender alike.
     */
    public final int $action;
    public final MyImagesFragment fragment;

    public MyImagesCallback(MyImagesFragment myImagesFragment, int action) {
        super(1);
        this.$action = action;
        this.fragment = myImagesFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.$action) {
            case 0:
                // The Number cast accepts any boxed numeric position. A non-Number argument throws
                // ClassCastException.
                onItemClick(((Number) obj).intValue());
                return unit;
            case 1:
                onItemClick(((Number) obj).intValue());
                return unit;
            case 2:
                launchIntentSender((IntentSender) obj);
                return unit;
            case 3:
                launchIntentSender((IntentSender) obj);
                return unit;
            default:
                // In the default branch the argument is the new name, and a null name throws at
                // once.
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "it");
                MyImagesViewModel myImagesViewModel = this.fragment.viewModel;
                if (myImagesViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // Both values are kept on the view model. The direct-rename branch reads them back
                // from it, and on API 30 and above they stay there while the write request is
                // outstanding.
                myImagesViewModel.pendingName = str;
                MyImagesAdapter myImagesAdapter = this.fragment.adapter;
                if (myImagesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // position must already hold the row chosen earlier. The item is read from the
                // adapter's current list at this moment.
                myImagesViewModel.pendingItem = myImagesAdapter.getItem(myImagesViewModel.position);
                // Build.VERSION_CODES.R is API 30. A mediaId of -1 marks a private file with no
                // media store row, so that case skips the write request and is renamed directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && myImagesViewModel.pendingItem.mediaId != -1) {
                    MyImagesViewModel myImagesViewModel2 = this.fragment.viewModel;
                    if (myImagesViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    MediaItem mediaItem = myImagesViewModel2.pendingItem;
                    Intrinsics.checkNotNull(mediaItem);
                    Uri mediaUri = mediaItem.getMediaUri();
                    ContentResolver contentResolver = myImagesViewModel2.getApplication().getContentResolver();
                    ArrayList<Uri> uris = new ArrayList<>(1);
                    uris.add(mediaUri);
                    // createWriteRequest returns a PendingIntent that asks the user to grant write
                    // access to the listed URIs. Only its IntentSender is posted, for an observer
                    // to launch.
                    PendingIntent createWriteRequest = MediaStore.createWriteRequest(contentResolver, uris);
                    Intrinsics.checkNotNullExpressionValue(createWriteRequest, "createWriteRequest(...)");
                    myImagesViewModel2.writeRequestLive.postValue(createWriteRequest.getIntentSender());
                } else {
                    MyImagesViewModel myImagesViewModel3 = this.fragment.viewModel;
                    if (myImagesViewModel3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    String str2 = myImagesViewModel3.pendingName;
                    Intrinsics.checkNotNull(str2);
                    MyImagesViewModel myImagesViewModel4 = this.fragment.viewModel;
                    if (myImagesViewModel4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    MediaItem mediaItem2 = myImagesViewModel4.pendingItem;
                    Intrinsics.checkNotNull(mediaItem2);
                    // Below API 30, or for private files, the fragment renames using the stored
                    // name and item.
                    this.fragment.renameImageWithPermission(str2, mediaItem2);
                }
                return unit;
        }
    }

    public final void onItemClick(int position) {
        switch (this.$action) {
            case 0:
                // Code 0 sets adsSkipped to true and then opens the tapped item through the
                // activity's viewImage.
                MainActivity.adsSkipped = true;
                MainActivity activity = this.fragment.requireMainActivity();
                MyImagesAdapter myImagesAdapter = this.fragment.adapter;
                if (myImagesAdapter != null) {
                    activity.viewImage(myImagesAdapter.getItem(position));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            default:
                int defaultCount = MyImagesFragment.DEFAULT_SELECTED_COUNT;
                // Code 1 and any other code pass the position to updateActionBar.
                this.fragment.updateActionBar(position);
                return;
        }
    }

    public final void launchIntentSender(IntentSender intentSender) {
        switch (this.$action) {
            case 2:
                // A null sender throws here, before any request is built.
                Intrinsics.checkNotNull(intentSender);
                IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(intentSender).build();
                MyImagesViewModel myImagesViewModel = this.fragment.viewModel;
                if (myImagesViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // Code 2 tags the request as type 2 before launching. The default branch below
                // tags it as 1.
                myImagesViewModel.requestType = 2;
                ActivityResultLauncher activityResultLauncher = this.fragment.requestLauncher;
                if (activityResultLauncher != null) {
                    activityResultLauncher.launch(intentSenderRequest);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("permissionAR");
                    throw null;
                }
            default:
                Intrinsics.checkNotNull(intentSender);
                IntentSenderRequest intentSenderRequest2 = new IntentSenderRequest.Builder(intentSender).build();
                MyImagesViewModel myImagesViewModel2 = this.fragment.viewModel;
                if (myImagesViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                myImagesViewModel2.requestType = 1;
                ActivityResultLauncher activityResultLauncher2 = this.fragment.requestLauncher;
                if (activityResultLauncher2 != null) {
                    activityResultLauncher2.launch(intentSenderRequest2);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("permissionAR");
                    throw null;
                }
        }
    }
}
