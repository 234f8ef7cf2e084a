/*
 * Zero-argument callback that bundles two unrelated actions, chosen by `kind`. Kind 0 hides a
 * MainFragment's render view and bottom buttons, clears and detaches the current project, resets
 * progress and loads an image from a URI string. Any other kind asks a MyImagesFragment's view
 * model to delete the media URIs of a list of MediaItem. The types of `target` and `extra` depend
 * on `kind`, so a mismatched pairing fails at the casts in perform.
 */
package app.actions;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.tasks.MediaItem;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import bindings.FragmentHomeBinding;
import com.pellania.blurimage.ui.fragments.MainFragment;
import com.pellania.blurimage.ui.fragments.MyImagesFragment;
import com.pellania.blurimage.views.RenderView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageListUpdateAction extends Lambda<Unit> implements Function0<Unit> {
    // Selects which of the bundled actions this instance runs.
    public final int kind;
    /**
     * A MainFragment for kind 0, otherwise a List of MediaItem.
     */
    public final Object target;
    /**
     * The image URI string for kind 0, otherwise the MyImagesFragment that owns the view model.
     */
    public final Object extra;

    public ImageListUpdateAction(Object obj, int kind, Object obj2) {
        super(0);
        this.kind = kind;
        this.target = obj;
        this.extra = obj2;

    }

    public final void perform() {
        switch (this.kind) {
            case 0: {
                MainFragment mainFragment = (MainFragment) target;
                String uri = (String) extra;

                FragmentHomeBinding fragmentMainBinding = mainFragment.binding;
                // Throws if the fragment has no binding at this point.
                Intrinsics.checkNotNull(fragmentMainBinding);
                RenderView renderView = (RenderView) fragmentMainBinding.l;
                Intrinsics.checkNotNullExpressionValue(renderView, "renderView");
                DensityUtils.hide(renderView);

                FragmentHomeBinding fragmentMainBinding2 = mainFragment.binding;
                Intrinsics.checkNotNull(fragmentMainBinding2);
                ConstraintLayout bottomButtons = (ConstraintLayout) fragmentMainBinding2.b;
                Intrinsics.checkNotNullExpressionValue(bottomButtons, "bottomButtons");
                DensityUtils.hide(bottomButtons);

                // The order is: views hidden, project cleared and set to null, progress state 0,
                // then the image load starts.
                mainFragment.clearProject(false);
                mainFragment.requireMainActivity().getViewModel().currentProject = null;
                ProgressViewModel progressViewModel = mainFragment.vm;
                if (progressViewModel != null) {
                    // If vm was never initialised, Kotlin's lateinit error is thrown instead and
                    // loadImage is not reached.
                    progressViewModel.setState(0);
                    mainFragment.loadImage(uri);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }

                return;
            }
            default: {
                List list = (List) target;
                MyImagesFragment imagesFragment = (MyImagesFragment) extra;
                // An empty list sends no delete request.
                if (!list.isEmpty()) {
                    MyImagesViewModel myImagesViewModel = imagesFragment.viewModel;
                    if (myImagesViewModel != null) {
                        List list2 = list;
                        // The URI list is pre-sized to the input's size, so three items give
                        // capacity 3, and the URIs keep the input order.
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
                        Iterator it = list2.iterator();
                        while (it.hasNext()) {
                            arrayList.add(((MediaItem) it.next()).getMediaUri());
                        }
                        myImagesViewModel.requestDelete(arrayList);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
            }
        }
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        // Both branches call perform, and perform does the dispatch on kind.
        switch (this.kind) {
            case 0:
                perform();
                return unit;
            default:
                perform();
                return unit;
        }
    }
}
