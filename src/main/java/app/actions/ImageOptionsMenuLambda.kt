/*
 * Shows the options popup for one image row. The tapped position is stored in the fragment's view
 * model before the menu opens, so the fragment, as the menu's click listener, knows which image a
 * chosen item applies to.
 */
package app.actions

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.pellania.blurimage.R
import com.pellania.blurimage.ui.fragments.MyImagesFragment

internal class ImageOptionsMenuLambda(
    private val fragment: MyImagesFragment
) : (View, Int) -> Unit {

    @SuppressLint("RestrictedApi")
    override fun invoke(view: View, position: Int) {
        fragment.viewModel.position = position
        val popup = PopupMenu(fragment.requireMainActivity(), view)
        popup.menuInflater.inflate(R.menu.menu_images_options, popup.menu)
        popup.setOnMenuItemClickListener(fragment)
        // If the private mPopup field is missing or is not a MenuPopupHelper, the exception is
        // only printed and the popup still opens, without icons.
        try {
            // Force the popup to show the item icons
            val field = PopupMenu::class.java.getDeclaredField("mPopup")
            field.isAccessible = true
            val menuPopupHelper = field.get(popup)
            (menuPopupHelper as MenuPopupHelper).setForceShowIcon(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popup.show()
    }
}
