/*
 * One class serves many unrelated callback and factory interfaces, told apart by the type code
 * given at construction and by the object held in target. Each method casts target to the one
 * class it needs and works on that. An instance therefore only answers the methods that match what
 * its target holds, and any other call fails with ClassCastException. The type code is read only
 * by the first constructor and by build. The int-only constructor fills target itself, while the
 * two-argument constructor takes it from the caller.
 */
package app.widget;

import adsupport.AdServices;
import adsupport.AdSession;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.gms.internal.ads.hu0;
import com.google.android.gms.internal.ads.y01;
import com.google.android.material.behavior.SwipeDismissBehavior;

import common.ObjectUtil;

import components.InstanceFactory;
import components.ValueSource;

import connection.ConnectionCallback;

import coordinator.ChildLayoutParams;

import events.EventCallback;

import hashing.DigestHolder;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;

import loaders.AssetLoader;
import loaders.ContentUriLoader;
import loaders.FetcherFactory;
import loaders.Loader;
import loaders.LoaderFactory;
import loaders.LoaderRegistry;

import logging.AdLog;

import pooling.PooledRequest;

import pools.PoolFactory;

import profiling.DiagnosticsListener;

import proxy.ProxyConfig;
import proxy.ProxyServer;
import proxy.ProxyTask;

import reporting.CsiReports;

import signals.SignalGenerator;
import signals.WebViewReady;

import styles.StyleOption;

import styling.StyleEditor;

import app.tasks2.TaskRunner;

import util.CommonUtil;

import v4.InstanceHolder;

import viewcompat.InsetsListener;
import viewcompat.InsetsSnapshot;
import viewcompat.ViewFlags;
import viewcompat.ViewRegistry;

import work.Payload;

public class SwitchingCallback
        implements
        InsetsListener,
        DiagnosticsListener,
        PoolFactory,
        LoaderFactory,
        FetcherFactory,
        ConnectionCallback,
        hu0,
        y01,
        EventCallback,
        InstanceFactory {

    /**
     * Fixed at construction; apart from the first constructor, only build branches on it.
     */
    public final int type;

    /**
     * The object every method casts and works on, such as a map, a queue, a layout, a session or a
     * resolver, depending on how the instance was built.
     */
    public Object target;

    public SwitchingCallback(int type) {
        this.type = type;
        // Type 14 gets an empty ArrayDeque, which release later fills; type 20 leaves target null;
        // every other type gets an empty HashMap for putBoxedArrays.
        if (type != 14) {
            if (type != 20) {
                target = new HashMap<>();
                return;
            }
            return;
        }
        // Read only so that the utility class is initialised first.
        char[] charTable = CommonUtil.charTable;
        target = new ArrayDeque<>(0);
    }

    /**
     * Adjusts the passed behaviour instead of keeping it: target stays null and type is 22.
     */
    public SwitchingCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.type = 22;
        // Fails with NullPointerException before any field is written when the behaviour is null.
        swipeDismissBehavior.getClass();
        // Each value is clamped into 0 to 1; both constants already lie inside that range, so 0.1
        // and 0.6 are stored unchanged.
        swipeDismissBehavior.f = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        swipeDismissBehavior.g = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        swipeDismissBehavior.d = 0;
    }

    /**
     * Lets the caller supply target directly, for the modes whose methods cast it to an existing
     * object.
     */
    public SwitchingCallback(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    /**
     * Accepts only base64 image data URLs such as "data:image/png;base64,<payload>". The part
     * before the first comma must start with "data:image" and end with ";base64", and everything
     * after that comma is decoded. Each failed check throws IllegalArgumentException with its own
     * message.
     */
    public static ByteArrayInputStream decodeImageDataUrl(String dataUrl) {
        if (!dataUrl.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        int commaIndex = dataUrl.indexOf(',');
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        // Only the header is checked, so a ";base64" appearing later inside the payload does not
        // count.
        if (!dataUrl.substring(0, commaIndex).endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
        // Base64.decode also throws IllegalArgumentException on malformed input; an empty payload
        // yields an empty stream.
        byte[] bytes = Base64.decode(dataUrl.substring(commaIndex + 1), Base64.DEFAULT);
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Forwards the cause unchanged to the target; E and F add nothing of their own.
     */
    @Override
    public final void E(int cause) {
        ((com.google.android.gms.common.api.internal.c_2) this.target).E(cause);
    }

    @Override
    public final void F() {
        ((com.google.android.gms.common.api.internal.c_2) this.target).F();
    }

    /**
     * Runs a fixed sequence on the StyleEditor in target: refresh, push the current selection into
     * the view model, store the style, apply it to views, then queue a follow-up task. A null
     * style still goes through all of these steps; only the colour copy at the end is skipped.
     */
    public final void applyStyle(StyleOption style) {
        StyleEditor.refresh((StyleEditor) this.target);
        StyleEditor.viewModelOf((StyleEditor) this.target).selection.update(((StyleEditor) this.target).currentSelection());
        StyleEditor.storeStyle((StyleEditor) this.target, style);
        StyleEditor.applyToViews((StyleEditor) this.target, style);
        // A new main-looper Handler is made on each call; the task runs later through the message
        // queue, even when this is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new TaskRunner(this, 12, style));
        if (StyleEditor.styledView((StyleEditor) this.target) == null || style == null) {
            return;
        }
        StyleEditor.styledView((StyleEditor) this.target).setBgColor(style.bgColor);
        StyleEditor.styledView((StyleEditor) this.target).setBgMaterialCenterCalcColor(style.bgMaterialCenterCalcColor);
    }

    /**
     * Records the elapsed milliseconds as now minus startMillis, so a start of 1000 read at 1250
     * gives 250.
     */
    @Override
    public final void b(int event, long startMillis) {
        ((AdSession) this.target).latencyTracker.recordLatency(event, System.currentTimeMillis() - startMillis);
    }

    /**
     * Builds a fresh holder on every call around the value the ValueSource has at that moment;
     * later reassignments of that value don't reach holders already made.
     */
    @Override
    public final Object newInstance() {
        return new InstanceHolder(((ValueSource) this.target).value);
    }

    /**
     * The argument is only cast; a non-WebViewReady object throws ClassCastException before the
     * success message is logged.
     */
    @Override
    public final void d(Object obj) {
        WebViewReady ready = (WebViewReady) obj;
        AdLog.debug("Initialized webview successfully for SDKCore.");
    }

    /**
     * Drops a finished task from the set kept for its group in the ProxyServer in target; a group
     * with no set is ignored. The lookup and the removal both run under the activeTasks lock, so
     * they don't interleave with other code synchronizing on that object.
     */
    public final void afterExecute(ProxyTask task) {
        if (ProxyConfig.verboseLogging) {
            Log.d("ProxyServer", "afterExecute, ProxyTask: " + task);
        }
        int groupId = task.groupId();
        synchronized (((ProxyServer) this.target).activeTasks) {
            Set set = (Set) ((ProxyServer) this.target).activeTasks.get(groupId);
            if (set != null) {
                set.remove(task);
            }
        }
    }

    /**
     * Handles the failure three ways: it reports the throwable, sends a report tagged "sgf" whose
     * reason is the throwable's message, and writes an error log. The message can be null, in
     * which case the reason pair carries null.
     */
    @Override
    public final void r(Throwable th) {
        AdServices.instance.errorReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", th);
        SignalGenerator signalGenerator = (SignalGenerator) this.target;
        CsiReports.report(signalGenerator.reportContext, signalGenerator.reportExecutor, "sgf",
                new Pair<>("sgf_reason", th.getMessage()));
        AdLog.error("Failed to initialize webview for loading SDKCore. ", th);
    }

    /**
     * Works only when the insets differ, by ObjectUtil.equal, from those in the layout's p field;
     * equal insets come back with no relayout. On a change it stores them in p and stores in q
     * whether the top inset is positive. The layout may then skip drawing only when there is
     * neither a top inset nor a background. The insets are returned unchanged on both paths.
     */
    @Override
    public final InsetsSnapshot onApplyWindowInsets(View view, InsetsSnapshot insets) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        if (!ObjectUtil.equal(coordinatorLayout.p, insets)) {
            coordinatorLayout.p = insets;
            boolean hasTopInset = insets.getTopInset() > 0;
            coordinatorLayout.q = hasTopInset;
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
            if (!insets.impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                int index = 0;
                while (true) {
                    if (index >= childCount) {
                        break;
                    }
                    View childAt = coordinatorLayout.getChildAt(index);
                    WeakHashMap weakHashMap = ViewRegistry.views;
                    if (ViewFlags.fitsSystemWindows(childAt)
                            && ((ChildLayoutParams) childAt.getLayoutParams()).behavior != null
                            && insets.impl.isConsumed()) {
                        break;
                    }
                    index++;
                }
            }
            // A relayout is requested on every change of insets, whether or not they were
            // consumed.
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    /**
     * Only writes a debug log under the ProfileInstaller tag.
     */
    @Override
    public final void n() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Passes the pair on first, then sets the result code on the ProfileInstallReceiver in target;
     * data is not given to the receiver.
     */
    @Override
    public final void o(int resultCode, Object data) {
        com.bumptech.glide.d_2.o.o(resultCode, data);
        ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
    }

    /**
     * Type 12 wraps the Resources in target in an asset loader fed by the registry's
     * Uri-to-AssetFileDescriptor loader. Every other type returns a content-URI loader built
     * around this instance, and buildFetcher, the FetcherFactory method, reads target as a
     * ContentResolver.
     */
    @Override
    public final Loader build(LoaderRegistry registry) {
        switch (this.type) {
            case 12:
                return new AssetLoader((Resources) this.target, registry.buildLoader(Uri.class, AssetFileDescriptor.class));
            default:
                return new ContentUriLoader(this);
        }
    }

    /**
     * Copies every entry into the map in target, boxing primitive arrays so the map holds only
     * object types. Nulls, boxed scalars, String and their object arrays are stored as they are;
     * int[]{1, 2}, for example, becomes Integer[]{1, 2}. Matching is by exact class, so any other
     * type, such as a List, throws IllegalArgumentException naming the key and class. Entries
     * already copied stay in the map, and HashMap iteration order decides which ones those are.
     */
    public final void putBoxedArrays(HashMap hashMap) {
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                ((Map) this.target).put(str, null);
            } else {
                Class<?> cls = value.getClass();
                if (cls == Boolean.class || cls == Byte.class || cls == Integer.class || cls == Long.class || cls == Float.class || cls == Double.class || cls == String.class || cls == Boolean[].class || cls == Byte[].class || cls == Integer[].class || cls == Long[].class || cls == Float[].class || cls == Double[].class || cls == String[].class) {
                    ((Map) this.target).put(str, value);
                } else if (cls == boolean[].class) {
                    boolean[] values = (boolean[]) value;
                    String logTag = Payload.logTag;
                    Boolean[] boxed = new Boolean[values.length];
                    for (int i = 0; i < values.length; i++) {
                        boxed[i] = values[i];
                    }
                    ((Map) this.target).put(str, boxed);
                } else if (cls == byte[].class) {
                    byte[] values = (byte[]) value;
                    String logTag = Payload.logTag;
                    Byte[] boxed = new Byte[values.length];
                    for (int i = 0; i < values.length; i++) {
                        boxed[i] = values[i];
                    }
                    ((Map) this.target).put(str, boxed);
                } else if (cls == int[].class) {
                    int[] values = (int[]) value;
                    String logTag = Payload.logTag;
                    Integer[] boxed = new Integer[values.length];
                    for (int i = 0; i < values.length; i++) {
                        boxed[i] = values[i];
                    }
                    ((Map) this.target).put(str, boxed);
                } else if (cls == long[].class) {
                    long[] values = (long[]) value;
                    String logTag = Payload.logTag;
                    Long[] boxed = new Long[values.length];
                    for (int i = 0; i < values.length; i++) {
                        boxed[i] = values[i];
                    }
                    ((Map) this.target).put(str, boxed);
                } else if (cls == float[].class) {
                    float[] values = (float[]) value;
                    String logTag = Payload.logTag;
                    Float[] boxed = new Float[values.length];
                    for (int i = 0; i < values.length; i++) {
                        boxed[i] = values[i];
                    }
                    ((Map) this.target).put(str, boxed);
                } else {
                    // Reached only by double[] or an unsupported class; an unsupported class ends
                    // the whole copy at this entry.
                    if (cls != double[].class) {
                        throw new IllegalArgumentException(String.format("Key %s has invalid type %s", str, cls));
                    }
                    double[] values = (double[]) value;
                    String logTag = Payload.logTag;
                    Double[] boxed = new Double[values.length];
                    for (int i = 0; i < values.length; i++) {
                        boxed[i] = values[i];
                    }
                    ((Map) this.target).put(str, boxed);
                }
            }
        }
    }

    /**
     * SHA-256 is required on every Java platform, so the checked exception is rethrown unchecked
     * only to fit the create signature. Each call wraps a new digest.
     */
    @Override
    public final Object create() {
        try {
            return new DigestHolder(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the model and listener before the request goes back into the queue in target, so a
     * pooled request keeps no references from its last use. The method is synchronized on this
     * instance, so concurrent release calls don't interleave on the ArrayDeque, which is not
     * thread-safe by itself.
     */
    public final synchronized void release(PooledRequest request) {
        request.model = null;
        request.listener = null;
        ((Queue) this.target).offer(request);
    }

    /**
     * Each call makes a new fetcher from the ContentResolver in target, the given uri and a
     * constant 0.
     */
    @Override
    public final com.bumptech.glide.load.data.e_2 buildFetcher(Uri uri) {
        return new com.bumptech.glide.load.data.a_2((ContentResolver) this.target, uri, 0);
    }

    /**
     * Same elapsed-time computation as b, with the detail string passed on and the two middle
     * extras left null.
     */
    @Override
    public final void g(int event, long startMillis, String detail) {
        ((AdSession) this.target).latencyTracker.recordLatencyDetails(event, System.currentTimeMillis() - startMillis, null, null, detail);
    }
}
