package app.listeners

import android.view.View
import android.widget.EditText

/** A text field with a clear button; SwitchClickListener code 0 clears it. */
class ClearableField {
    class Helper(var editText: EditText?, private val clearButton: View?) {
        /** The clear button shows only while the field holds text. */
        fun updateClearButton() {
            clearButton?.visibility = if (editText?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
