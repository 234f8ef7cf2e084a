/*
 * Base fragment that gives typed access to the host MainActivity, a refresh hook that clears Glide
 * memory, and empty event hooks for subclasses.
 */
package app.actions

import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.pellania.blurimage.MainActivity

open class BaseMainFragment : Fragment() {

    fun requireMainActivity(): MainActivity {
        // The non-null cast throws when the fragment is detached or hosted by another activity
        // type.
        return activity as MainActivity
    }

    open fun refreshUi() {
        requireMainActivity().clearGlideMemory()
    }

    open fun onMenuItemSelected(item: MenuItem) {

    }

    open fun onPermissionDenied(requestCode: Int) {

    }

    open fun onPermissionGranted(requestCode: Int) {

    }

    open fun onSearchTextChanged(newText: String) {

    }

}
