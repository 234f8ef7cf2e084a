package app.actions;

import state.ItemDiffCallback;

/**
 * The list diff of one list screen; kind is 0 for My Images, 1 for My Projects.
 */
public final class ListDiffCallback<T> extends ItemDiffCallback<T> {
   public final int kind;

   public ListDiffCallback(int kind) {
      super();
      this.kind = kind;
   }
}
