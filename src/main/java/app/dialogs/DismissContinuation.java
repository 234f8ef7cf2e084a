package app.dialogs;

import callbacks.IndexedViewAction;

import com.bumptech.glide.c_2;

import continuations.Completion;

import suspendables.SuspendTask;

import values.UnitValue;

/**
 * Suspend task that dismisses the export dialog with both dismissDialog flags false.
 */
public final class DismissContinuation extends SuspendTask implements IndexedViewAction {
    public final ExportDialog dialog;

    public DismissContinuation(ExportDialog dialog, Completion completion) {
        super(completion);
        this.dialog = dialog;
    }

    @Override
    public final Completion create(Object obj, Completion completion) {
        return new DismissContinuation(this.dialog, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh copy bound to the given completion, so one instance can be
        // started more than once.
        return ((DismissContinuation) create(obj, (Completion) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c_2.I(obj);
        this.dialog.dismissDialog(false, false);
        return UnitValue.INSTANCE;
    }
}
