package app.actions;

import state.SharedState;

/**
 * Holds one folder depth, fixed at construction.
 */
public final class FolderLevel<T> extends SharedState<T> {
   public final int folderLevel;

   public FolderLevel(int folderLevel) {
      super();
      this.folderLevel = folderLevel;
   }
}
