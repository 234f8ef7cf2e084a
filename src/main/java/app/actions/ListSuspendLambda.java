/*
 * Coroutine body that passes a list to MediaHelper.handleItems together with a PickedImageCallback
 * built from the same CountViewModel and mode 1. It runs in one pass with no suspension point.
 * invoke builds a fresh copy through create and runs it immediately.
 */
package app.actions;

import java.util.List;

import app.media.MediaHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that sends a non-empty list to MediaHelper.handleItems and reports an empty one
 * through viewModel.selectedCount.
 */
public final class ListSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Held by reference: create passes this same list to each copy it makes, so the caller's list
     * is the one handed to MediaHelper.
     */
    public final List items;
    public final CountViewModel viewModel;

    public ListSuspendLambda(CountViewModel countViewModel, List list, Continuation continuation) {
        super(2, continuation);
        this.items = list;
        this.viewModel = countViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create binds a new instance to the continuation, and that instance runs once with Unit
        // as its resume value.
        ListSuspendLambda listSuspendLambda = (ListSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        listSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListSuspendLambda(this.viewModel, this.items, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        List list = this.items;
        // An empty list skips handleItems and posts 2 to selectedCount. postValue may be called
        // from any thread.
        if (list.isEmpty() ^ true) {
            // getApplication gives an application context that does not depend on any screen. The
            // callback gets the view model so its results can reach that model's LiveData.
            MediaHelper.handleItems(this.viewModel.getApplication(), list, new PickedImageCallback(this.viewModel, 1));
        } else {
            this.viewModel.selectedCount.postValue(2);
        }
        return Unit.INSTANCE;
    }
}
