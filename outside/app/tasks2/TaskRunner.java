/*
 * Runs one of many unrelated small jobs, chosen by an integer kind that is fixed when the runner
 * is built, so a single Runnable type can be posted to any executor or handler. Each constructor
 * fills the same three final fields, and run() switches on kind and casts target and arg to the
 * types that branch expects. The jobs include activity recreation, work scheduling, HTTP header
 * caching, media player messages, HTTP calls, strict-mode thread wrapping, ad loading, app set ID
 * storage and an asset-pack extraction loop. The caller must pair each kind with objects of the
 * right types; a mismatch surfaces as a ClassCastException inside run().
 */
package app.tasks2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import work.WorkLogger;

import com.bumptech.glide.e_2;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.internal.ads.b11;
import com.google.android.gms.internal.ads.l8_2;
import com.google.android.gms.internal.ads.l90;
import com.google.android.gms.internal.ads.y31;
import com.google.android.gms.internal.ads.yn;
import com.google.android.gms.tasks.TaskCompletionSource;

import ads.ActionCallback;
import ads.AdRequestHolder;

import activity.ImageStateContinuation;
import activity.RecreationHelper;

import app.widget.SwitchingCallback;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import adsinternal.AdContainer;
import adsinternal.AdRequestData;

import bridge.CallbackRunnable;
import bridge.Compat;
import bridge.ExportCallback;

import scale.ScaleState;

import logging.AdLog;

import layout.LayoutNode;

import assetpacks.ExtractionException;
import assetpacks.ExtractorLoop;
import assetpacks.FifthStageTask;
import assetpacks.FourthStageTask;
import assetpacks.MainViewModel;
import assetpacks.PackStateRegistry;
import assetpacks.SecondStageTask;
import assetpacks.SessionManager;
import assetpacks.SessionStore;
import assetpacks.SixthStageTask;
import assetpacks.ThirdStageTask;

import model.StateListener;
import model.StateModel;

import app.velmetro.VelmeTro;
import app.tasks.ConsentFormCallbacks;

import registry.ListenerRegistry;

import cache.HeaderStore;
import cache.HttpHeaderRecord;

import player.MediaPlayerProxy;

import media.DataSource;

import gesture.ScaleHandler;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run(); values 1 to 28 have their own case and any other value falls
     * through to flushPending.
     */
    public final int kind;
    /**
     * What target and arg hold depends entirely on kind, so both are plain Object and are cast at
     * the point of use.
     */
    public final Object target;
    public final Object arg;


    /**
     * The first parameter goes into arg, not target, so this order differs from the other
     * two-object constructor; swapping them would hand each branch the wrong objects.
     */
    public TaskRunner(Object owner, int kind, Object target) {
        this.kind = kind;
        this.arg = owner;
        this.target = target;
    }

    /**
     * Stores target and arg in the order given, unlike the constructor above.
     */
    public TaskRunner(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    // setImageBitmap(Bitmap bitmap)
    public TaskRunner(ImageView imageView, Bitmap bitmap) {
        // Kind 15 is the case in run() that calls setImageBitmap, so this constructor needs no
        // separate kind argument.
        this.kind = 15;
        this.target = imageView;
        this.arg = bitmap;
    }

    /**
     * Runs when kind matches no case in run(); target must be a PackStateRegistry.
     */
    private void flushPending() {
        ListenerRegistry registry = (PackStateRegistry) target;
        synchronized (registry) {
            // Iterates a copy of the listener set while holding the registry's monitor, so the
            // live set itself is never traversed by this loop.
            for (Object listener : new HashSet<>(registry.listeners)) {
                util.Casts.check(listener);
                throw null;
            }
        }
    }

    /**
     * Runs a script in the WebView held in target, using evaluateJavascript when it works and a
     * javascript: URL otherwise; the support check is done once and shared by every runner through
     * Compat.
     */
    private void evaluateJs() {
        WebView webView = (ExportCallback) target;
        String javascript = (String) arg;
        boolean result;
        synchronized (Compat.class) {
            // Null means not yet probed, so the first caller on any thread pays for the probe and
            // every later caller reads the cached Boolean under the same Compat.class lock.
            if (Compat.evaluateSupported == null) {
                try {
                    // Runs an empty function as a probe; an IllegalStateException here marks
                    // evaluateJavascript as unsupported for the rest of the process.
                    webView.evaluateJavascript("(function(){})()", null);
                    Compat.evaluateSupported = true;
                } catch (IllegalStateException unused) {
                    Compat.evaluateSupported = false;
                }
            }
            result = Compat.evaluateSupported;
        }
        if (!result) {
            // String.valueOf turns a null script into the text "null", so concat never receives
            // null; an empty script yields a bare "javascript:" URL.
            String concat = String.valueOf(javascript);
            webView.loadUrl(concat.length() != 0 ? "javascript:".concat(concat) : new String("javascript:"));
        } else {
            webView.evaluateJavascript(javascript, null);
        }
    }

    @Override
    public void run() {
        work.RetryResult res;
        switch (kind) {
            // Stores arg as the continuation's recreating token.
            case 1:
                ((ImageStateContinuation) target).recreatingToken = arg;
                return;
            case 2:
                ((Application) target).unregisterActivityLifecycleCallbacks(
                        (ImageStateContinuation) arg);
                return;
            // Stops an activity by reflection, preferring the method that also takes a reason
            // string and falling back to the older two-argument method when that one was not
            // found.
            case 3:
                try {
                    Method method = RecreationHelper.performStopWithReason;
                    Object param1 = arg;
                    Object param2 = target;
                    if (method != null) {
                        method.invoke(param2, param1, false, "AppCompat recreation");
                    } else {
                        RecreationHelper.performStop.invoke(param2, param1, false);
                    }
                } catch (RuntimeException runtimeException) {
                    // The class is compared exactly, so only a plain RuntimeException whose
                    // message starts with "Unable to stop" is rethrown; subclasses and other
                    // messages are swallowed silently here.
                    if (runtimeException.getClass() == RuntimeException.class &&
                            runtimeException.getMessage() != null &&
                            runtimeException.getMessage().startsWith("Unable to stop")) {
                        throw runtimeException;
                    }
                } catch (Throwable th) {
                    // Any non-runtime failure, such as an InvocationTargetException from the
                    // reflective call, is logged and not rethrown.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity",
                            th);
                }
                return;
            case 4:
                // Logs the work item's id before handing the item to the tracker's scheduler.
                WorkLogger.get().debug(scheduling.DelayedScheduleTracker.TAG, String.format("Scheduling work %s",
                        ((workdata.WorkItem) target).id));
                ((scheduling.DelayedScheduleTracker) arg).scheduler.schedule((workdata.WorkItem) target);
                return;
            case 5:
                // Every watcher in the list gets the tracker's current state, stored as its
                // current value and then pushed to its callback with that same value.
                for (constraints.ConstraintWatcher cVar : (List<constraints.ConstraintWatcher>) target) {
                    Object rVar = ((trackers.StateTracker) arg).currentState;
                    cVar.currentValue = rVar;
                    cVar.updateCallback(cVar.callback, rVar);
                }
                return;
            case 6:
                // The finally block makes the serial queue schedule its next task even when this
                // runnable throws; the exception still propagates after scheduleNext runs.
                Object queue = target;
                try {
                    ((Runnable) arg).run();
                } finally {
                    ((serial.SerialQueue) queue).scheduleNext();
                }
                return;
            case 7:
                // Decides under the worker's lock: if constraints are unmet, the future completes
                // at once with a RetryResult; otherwise it takes on the outcome of the delegate
                // future in target.
                synchronized (((ConstraintTrackingWorker) arg).mLock) {
                    if (((ConstraintTrackingWorker) arg).mAreConstraintsUnmet) {
                        res = new work.RetryResult();
                        ((ConstraintTrackingWorker) arg).mFuture.set(res);
                    } else {
                        ((ConstraintTrackingWorker) arg).mFuture.setFuture(
                                (futures.DelegateFuture) target);
                    }
                }
                return;
            case 8:
                try {
                    // The insert statement is compiled on first use and then reused; later calls
                    // only clear the previous bindings. Bind indexes 1 to 5 follow the column
                    // order key, mime, contentLength, flag, extra.
                    if (((HeaderStore) arg).insertStatement == null) {
                        ((HeaderStore) arg).insertStatement = ((HeaderStore) arg).dbHelper
                                .getWritableDatabase()
                                .compileStatement("INSERT INTO video_http_header_t (key,mime,contentLength,flag,extra) VALUES(?,?,?,?,?)");
                    } else {
                        ((HeaderStore) arg).insertStatement.clearBindings();
                    }
                    ((HeaderStore) arg).insertStatement.bindString(1, ((HttpHeaderRecord) target).key);
                    ((HeaderStore) arg).insertStatement.bindString(2, ((HttpHeaderRecord) target).mime);
                    ((HeaderStore) arg).insertStatement.bindLong(3, ((HttpHeaderRecord) target).contentLength);
                    ((HeaderStore) arg).insertStatement.bindLong(4, ((HttpHeaderRecord) target).flag);
                    ((HeaderStore) arg).insertStatement.bindString(5, ((HttpHeaderRecord) target).extra);
                    ((HeaderStore) arg).insertStatement.executeInsert();
                } catch (Throwable ignored) {
                }
                return;
            case 9:              // setSurface()
                // Cases 9, 10 and 11 share one pattern: prepare the proxy, then send the given
                // object to its handler under a fixed message code; if the handler is still null
                // after prepare, nothing is sent.
                Compat.log("setSurface() runnable exec");
                MediaPlayerProxy.prepare((MediaPlayerProxy) arg);
                if (MediaPlayerProxy.handler((MediaPlayerProxy) arg) != null) {
                    MediaPlayerProxy.handler((MediaPlayerProxy) arg).obtainMessage(111, (SurfaceTexture) target).sendToTarget();
                }
                return;
            case 10:              // setDisplay()
                Compat.log("setDisplay() runnable exec");
                MediaPlayerProxy.prepare((MediaPlayerProxy) arg);
                if (MediaPlayerProxy.handler((MediaPlayerProxy) arg) != null) {
                    MediaPlayerProxy.handler((MediaPlayerProxy) arg).obtainMessage(110, (SurfaceHolder) target).sendToTarget();
                }
                return;
            case 11:
                Compat.log("setDataSource() runnable exec ");
                MediaPlayerProxy.prepare((MediaPlayerProxy) arg);
                if (MediaPlayerProxy.handler((MediaPlayerProxy) arg) != null) {
                    MediaPlayerProxy.handler((MediaPlayerProxy) arg).obtainMessage(107, (DataSource) target).sendToTarget();
                }
                return;
            case 12:
                // The scale handler to update is the target of the switching callback in arg, and
                // the new state comes from target.
                ScaleHandler.applyScale((ScaleHandler) ((SwitchingCallback) arg).target, (ScaleState) target);
                return;
            case 13:
                // Parses the layout node in target with the parser in arg.
                com.bytedance.sdk.component.utils.m_2.a("DynamicNativeParser", "parse on non ui thread");
                ((dynamic.NativeLayoutParser) arg).parse((LayoutNode) target);
                return;
            case 14:
                // Runs the call synchronously on the current thread and reports through exactly
                // one callback method for an IOException or a normal return.
                final call.HttpCall tj = (call.HttpCall) arg;
                final http.HttpCallback callback = (http.HttpCallback) target;
                try {
                    http.HttpResponse response = tj.execute();
                    // A null response is reported as an IOException failure, so the callback never
                    // gets onResponse with null.
                    if (response == null) {
                        callback.onFailure(new IOException("response is null"));
                    } else {
                        callback.onResponse(response);
                    }
                } catch (IOException e) {
                    // An IOException is both printed and passed to onFailure; other exception
                    // types are not caught and propagate out of run().
                    e.printStackTrace();
                    callback.onFailure(e);
                }
                return;
            case 15:              // set image bitmap
                ImageView imageView = (ImageView) target;
                Bitmap bitmap = (Bitmap) arg;
                imageView.setImageBitmap(bitmap);
                return;
            case 16:
                // Nothing happens when the holder has no listener.
                listeners.ListenerHolder osVar = (listeners.ListenerHolder) arg;
                StateListener listener = (StateListener) osVar.listener;
                if (listener != null) {
                    listener.onStateChanged((StateModel) target);
                }
                return;
            case 17:
                // Priority 10 is the Android background thread priority; it stays in effect on
                // this thread after the runnable returns, as it is not restored.
                android.os.Process.setThreadPriority(10);
                ((Runnable) target).run();
                return;
            case 18:
                threads.StrictThreadFactory rVar = (threads.StrictThreadFactory) arg;
                // With the flag set, any network operation on this thread kills the process
                // through StrictMode's penaltyDeath.
                if (rVar.preventNetworkOperations) {
                    StrictMode.setThreadPolicy(
                            new StrictMode.ThreadPolicy.Builder().detectNetwork().
                                    penaltyDeath().build());
                }
                // Throwables from the runnable go to the factory's handler instead of escaping the
                // thread.
                try {
                    ((Runnable) target).run();
                } catch (Throwable th) {
                    rVar.throwableHandler.handle(th);
                }
                return;
            case 19:
                AdContainer nv1 = (AdContainer) target;
                wrapper.WrappedObject xVar = (wrapper.WrappedObject) arg;
                // getClass() here only forces a NullPointerException early if target is null.
                nv1.getClass();
                // The wrapped object is unwrapped to a View and added to the ad container's view
                // group.
                nv1.container.addView((View) wrapper.Wrappers.unwrap(xVar));
                return;
            case 20:
                ((overlay.OverlayController) ((overlay.BackgroundSetter) target).controller).activity.getWindow().setBackgroundDrawable((Drawable) arg);
                return;
            case 21:
                signals.ClickSignalRecorder adOverlayBackgroundView = (signals.ClickSignalRecorder) target;
                String str = (String) arg;
                adOverlayBackgroundView.getClass();
                // Builds a URI from the string, then tries to add the click signal; on an l8_2
                // failure the error is logged and reported, and the unmodified URI is still used.
                Uri parse = Uri.parse(str);
                try {
                    parse = adOverlayBackgroundView.signalAppender.appendClickSignal(parse, adOverlayBackgroundView.context, adOverlayBackgroundView.view, null);
                } catch (l8_2 e) {
                    AdLog.warn("Failed to append the click signal to URL: ", e);
                    adservices.AdsServices.instance.errorReporter.report("TaggingLibraryJsInterface.recordClick", e);
                }
                // The click is handled in every path, with or without the appended signal.
                adOverlayBackgroundView.clickHandler.handleClick(parse.toString(), null);
                return;
            case 22:
                signals.TouchSignalView rootLayout = (signals.TouchSignalView) target;
                l90[] g_l90Array = (l90[]) arg;
                // Only the first array element is used; a null element is skipped, while an empty
                // array throws ArrayIndexOutOfBoundsException.
                l90 g_l90 = g_l90Array[0];
                if (g_l90 != null) {
                    b11 b_b11 = e_2.M0(g_l90);
                    rootLayout.signalSink.accept(b_b11);
                }
                return;
            case 23:
                ads.AdRequestLoader appEventListener1 = (ads.AdRequestLoader) target;
                AdRequestData adRequestData = (AdRequestData) arg;
                appEventListener1.getClass();
                try {
                    // Builds the request from the loader's context and the data in arg, then sends
                    // it to the service; a RemoteException is logged and not rethrown.
                    appEventListener1.service.loadAd(VelmeTro.buildRequest(appEventListener1.context, adRequestData));
                } catch (RemoteException e) {
                    AdLog.error("Failed to load ad.", e);
                }
                return;
            case 24:
                ActionCallback actionCallback = (ActionCallback) target;
                AdRequestHolder velmeTroRequest = (AdRequestHolder) arg;
                try {
                    // An IllegalStateException from load is passed, with a tag, to yn and is not
                    // rethrown.
                    actionCallback.client.load(velmeTroRequest.request);
                } catch (IllegalStateException e) {
                    yn.a(actionCallback.getContext()).f("BaseAdView.loadAd", e);
                }
                return;
            case 25:
                // Returns a stored app set ID through the completion source, creating and storing
                // a new random one when none exists or the stored one has expired.
                appset.AppSetIdProvider manager = (appset.AppSetIdProvider) target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) arg;
                AppSetIdInfo info = null;
                Context context = manager.context;
                SharedPreferences sharedPreferences2 =
                        context.getSharedPreferences("app_set_id_storage", 0);
                String string = sharedPreferences2.getString("app_set_id", null);
                // A missing last-used time reads as -1; otherwise the cutoff is the last-used time
                // plus the fixed offset, for example 1000 becomes 33696001000.
                long j = sharedPreferences2.getLong("app_set_id_last_used_time", -1);
                if (j != -1) {
                    j += 33696000000L;
                } else {
                    j = -1;
                }
                // With no last-used time the cutoff stays -1 and the current time always exceeds
                // it, so a new ID is made even if an old one is stored.
                if (string == null || System.currentTimeMillis() > j) {
                    string = UUID.randomUUID().toString();
                    try {
                        SharedPreferences sharedPreferences3 =
                                context.getSharedPreferences("app_set_id_storage", 0);
                        // A failed commit of the new ID fails the task; on success the last-used
                        // time is refreshed and then the creation time is written, and a failure
                        // there fails the task too.
                        if (sharedPreferences3.edit().putString("app_set_id", string).commit()) {
                            appset.AppSetIdProvider.updateLastUsedTime(context);
                            SharedPreferences sharedPreferences4 =
                                    context.getSharedPreferences("app_set_id_storage", 0);
                            long currentTimeMillis = System.currentTimeMillis();
                            if (!sharedPreferences4.edit().putLong("app_set_id_creation_time",
                                    currentTimeMillis).commit()) {
                                String packageName = String.valueOf(context.getPackageName());
                                final String s103 =
                                        "Failed to store app set ID creation time for App ";
                                Log.e("AppSet",
                                        (packageName.length() != 0 ?
                                                s103.concat(packageName) :
                                                new String(s103)));
                                throw new appset.AppSetIdException(
                                        "Failed to store the app set ID creation time.");
                            }
                        } else {
                            String packageName2 = String.valueOf(context.getPackageName());
                            final String s104 =
                                    "Failed to store app set ID generated for App ";
                            Log.e("AppSet",
                                    (packageName2.length() != 0 ?
                                            s104.concat(packageName2) :
                                            new String(s104)));
                            throw new appset.AppSetIdException("Failed to store the app set ID.");
                        }
                    } catch (appset.AppSetIdException e2) {
                        taskCompletionSource.setException(e2);
                        return;
                    }
                } else {
                    // An ID that is still valid is reused, and only its last-used time is
                    // refreshed.
                    try {
                        appset.AppSetIdProvider.updateLastUsedTime(context);
                    } catch (appset.AppSetIdException e2) {
                        taskCompletionSource.setException(e2);
                        return;
                    }
                }
                // The task succeeds only after storage has worked; every failure path has already
                // called setException and returned.
                info = new AppSetIdInfo(string, 1);
                taskCompletionSource.setResult(info);
                return;
            case 26:
                // Delegates to evaluateJs with the WebView in target and the script in arg.
                evaluateJs();
                return;
            case 27:
                ui.MainHandlerHolder TOKEN = (ui.MainHandlerHolder) this.target;
                final ConsentFormCallbacks formCallback =
                        (ConsentFormCallbacks) this.arg;
                Handler mMainHandler = (Handler) TOKEN.handler;
                // The form callback runs later on the handler's thread, not inline here.
                mMainHandler.post(new CallbackRunnable(formCallback, 0));
                return;
            case 28:           // #runExtractorLoop
                PackStateRegistry eContext = (PackStateRegistry) this.arg;
                Bundle parcel = (Bundle) this.target;
                SessionManager localExtractor = eContext.sessionManager;
                // The loop starts only when the session manager's locked call returns true; a null
                // result would throw on unboxing.
                if ((Boolean) localExtractor.runLocked(new dispatch.CallDispatcher(localExtractor, 22, parcel))) {
                    ExtractorLoop loopRunner = eContext.extractorLoop;
                    providers.ValueProvider ce = loopRunner.storeProvider;
                    signals.PackLogger LOG = ExtractorLoop.LOGGER;
                    LOG.info("Run extractor loop", new Object[0]);
                    // compareAndSet lets a single caller run the loop at a time; a concurrent
                    // caller logs a warning and returns.
                    if (loopRunner.looping.compareAndSet(false, true)) {
                        for (; ; ) {
                            y31 task = null;
                            try {
                                task = loopRunner.taskQueue.next();
                            } catch (ExtractionException h0Var) {
                                LOG.error("Error while getting next extraction task: %s",
                                        h0Var.getMessage());
                                // A negative session id means the error is tied to no session, so
                                // only errors with a valid id mark a session failed.
                                if (h0Var.sessionId >= 0) {
                                    ((SessionStore) ((providers.CachedProvider) ce).get()).markFailed(h0Var.sessionId);
                                    loopRunner.failSession(h0Var.sessionId, h0Var);
                                }
                            }
                            // A null task ends the loop, including after a failed fetch above;
                            // clearing the flag lets a later call start a new loop.
                            if (task == null) {
                                loopRunner.looping.set(false);
                                return;
                            }
                            try {
                                // Each task goes to the handler for its stage type; an unknown
                                // type is only logged and the loop goes on.
                                if (task instanceof MainViewModel) {
                                    loopRunner.firstStageHandler.handle((MainViewModel) task);
                                } else if (task instanceof SecondStageTask) {
                                    loopRunner.secondStageHandler.handle((SecondStageTask) task);
                                } else if (task instanceof ThirdStageTask) {
                                    loopRunner.thirdStageHandler.handle((ThirdStageTask) task);
                                } else if (task instanceof FourthStageTask) {
                                    loopRunner.fourthStageHandler.handle((FourthStageTask) task);
                                } else if (task instanceof FifthStageTask) {
                                    loopRunner.fifthStageHandler.handle((FifthStageTask) task);
                                } else if (task instanceof SixthStageTask) {
                                    loopRunner.sixthStageHandler.handle((SixthStageTask) task);
                                } else {
                                    LOG.error("Unknown task type: %s", task.getClass().getName());
                                }
                            } catch (Exception e) {
                                // A failing task marks its own session failed and the loop moves
                                // to the next task instead of stopping.
                                LOG.error("Error during extraction task: %s", e.getMessage());
                                ((SessionStore) ((providers.CachedProvider) ce).get()).markFailed(task.a);
                                loopRunner.failSession(task.a, e);
                            }
                        }
                    } else {
                        LOG.warn("runLoop already looping; return");
                    }
                }
                return;
            default:
                // Any kind without its own case ends up here.
                this.flushPending();
                return;
        }
    }
}
