/*
 * Gathers the small UI helpers the screens share. It shows, hides, fades and enables views,
 * converts dp to px, and reads and writes ints and one string in a single private preferences
 * file. It also builds every alert through one private method that fills in an AlertMessageDialog.
 * Many public functions only forward to another under a second name, so a change in the target
 * reaches all its aliases.
 */
package utils

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.dialogs.AlertMessageDialog
import app.tasks.HideOnAnimationEnd
import com.pellania.blurimage.R

/**
 * The app's UI helper: showing, hiding and enabling views, dp to px, the settings the screens save,
 * and the alert dialogs (built on AlertMessageDialog). Several screens call the same helper under
 * a second name (show = showView, hide = hideView, dp = dpToPx, putState = putInt ...).
 */
object DensityUtils {

    /** MainActivity's own preferences file (Activity.getPreferences), where MainActivity reads the settings back. */
    private fun prefs(context: Context) = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)

    @JvmStatic
    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hideView(view: View) {
        // GONE, not INVISIBLE, so the view also gives up its space in the layout.
        view.visibility = View.GONE
    }

    @JvmStatic
    fun show(view: View) = showView(view)

    @JvmStatic
    fun hide(view: View) = hideView(view)

    /**
     * The JvmName is needed because an extension inside an object compiles to a member taking a
     * View, which would clash on the JVM with show(View) above.
     */
    @JvmName("showExtension")
    fun View.show() = showView(this)

    @JvmName("hideExtension")
    fun View.hide() = hideView(this)

    /** Shows the view with a short fade-in. */
    @JvmStatic
    fun revealView(view: View) {
        view.visibility = View.VISIBLE
        // The view is made visible before the fade starts, so the fade runs from fully clear to
        // opaque over 200 ms.
        view.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 200 })
    }

    /** Fades the view out; it is hidden when the fade ends. */
    @JvmStatic
    fun concealView(view: View) {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 200
        // An AlphaAnimation does not keep its end alpha unless fillAfter is set, so without this
        // listener the view would jump back to fully opaque.
        animation.setAnimationListener(HideOnAnimationEnd(view))
        view.startAnimation(animation)
    }

    @JvmStatic
    fun enableView(view: View) {
        view.isEnabled = true
        // Resetting alpha to 1 undoes the 0.4 dimming that disableView applies.
        view.alpha = 1f
    }

    /** A disabled view is also dimmed, so the active tool's button (the disabled one) stands out. */
    @JvmStatic
    fun disableView(view: View) {
        view.isEnabled = false
        view.alpha = 0.4f
    }

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Int, context: Context): Int = dpToPx(dp, context)

    /**
     * Reads the same file that putInt writes; a key that was never saved returns defaultValue.
     */
    @JvmStatic
    fun getInt(context: Context, key: String, defaultValue: Int): Int = prefs(context).getInt(key, defaultValue)

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) {
        // apply writes to disk in the background and returns at once, but getInt sees the new
        // value right away.
        prefs(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun putState(context: Context, key: String, value: Int) = putInt(context, key, value)

    /** Flags are kept as ints, 1 for true and 0 for false. */
    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = putInt(context, key, if (value) 1 else 0)

    @JvmStatic
    fun saveBoolean(context: Context, key: String, value: Boolean) = putBoolean(context, key, value)

    /** Fractions are kept as ints in hundredths: 2.4 is stored as 240. */
    @JvmStatic
    fun saveInt(context: Context, key: String, value: Float) = putInt(context, key, Math.round(value * 100f))

    /** Keeps the Uri of the last exported image under "image_uri". */
    @JvmStatic
    fun saveImageUri(context: Context, uri: String) {
        // Kept as a string beside the int settings, under a key none of the int helpers use.
        prefs(context).edit().putString("image_uri", uri).apply()
    }

    /** The Uri saveImageUri kept, or null. */
    @JvmStatic
    fun loadImageUri(context: Context): String? = prefs(context).getString("image_uri", null)

    @JvmStatic
    fun showDialog(activity: FragmentActivity, dialog: DialogFragment, tag: String) {
        // DialogFragment.show commits its transaction, so the dialog is added later and is found
        // by tag only after the main thread has run.
        dialog.show(activity.supportFragmentManager, tag)
    }

    @JvmStatic
    fun showDialogFragment(activity: FragmentActivity, dialog: DialogFragment, tag: String) = showDialog(activity, dialog, tag)

    /**
     * The alert every other dialog helper ends in. A null title or cancel text hides that view; the
     * callbacks run on their button before the dialog closes.
     */
    private fun alert(
        activity: FragmentActivity,
        title: String?,
        message: String,
        okText: String,
        cancelText: String?,
        onPositive: Function0<*>?,
        onNegative: Function0<*>?,
    ) {
        val dialog = AlertMessageDialog()
        dialog.titleText = title
        dialog.messageText = message
        dialog.okText = okText
        dialog.cancelText = cancelText
        // Wraps the callback so its result is dropped and the dialog gets a plain unit function; a
        // null callback stays null.
        dialog.callback = onPositive?.let { { it.invoke(); Unit } }
        dialog.negativeCallback = onNegative?.let { { it.invoke(); Unit } }
        // Every alert shares the tag "AlertMessageDialog", which is how the tests find the shown
        // dialog.
        showDialog(activity, dialog, "AlertMessageDialog")
    }

    /**
     * A question with two buttons. A zero text id gives the default Yes or No; the last argument is
     * the default-argument mask of the calls as written and is not needed, since 0 and null already
     * stand for the defaults.
     */
    @JvmStatic
    fun show(
        activity: FragmentActivity,
        title: Int?,
        message: Int,
        positiveText: Int,
        negativeText: Int,
        onPositive: Function0<*>?,
        onNegative: Function0<*>?,
        mask: Int,
    ) = showMessageDialog(activity, title?.let { activity.getString(it) }, message, positiveText, negativeText, onPositive, onNegative, mask)

    @JvmStatic
    fun showDialog(
        activity: FragmentActivity,
        title: Int?,
        message: Int,
        positiveText: Int,
        negativeText: Int,
        onPositive: Function0<*>?,
        onNegative: Function0<*>?,
        mask: Int,
    ) = show(activity, title, message, positiveText, negativeText, onPositive, onNegative, mask)

    @JvmStatic
    fun showConfirmDialog(
        activity: FragmentActivity,
        title: Int?,
        message: Int,
        positiveText: Int,
        negativeText: Int,
        onPositive: Function0<*>?,
        onNegative: Function0<*>?,
        mask: Int,
    ) = show(activity, title, message, positiveText, negativeText, onPositive, onNegative, mask)

    /** As show, with the title given as text. */
    @JvmStatic
    fun showMessageDialog(
        activity: FragmentActivity,
        title: String?,
        message: Int,
        positiveText: Int,
        negativeText: Int,
        onPositive: Function0<*>?,
        onNegative: Function0<*>?,
        mask: Int,
    ) = alert(
        activity,
        title,
        activity.getString(message),
        activity.getString(if (positiveText != 0) positiveText else R.string.yes),
        activity.getString(if (negativeText != 0) negativeText else R.string.no),
        onPositive,
        onNegative,
    )

    /** A Yes/No question with a ready message; onPositive runs on Yes. */
    @JvmStatic
    fun showConfirmDialog(activity: FragmentActivity, message: String, onPositive: Function0<*>?) =
        alert(activity, null, message, activity.getString(R.string.yes), activity.getString(R.string.no), onPositive, null)

    /** A message with a single OK button; onClose runs on OK. */
    @JvmStatic
    fun showInfoDialog(activity: FragmentActivity, title: String?, message: String, onClose: Function0<*>?) =
        alert(activity, title, message, activity.getString(R.string.ok), null, onClose, null)

    /**
     * Only an OK button: showInfoDialog passes null as the cancel text, which hides that button.
     */
    @JvmStatic
    fun showAlert(activity: FragmentActivity, title: String?, message: String, onClose: Function0<*>?) =
        showInfoDialog(activity, title, message, onClose)

    /** The two-button alert as an activity call: title, message, button texts, then their callbacks. */
    fun FragmentActivity.showErrorDialog(
        title: Int,
        message: Int,
        positiveText: Int,
        negativeText: Int,
        onPositive: Function0<*>?,
        onNegative: Function0<*>?,
    ) = show(this, title, message, positiveText, negativeText, onPositive, onNegative, 0)
}
