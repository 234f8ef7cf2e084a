/*
 * Coroutine body that builds a BlurEngine from the main activity and the image held in
 * EditorViewModel.loadedImage, then stores it as the activity view model's scaleState. invoke
 * makes a fresh instance bound to the given continuation through create and runs it at once.
 * invokeSuspend has no suspension point, so it finishes in a single pass. loadedImage must be set
 * before this runs.
 */
package app.actions;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.ui.fragments.MainFragment;

import app.blur.BlurEngine;
import app.tasks.ImageSession;
import app.tasks.EditorViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class InitPreviewSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainFragment fragment;

    public InitPreviewSuspendLambda(MainFragment mainFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = mainFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create copies only the fragment, so each launch gets its own instance with its own
        // continuation.
        InitPreviewSuspendLambda initPreviewSuspendLambda = (InitPreviewSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        initPreviewSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InitPreviewSuspendLambda(this.fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the resume value is rethrown before any work is done.
        kotlin.ResultKt.throwOnFailure(obj);
        BaseMainFragment baseMainFragment = this.fragment;
        EditorViewModel viewModel = baseMainFragment.requireMainActivity().getViewModel();
        MainActivity activity = baseMainFragment.requireMainActivity();
        ImageSession bitmapHolder2 = EditorViewModel.loadedImage;
        // A null loadedImage throws here, so an engine is never built without an image.
        Intrinsics.checkNotNull(bitmapHolder2);
        viewModel.scaleState = new BlurEngine(activity, bitmapHolder2);
        return Unit.INSTANCE;
    }
}
