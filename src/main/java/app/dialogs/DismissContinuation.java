/*
 * Suspend lambda that dismisses the given ExportDialog when it runs. ExportDialog launches it from
 * onViewCreated when callback is null.
 */
package app.dialogs;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

public final class DismissContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ExportDialog dialog;

    public DismissContinuation(ExportDialog dialog, Continuation completion) {
        // Arity 2 matches Function2, which takes a receiver and a continuation.
        super(2, completion);
        this.dialog = dialog;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Each launch gets a fresh instance that carries the same dialog.
        return new DismissContinuation(this.dialog, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DismissContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown before the dialog is touched.
        ResultKt.throwOnFailure(obj);
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}
