package app.actions;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import checks.NullChecks;

import com.pellania.blurimage.ui.fragments.ImagePickerFragment;

import helpers.Coroutines;

import state.SharedState;

import util.Helpers;

import java.util.ArrayList;

/**
 * One callback serves two launchers: requestKind 0 receives a picked Uri, and any other kind
 * receives a Boolean for whether a photo was taken.
 */
public final class ImagePickResultCallback implements ActivityResultCallback {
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
            NullChecks.checkNotNullParameter(this.fragment, "this$0");
            fragment = this.fragment;
            // A null Uri leaves everything unchanged.
            if (uri != null) {
               ArrayList uris = new ArrayList(1);
               uris.add(uri);
               CountViewModel viewModel = fragment.viewModel;
               // vm must be initialized. Otherwise throwUninitialized throws and the throw null
               // after it is never reached.
               if (viewModel != null) {
                  Coroutines.launch(Helpers.viewModelScope(viewModel), null, new ImageSelectionCoroutine(viewModel, uris, null), 3);
                  return;
               }

               NullChecks.throwUninitialized("vm");
               throw null;
            }
            break;
         default:
            // Unboxing requires a non-null Boolean result.
            boolean taken = (Boolean)result;
            code = ImagePickerFragment.requestCode;
            NullChecks.checkNotNullParameter(this.fragment, "this$0");
            fragment = this.fragment;
            if (taken) {
               // The photo location comes from SharedState.photoPath. When it is null the result
               // is ignored.
               String path = SharedState.photoPath;
               if (path != null) {
                  Uri photoUri = fragment.toUri(path);
                  ArrayList photoUris = new ArrayList(1);
                  photoUris.add(photoUri);
                  CountViewModel photoViewModel = fragment.viewModel;
                  if (photoViewModel != null) {
                     Coroutines.launch(Helpers.viewModelScope(photoViewModel), null, new ImageSelectionCoroutine(photoViewModel, photoUris, null), 3);
                     return;
                  }

                  NullChecks.throwUninitialized("vm");
                  throw null;
               }
            }
            break;
      }

   }
}
