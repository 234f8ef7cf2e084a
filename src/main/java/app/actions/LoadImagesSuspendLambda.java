/*
 * Builds the image list for the my-images screen and posts it to MyImagesViewModel.imagesLiveData.
 * It first queries the media store for images in the app's folder, newest id first. On API 29 and
 * above that folder is matched by relative path, and below that by a description match. A
 * display-name search can narrow the query. It then appends regular files from the app's private
 * external folder that pass the same name filter. There is no suspension point, and postValue lets
 * the work run off the main thread, as it does when loadImages launches it on the IO dispatcher.
 */
package app.actions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.tasks.MediaItems;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class LoadImagesSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MyImagesViewModel viewModel;

    public LoadImagesSuspendLambda(MyImagesViewModel myImagesViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = myImagesViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadImagesSuspendLambda loadImagesSuspendLambda = (LoadImagesSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loadImagesSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadImagesSuspendLambda(this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int usesRelativePath;
        int hasSearchText;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Media store rows are added first and private files after them, so the posted list keeps
        // that order.
        ArrayList arrayList = new ArrayList();
        String[] strArr = MyImagesViewModel.projection;
        MyImagesViewModel myImagesViewModel = this.viewModel;
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList arrayList2 = new ArrayList();
        // This is the default selection for API 28 and below. It matches the description column
        // against a fixed folder name, because relative_path only exists from API 29.
        String str = "description LIKE ?";
        String folderArg = "BlurImage";
        // SDK_INT > 28 means API 29 or later.
        if (Build.VERSION.SDK_INT > 28) {
            usesRelativePath = 1;
        } else {
            usesRelativePath = 0;
        }
        if (usesRelativePath != 0) {
            Context applicationContext = myImagesViewModel.getApplication();
            // If app_name were "X", the argument would be "Pictures/X/". relative_path is compared
            // with =, so the value must match the stored path exactly, trailing slash included.
            folderArg = Environment.DIRECTORY_PICTURES + "/" + applicationContext.getResources().getString(R.string.app_name) + "/";
            str = "relative_path = ?";
        }
        if (myImagesViewModel.searchText.length() <= 0) {
            hasSearchText = 0;
        } else {
            hasSearchText = 1;
        }
        // A non-empty search is lowercased and wrapped in %, e.g. "Cat" becomes "%cat%", so LIKE
        // matches anywhere in the name. The wrapped value is kept apart from searchText in the view model.
        if (hasSearchText != 0) {
            String searchText = myImagesViewModel.searchText;
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lowerCase = searchText.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
            String searchPattern = "%" + lowerCase + "%";
            // The folder argument is added before the search pattern so the arguments line up with
            // the order of the ? placeholders in the selection.
            str = "((" + str + ") AND (" + MainActivity.displayNameColumn + " LIKE ?))";
            arrayList2.add(folderArg);
            arrayList2.add(searchPattern);
        } else {
            str = "(" + str + ")";
            arrayList2.add(folderArg);
        }
        // toArray with a zero-length array returns a new String[] sized to the list.
        String[] array = (String[]) arrayList2.toArray(new String[0]);
        // "_id DESC" puts the most recently inserted rows first. A null cursor adds no media rows,
        // and the private files are still gathered.
        Cursor query = myImagesViewModel.getApplication().getContentResolver().query(externalContentUri, strArr, str, array, "_id DESC");
        if (query != null) {
            while (query.moveToNext()) {
                // fromCursor reads the row the cursor currently points at, so it is only called
                // after moveToNext returns true.
                arrayList.add(MediaItems.fromCursor(myImagesViewModel.getApplication(), query));
            }
            query.close();
        }
        // The app's own files have no media store row (media id -1). They sit in
        // <external files dir>/<app_name>/, newest first, and the same name filter applies.
        Context context = myImagesViewModel.getApplication();
        // listFiles returns null when the folder is missing or cannot be read, and then no private
        // files are added.
        File[] ownFiles = new File(context.getExternalFilesDir(null), context.getResources().getString(R.string.app_name)).listFiles();
        if (ownFiles != null) {
            // The comparator puts b before a, which sorts by lastModified from newest to oldest.
            Arrays.sort(ownFiles, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            // This applies in memory the same case-insensitive substring match that the LIKE
            // pattern performs, using the default locale.
            String filter = myImagesViewModel.searchText.toLowerCase(Locale.getDefault());
            for (File file : ownFiles) {
                // isFile skips subfolders and any other entries that are not regular files.
                if (file.isFile() && file.getName().toLowerCase(Locale.getDefault()).contains(filter)) {
                    arrayList.add(MediaItems.fromFile(context, file));
                }
            }
        }
        MutableLiveData mutableLiveData = myImagesViewModel.imagesLiveData;
        Intrinsics.checkNotNull(mutableLiveData);
        // postValue delivers the whole combined list to observers on the main thread in one
        // update.
        mutableLiveData.postValue(arrayList);
        return Unit.INSTANCE;
    }
}
