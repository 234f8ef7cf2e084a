/*
 * Shows the options popup for a project row. It records the row position, inflates the project
 * options menu and routes clicks to the fragment. It also forces item icons to show before
 * displaying the menu.
 */
package app.actions

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.pellania.blurimage.R
import com.pellania.blurimage.ui.fragments.MyProjectsFragment

class ShowProjectMenuFunction(
    private val self: MyProjectsFragment,
) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        // Stored so that later code, such as refreshProjectJob, knows which row the menu was
        // opened for.
        self.vm.sortOrder = position
        val popup = PopupMenu(self.requireMainActivity(), view)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_project_options, popup.menu)
        popup.setOnMenuItemClickListener(self)
        try {
            // Reach the internal popup helper so the menu shows its icons
            val fMenuHelper = PopupMenu::class.java.getDeclaredField("mPopup")
            fMenuHelper.isAccessible = true
            val menuHelper = fMenuHelper[popup] as MenuPopupHelper
            menuHelper.setForceShowIcon(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popup.show()
    }
}
