package app.widget;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the app's dialogs. Each dialog inflates its own layout in onCreateView and sets
 * its window background in onViewCreated.
 */
public class BaseDialogFragment extends DialogFragment {
}
