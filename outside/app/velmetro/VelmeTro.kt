/*
 * Gathers unrelated helpers and interface callbacks onto one class that holds no instance state.
 * The companion does four jobs: it rebuilds a SavedStateHandle from restored or default bundles,
 * checks parenthesised strings, resolves navigation destinations and navigator names, and
 * assembles an ad request from a loader plus global configuration. Instance methods act as a
 * ViewModel factory and an SQLite helper factory, and they read and write crypto key protos,
 * checking each type URL and turning parse failures into GeneralSecurityException. The other
 * overrides return constants, pass their argument through, do nothing, or forward a click to a
 * listener. The only shared state is the volatile current reference and the cache of navigator
 * names.
 */
package app.velmetro

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.method.TransformationMethod
import androidx.fragment.app.FragmentManagerViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.internal.ads.a51
import com.google.android.gms.internal.ads.b51
import com.google.android.gms.internal.ads.c31
import com.google.android.gms.internal.ads.cl1
import com.google.android.gms.internal.ads.dl1
import com.google.android.gms.internal.ads.e40
import com.google.android.gms.internal.ads.e41
import com.google.android.gms.internal.ads.g71
import com.google.android.gms.internal.ads.j31
import com.google.android.gms.internal.ads.k31
import com.google.android.gms.internal.ads.l31
import com.google.android.gms.internal.ads.l61
import com.google.android.gms.internal.ads.lo0
import com.google.android.gms.internal.ads.n8_2
import com.google.android.gms.internal.ads.nk
import com.google.android.gms.internal.ads.ow0
import com.google.android.gms.internal.ads.pk
import com.google.android.gms.internal.ads.q41
import com.google.android.gms.internal.ads.qk1
import com.google.android.gms.internal.ads.s41
import com.google.android.gms.internal.ads.sa1
import com.google.android.gms.internal.ads.t61
import com.google.android.gms.internal.ads.t71
import com.google.android.gms.internal.ads.u21
import com.google.android.gms.internal.ads.wj0
import com.google.android.gms.internal.ads.wv
import com.google.android.gms.internal.ads.wz
import com.google.android.gms.internal.ads.y91
import com.google.android.gms.internal.ads.z41
import com.google.android.gms.internal.ads.zr
import java.io.ByteArrayInputStream
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Collections
import java.util.StringTokenizer
import k6.a3_2
import k6.c2_2
import k6.c3_2
import k6.i2_2
import k6.x1
import l5.c0_2
import n1.d_2
import d6.a_2
import o5.b_2
import org.json.JSONObject
import p9.h_2
import s8.o_2

/**
 * Declares no instance fields, so any two instances behave the same and an instance can be shared
 * across threads.
 */
class VelmeTro() : d_2, a_2, b_2, ViewModelProvider.Factory, nk, e40, wz, ow0, q41, e41, s41, cl1, h_2, o_2,
    SupportSQLiteOpenHelper.Factory {

    /**
     * The Int argument is ignored, so this builds the same object as the no-argument constructor.
     */
    constructor(value: Int) : this()

    companion object {
        // Volatile, so a write from one thread is visible to reads on other threads without extra
        // locking.
        @Volatile
        @JvmField
        var current: VelmeTro? = null

        // The eleven shared instances, instanceD through instanceN, are separate objects that
        // behave the same, since the class carries no state.
        @JvmField
        val instanceD = VelmeTro()
        @JvmField
        val instanceE = VelmeTro()
        @JvmField
        val instanceF = VelmeTro()
        @JvmField
        val instanceG = VelmeTro()
        @JvmField
        val instanceH = VelmeTro()
        @JvmField
        val instanceI = VelmeTro()
        @JvmField
        val instanceJ = VelmeTro()
        @JvmField
        val instanceK = VelmeTro()
        @JvmField
        val instanceL = VelmeTro()
        @JvmField
        val instanceM = VelmeTro()
        @JvmField
        val instanceN = VelmeTro()

        @JvmStatic
        fun create(savedState: Bundle?, defaultState: Bundle?): SavedStateHandle {
            // With no saved state the defaults are copied key by key into a plain HashMap, so
            // later changes to the handle do not reach defaultState; with no defaults at all the
            // handle starts empty.
            if (savedState == null) {
                return if (defaultState == null) SavedStateHandle() else SavedStateHandle(
                    HashMap<String, Any?>().also { map ->
                        defaultState.keySet().forEach { key ->
                            map[key] = defaultState[key]
                        }
                    }
                )
            }

            // A restored bundle must carry two parallel lists, keys and values, that line up by
            // position; defaultState is ignored on this path.
            val keysList = savedState.getParcelableArrayList<Parcelable>("keys")
            val valuesList = savedState.getParcelableArrayList<Parcelable>("values")
            // A missing list or a size mismatch means the pairs cannot be matched, so the call
            // fails here instead of building a partial handle.
            if (keysList == null || valuesList == null || keysList.size != valuesList.size) {
                throw IllegalStateException("Invalid bundle passed as restored state")
            }
            // LinkedHashMap keeps keys in restored order: keys [a, b] with values [1, 2] give
            // {a=1, b=2}. Any key that is not a String fails the cast below with
            // ClassCastException.
            val result = LinkedHashMap<String, Any?>()
            var index = 0
            val size = keysList.size
            while (index < size) {
                result[keysList[index] as String] = valuesList[index]
                index++
            }
            return SavedStateHandle(result)
        }

        // True when both are equal, or when [current] is wrapped in one outer pair of
        // parentheses and its trimmed content equals [cls].
        @JvmStatic
        fun isOuterParenthesized(current: String, cls: String?): Boolean {
            // Example: "( x )" against "x" opens at depth 1, closes to 0 on the last character,
            // and its trimmed inner text "x" matches, giving true.
            if (current == cls) return true
            var valid = current.isNotEmpty()
            var depth = 0
            for (index in current.indices) {
                val char = current[index]
                when {
                    // Any string not starting with '(' fails at once, so "x" against "(x)" is
                    // false.
                    index == 0 && char != '(' -> {
                        valid = false
                        break
                    }
                    char == '(' -> depth++
                    char == ')' -> {
                        // Closing back to depth 0 before the end means the outer pair closes
                        // early: "(a)(b)" reaches depth 0 at index 2 and is rejected.
                        depth--
                        if (depth == 0 && index != current.lastIndex) {
                            valid = false
                            break
                        }
                    }
                }
            }
            // A string left at a nonzero depth, such as "((a)", is unbalanced and returns false.
            if (valid && depth == 0) {
                return current.substring(1, current.length - 1).trim() == cls
            }
            return false
        }

        // Follows the start destinations of nested graphs down to the last one.
        @JvmStatic
        fun NavGraph.lastEntry(): NavDestination {
            // Each step looks up the node for the current graph's n and keeps descending while
            // that node is itself a NavGraph. The last element is the first non-graph node. A null
            // first lookup gives an empty sequence, and last() then throws NoSuchElementException.
            return generateSequence(findNode(n, true)) {
                if (it is NavGraph) it.findNode(it.n, true) else null
            }.last()
        }

        @JvmStatic
        fun getNavigatorName(klass: Class<*>): String {
            // Names are memoised per class in the map at NavigatorProvider.b, so the annotation is
            // read only on the first lookup for that class.
            val cache = NavigatorProvider.b
            var name = cache[klass] as String?
            if (name == null) {
                val annotation = klass.getAnnotation(Navigator.Name::class.java)
                name = annotation?.value
                // A missing or empty annotation value throws IllegalArgumentException before
                // anything is cached, so a failing class is checked again on every call.
                require(isNotEmpty(name)) {
                    "No @Navigator.Name annotation found for " + klass.simpleName
                }
                cache[klass] = name
            }
            // Cannot be null here: a cache hit is non-null, and a miss was rejected above unless
            // it held a non-empty name.
            return name!!
        }

        @JvmStatic
        fun isNotEmpty(str: String?): Boolean {
            return !str.isNullOrEmpty()
        }

        @JvmStatic
        fun buildRequestFromAdLoader(context: Context, loader: c2_2): a3_2 {
            val date = loader.a
            // A missing date is encoded as -1 so the request always carries a numeric value.
            val dateMillis = if (date != null) date.time else -1L
            val orderedIds = loader.c
            val keywordSet = loader.d
            // An empty keyword set becomes null, not an empty list; otherwise an unmodifiable copy
            // is taken, so later edits to the loader's set do not reach the request.
            val keywords = if (!keywordSet.isEmpty()) Collections.unmodifiableList(ArrayList(keywordSet)) else null
            val requestConfig = i2_2.c().g
            val sharedPrefs = k6.o_2.f.a
            val registry = zr.l(context)
            // True when the value from zr.l(context) is listed either on the loader or in the
            // global configuration.
            val readyForIds = if (!loader.h.contains(registry)) {
                ArrayList(requestConfig.d).contains(registry)
            } else {
                true
            }
            val bundle = loader.e.getBundle(AdMobAdapter::class.java.name)
            val applicationContext = context.applicationContext
            // Class that called loadAd on one of the ad loader classes, kept only when it lies
            // outside the first three parts of the app's package name.
            var databaseName: String?
            if (applicationContext != null) {
                var hash: String? = applicationContext.packageName
                val stackTrace = Thread.currentThread().stackTrace
                var loadIndex = 0
                databaseName = null
                // The loop stops one short of the end, so the frame after a matching loadAd frame
                // always exists to be read as the caller.
                while (loadIndex + 1 < stackTrace.size) {
                    val element = stackTrace[loadIndex]
                    val className = element.className
                    if ("loadAd".equals(element.methodName, ignoreCase = true) &&
                        (zr.c.equals(className, ignoreCase = true) ||
                            zr.d.equals(className, ignoreCase = true) ||
                            zr.e.equals(className, ignoreCase = true) ||
                            zr.f.equals(className, ignoreCase = true) ||
                            zr.g.equals(className, ignoreCase = true) ||
                            zr.h.equals(className, ignoreCase = true))
                    ) {
                        databaseName = stackTrace[loadIndex + 1].className
                        break
                    }
                    loadIndex++
                }
                if (hash != null) {
                    // The package name is cut to at most three dot-separated parts:
                    // one.two.three.four becomes one.two.three, while two.parts stays as it is.
                    val tokens = StringTokenizer(hash, ".")
                    val builder = StringBuilder()
                    if (tokens.hasMoreTokens()) {
                        builder.append(tokens.nextToken())
                        var counter = 2
                        while (counter > 0 && tokens.hasMoreTokens()) {
                            builder.append(".").append(tokens.nextToken())
                            counter--
                        }
                        hash = builder.toString()
                    }
                    // The caller is dropped when it lies inside that prefix. With prefix
                    // one.two.three, the caller one.two.three.Screen becomes null and
                    // other.pkg.Caller is kept.
                    if (databaseName == null || databaseName.contains(hash)) {
                        databaseName = null
                    }
                } else {
                    databaseName = null
                }
            } else {
                databaseName = null
            }
            val mutableExtras = loader.k
            val reloadAdConfig = i2_2.c().g
            val adLimit = reloadAdConfig.a
            // The loader's count can raise the configured value but never lower it: a loader value
            // of 0 with a configured 1 gives 1.
            val configuredAdCount = Math.max(loader.g, adLimit)
            val maxRating = reloadAdConfig.c
            val targetingInfo = Arrays.asList(*arrayOf<String?>(null, maxRating ?: ""))
            // Takes whichever of null and the configured rating ranks higher under comparator
            // c3_2.c.
            val requestDatabaseName = Collections.max(targetingInfo, c3_2.c)
            val adNetworkExtras = ArrayList(loader.b)
            return a3_2(
                8,
                dateMillis,
                bundle,
                orderedIds,
                keywords,
                readyForIds,
                configuredAdCount,
                false,
                null,
                null,
                null,
                null,
                loader.e,
                loader.i,
                Collections.unmodifiableList(ArrayList(loader.j)),
                null,
                databaseName,
                mutableExtras,
                null,
                reloadAdConfig.b,
                requestDatabaseName,
                adNetworkExtras,
                loader.l,
                null
            )
        }
    }

    override fun a_6(codecInfo: Any?): Int {
        val info = codecInfo as qk1
        val pattern = dl1.a
        // Ranks a codec 1 when its name starts with "OMX.google" and 0 otherwise.
        return if (info.a_5.startsWith("OMX.google")) 1 else 0
    }

    override fun b(param: Int): Int {
        return param
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted, so every request gets a new FragmentManagerViewModel built
        // with true, cast unchecked to T.
        return FragmentManagerViewModel(true) as T
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // Hands the five configuration fields, in the same order, straight to a new
        // framework-backed helper.
        return FrameworkSQLiteOpenHelper(configuration.a, configuration.b, configuration.c, configuration.d, configuration.e)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // extras are ignored, so both create overloads return the same kind of model.
        return create(modelClass)
    }

    /**
     * Returns the same array reference or null, unchanged.
     */
    fun passThroughFilters(filters: Array<InputFilter>?): Array<InputFilter>? = filters

    override fun j_5(): x1? {
        return null
    }

    override fun k(): Any = c0_2()

    @Throws(GeneralSecurityException::class)
    override fun l(serialization: b51): d7.a_2 {
        val proto = serialization as z41
        val serializationMarker = c31.a
        // A wrong type URL raises IllegalArgumentException, not GeneralSecurityException, so
        // callers catching only the latter will not see it.
        if (proto.a != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
            throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
        }
        try {
            val keyCopy = t61.y(proto.c, y91.c)
            // This GeneralSecurityException is not of type sa1, so it skips the catch below and
            // reaches the caller with its own message.
            if (keyCopy.v() != 0) throw GeneralSecurityException("Only version 0 keys are accepted")
            val paramsBuilder = lo0()
            paramsBuilder.Q(keyCopy.A().h())
            paramsBuilder.L(keyCopy.z().v())
            paramsBuilder.e = 16
            paramsBuilder.f = c31.a(proto.e)
            val params = paramsBuilder.a0()
            val keyBuilder = wv(14)
            keyBuilder.d = params
            // The key bytes and the proto's field f are copied into the builder, and t() produces
            // the finished key.
            keyBuilder.e = n8_2.p(keyCopy.A().d())
            keyBuilder.f = proto.f
            return keyBuilder.t()
        } catch (_: sa1) {
            // The original sa1 is not attached as a cause, so only this message reaches the
            // caller.
            throw GeneralSecurityException("Parsing AesEaxcKey failed")
        }
    }

    override fun n() {}

    override fun o(index: Int, value: Any?) {}

    override fun p(jsonObject: JSONObject): Any {
        val json = pk.a
        return ByteArrayInputStream(jsonObject.toString().toByteArray(pk.a))
    }

    fun isEnabled(): Boolean = false

    fun setEnabled(enabled: Boolean) {}

    fun setActive(enabled: Boolean) {}

    fun passThroughTransformation(method: TransformationMethod?): TransformationMethod? = method

    override fun v(throwable: Throwable?) {}

    @Throws(GeneralSecurityException::class)
    override fun x(serialization: a51): q3.g_2 {
        val serializationMarker = u21.a
        val keyProto = serialization.b
        if (keyProto.A() != "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey") {
            throw IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseParameters: ${keyProto.A()}")
        }
        val key: l61
        try {
            // Parse failures are rethrown with the sa1 cause attached, unlike the EAX path above.
            key = l61.x(keyProto.z(), y91.c)
        } catch (e: sa1) {
            throw GeneralSecurityException("Parsing AesCtrHmacAeadParameters failed: ", e)
        }
        val builder = wj0(0)
        // Values are read from the key's two parts, y() and z(), including a nested value from
        // each, and fed to the builder in this order.
        builder.h(key.y().v())
        builder.l(key.z().v())
        builder.n(key.y().A().v())
        builder.p(key.z().B().v())
        builder.g = u21.b(key.z().B().A())
        // The output setting comes from keyProto.y(), not from the parsed key bytes.
        builder.h = u21.a(keyProto.y())
        return builder.t()
    }

    @Throws(GeneralSecurityException::class)
    override fun y(parameters: q3.g_2): a51 {
        val key = parameters as k31
        val serializationMarker = l31.a
        // Builds the key template in three steps: set the type URL, embed a finished format
        // carrying key.k, then set the output prefix below.
        val keyTemplate = t71.v()
        keyTemplate.f("type.googleapis.com/google.crypto.tink.AesGcmSivKey")
        val format = g71.w()
        format.d()
        g71.z(format.d as g71, key.k)
        keyTemplate.g((format.b() as g71).c())
        val variant = key.l
        // Only the three variants j31.b, j31.c and j31.d map to a prefix code (2, 5 and 4); any
        // other variant fails serialization.
        val outputPrefix = if (j31.b == variant) {
            2
        } else if (j31.c == variant) {
            5
        } else {
            if (j31.d != variant) {
                throw GeneralSecurityException("Unable to serialize variant: $variant")
            }
            4
        }
        keyTemplate.e(outputPrefix)
        // b() finishes the builder, and the template is wrapped as the returned serialization.
        val template = keyTemplate.b() as t71
        return a51(template)
    }

    override fun a(listener: Any?) {
        (listener as k6.a_2).onAdClicked()
    }

    /**
     * Returns -1 boxed as Any.
     */
    override fun j_6(): Any = -1
}
