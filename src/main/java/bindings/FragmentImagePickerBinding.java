/*
 * Holds the picker screen's four source buttons and their container in final fields, one per
 * constructor argument, so the fragment can wire each source without lookups. The buttons are
 * children of layout, so hiding layout hides all four.
 */
package bindings;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Views of R.layout.fragment_image_picker; layout is buttons_container, the LinearLayout holding the buttons. */
public final class FragmentImagePickerBinding {
    public final ConstraintLayout root;
    public final Button butFromCamera;
    public final Button butFromGallery;
    public final Button butFromGooglePhotos;
    public final Button butFromOthers;
    public final LinearLayout layout;

    public FragmentImagePickerBinding(ConstraintLayout root, Button butFromCamera, Button butFromGallery,
                                      Button butFromGooglePhotos, Button butFromOthers, LinearLayout layout) {
        this.root = root;
        this.butFromCamera = butFromCamera;
        this.butFromGallery = butFromGallery;
        this.butFromGooglePhotos = butFromGooglePhotos;
        this.butFromOthers = butFromOthers;
        this.layout = layout;
    }
}
