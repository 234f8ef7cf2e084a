package app.listeners

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

/** A password field with a show/hide button; SwitchClickListener code 2 swaps the masking. */
class PasswordField {
    class Helper(var input: EditText?, private val toggleButton: View?) {
        /** The button is marked selected while the text is shown in plain. */
        fun updateVisibility() {
            toggleButton?.isSelected = input?.transformationMethod !is PasswordTransformationMethod
        }
    }
}
