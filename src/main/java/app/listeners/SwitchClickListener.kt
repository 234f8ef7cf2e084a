/*
 * Routes one click callback to one of several dialogs, fragments or adapters, chosen by the
 * integer case fixed when the listener is built. Each case casts the stored target to the type
 * that case expects, then reads or calls that object's members. A caseId paired with the wrong
 * target type throws ClassCastException at click time, not at construction. Several cases also
 * branch on the clicked view's id, so one listener instance can serve several buttons of the same
 * target. Nothing is kept between clicks beyond the two constructor fields.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.actions.MyImagesAdapter
import app.actions.MyProjectsAdapter
import app.dialogs.RenameItemDialog
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.R
import com.pellania.blurimage.ui.fragments.DrawingFragment
import com.pellania.blurimage.ui.fragments.HelpFragment
import com.pellania.blurimage.ui.fragments.ImagePickerFragment

// caseId selects which click handler runs for target
class SwitchClickListener(@JvmField val target: Any, @JvmField val caseId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (caseId) {
            0 -> {
                // The text is cleared and then the clear button is refreshed so its state matches
                // the now-empty field; nothing happens when editText is null.
                val clearable = target as ClearableField.Helper
                clearable.editText?.apply {
                    text?.clear()
                    clearable.updateClearButton()
                }
            }
            1 -> {
                val panel = target as SwitchPanel.Helper
                panel.toggle()
            }
            2 -> {
                val field = target as PasswordField.Helper
                field.input?.apply {
                    // The cursor end is saved because swapping transformationMethod can move the
                    // selection; it is restored only when valid, since -1 means there is no
                    // selection.
                    val selectionEnd = selectionEnd
                    // A PasswordTransformationMethod is swapped for null, which shows the text;
                    // any other method is swapped for masking.
                    transformationMethod = if (transformationMethod is PasswordTransformationMethod) {
                        null
                    } else {
                        PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0)
                        setSelection(selectionEnd)
                    field.updateVisibility()
                }
            }
            4 -> {
                target as RenameItemDialog
                when (view.id) {
                    R.id.rename -> {
                        // The typed name is stored on the dialog before it is checked; an empty
                        // name sets an error and keeps the dialog open.
                        target.initialText = target.binding.nameField.text.toString()

                        if (target.initialText.isEmpty())
                            target.binding.nameField.error = target.getString(R.string.empty_field)
                        else {
                            // Dismissal happens only when a callback is set, so with no callback a
                            // valid Rename click leaves the dialog open.
                            target.callback?.let {
                                it.invoke(target.initialText)
                                target.dismiss()
                            }
                        }

                    }
                    R.id.cancel -> target.dismiss()
                }
            }
            5 -> {
                target as DrawingFragment
                when (view.id) {
                    R.id.but_continue -> {
                        // The wait indicator is shown whether the next step runs now or is
                        // deferred.
                        MainActivity.showPleaseWait(target.requireMainActivity())
                        val activity = target.requireMainActivity()
                        val action: () -> Unit = { target.proceedToNextStep() }
                        // While paused, keep the action for later instead of running it now
                        if (activity.isPaused)
                            activity.pendingAction = action
                        else
                            action()
                    }
                    R.id.but_share -> {
                        // Share and preview do nothing when mediaItem is null.
                        target.mediaItem?.also { target.requireMainActivity().shareImage(it) }

                    }
                    R.id.image_preview -> {
                        target.mediaItem?.also { target.requireMainActivity().viewImage(it) }
                    }
                }
            }
            6 -> {
                target as HelpFragment
                val activity = target.requireMainActivity()
                // API 24 and later take the first configured locale; older versions read the
                // deprecated single locale. Its string form, such as "en_US", becomes the hl query
                // value.
                val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    activity.applicationContext.resources.configuration.locales[0]
                else @Suppress("DEPRECATION") activity.applicationContext.resources.configuration.locale
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.blurapp.example/policies/blur_image.php?hl=$locale")))
            }
            7 -> {
                target as ImagePickerFragment
                // The clicked view's id is passed on so the fragment can tell which pick button
                // was used.
                target.startPick(view.id)
            }
            8 -> {
                target as MyImagesAdapter
                when (view.id) {
                    R.id.show_more -> {
                        // The menu button sits two levels below the item's root view, so its
                        // grandparent gives the adapter position; a null position skips the
                        // callback.
                        target.getPositionOf(view.parent.parent as View)?.also { target.onDecodeResult?.invoke(view, it) }
                    }
                    R.id.root -> {
                        // In selection mode a tap toggles the item's selection; otherwise the
                        // resolved position goes to onItemClicked.
                        target.selectionMode.let {
                            if (it)
                                target.toggleSelection(view)
                            else
                                target.getPositionOf(view)?.also { target.onItemClicked?.invoke(it) }
                        }
                    }
                }
            }
            else -> {
                // Every caseId not matched above falls through to here, so its target must be a
                // MyProjectsAdapter or the cast throws.
                target as MyProjectsAdapter
                when (view.id) {
                    R.id.show_more -> {
                        // The grandparent lookup mirrors the images adapter; onLongPress receives
                        // the clicked button and the item position.
                        target.getPosition(view.parent.parent as View)?.also { target.onLongPress?.invoke(view, it) }
                    }
                    R.id.root -> {
                        target.selectionMode.let {
                            if (it)
                                target.toggleSelection(view)
                            else
                                target.getPosition(view)?.also { target.onItemClick?.invoke(it) }
                        }
                    }
                }
            }
        }
    }
}
