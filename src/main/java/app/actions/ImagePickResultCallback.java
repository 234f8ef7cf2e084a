/*
 * Receives activity results for ImagePickerFragment, with requestKind choosing how to read them.
 * Kind 0 expects a Uri; any other kind expects a Boolean saying whether a camera photo was taken.
 * Either way, a single-element list of Uris is handed to an ImageSelectionCoroutine launched in
 * the view model's scope. A null Uri, a false result or a missing photo path does nothing.
 */
package app.actions;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.blurimage.ui.fragments.ImagePickerFragment;

import kotlinx.coroutines.BuildersKt;

import imagefiles.ImageFiles;

import androidx.lifecycle.ViewModelKt;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class ImagePickResultCallback<O> implements ActivityResultCallback<O> {
   public final int requestKind;
   public final ImagePickerFragment fragment;

   public ImagePickResultCallback(ImagePickerFragment fragment, int requestKind) {
      this.requestKind = requestKind;
      this.fragment = fragment;
   }

   @Override
   public final void onActivityResult(Object result) {
      ImagePickerFragment fragment;
      int code;
      switch (this.requestKind) {
         case 0:
            Uri uri = (Uri)result;
            code = ImagePickerFragment.requestCode;
            Intrinsics.checkNotNullParameter(this.fragment, "this$0");
            fragment = this.fragment;
            if (uri != null) {
               ArrayList uris = new ArrayList(1);
               uris.add(uri);
               CountViewModel viewModel = fragment.viewModel;
               if (viewModel != null) {
                  // EmptyCoroutineContext adds nothing, so the coroutine runs in the view model
                  // scope's own context and is cancelled when the view model is cleared. The
                  // return skips the uninitialized-vm throw below.
                  BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ImageSelectionCoroutine(viewModel, uris, null));
                  return;
               }

               Intrinsics.throwUninitializedPropertyAccessException("vm");
               throw null;
            }
            break;
         default:
            // Unboxing assumes a non-null Boolean result; a null result throws
            // NullPointerException here.
            boolean taken = (Boolean)result;
            code = ImagePickerFragment.requestCode;
            Intrinsics.checkNotNullParameter(this.fragment, "this$0");
            fragment = this.fragment;
            if (taken) {
               // The photo location is ImageFiles.cameraPhotoPath. When it is null the result
               // is ignored.
               String path = ImageFiles.cameraPhotoPath;
               if (path != null) {
                  // The fragment turns the stored file path into a Uri, so camera photos go
                  // through the same selection path as picked images.
                  Uri photoUri = fragment.toUri(path);
                  ArrayList photoUris = new ArrayList(1);
                  photoUris.add(photoUri);
                  CountViewModel photoViewModel = fragment.viewModel;
                  if (photoViewModel != null) {
                     BuildersKt.launch(ViewModelKt.getViewModelScope(photoViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ImageSelectionCoroutine(photoViewModel, photoUris, null));
                     return;
                  }

                  Intrinsics.throwUninitializedPropertyAccessException("vm");
                  throw null;
               }
            }
            break;
      }

   }
}
