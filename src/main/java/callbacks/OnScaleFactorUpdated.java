/*
 * Carries no values: listeners read the new zoom from EditorViewModel themselves.
 */
package callbacks;

/** Told by RenderView whenever its zoom (EditorViewModel.zoom) changes. */
public interface OnScaleFactorUpdated {
    void onChange();
}
