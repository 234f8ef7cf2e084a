/*
 * A long-click handler shared by two lists: kind 0 means a MyImagesAdapter, and any other kind a
 * MyProjectsAdapter. A long click on a bound item starts selection mode, or just toggles that item
 * if selection mode is already on.
 */
package app.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
   public final RecyclerView.Adapter adapter;
   public final int kind;

   public ItemLongClickListener(RecyclerView.Adapter adapter, int kind) {
      this.kind = kind;
      this.adapter = adapter;
   }

   @Override
   public final boolean onLongClick(View view) {
      switch (this.kind) {
         case 0:
            MyImagesAdapter imagesAdapter = (MyImagesAdapter)this.adapter;
            Intrinsics.checkNotNullParameter(imagesAdapter, "this$0");
            Intrinsics.checkNotNullParameter(view, "v");
            // A null position means the view is not mapped to an item. In that case the long click
            // changes nothing but is still consumed.
            Number imagePosition = imagesAdapter.getPositionOf(view);
            if (imagePosition != null) {
               imagePosition.intValue();
               if (!imagesAdapter.selectionMode) {
                  // Entering selection mode resets the count and notifies every item in the list
                  // so each rebinds in selection state. Only then is the pressed item toggled as
                  // the first selection.
                  imagesAdapter.selectedCount = 0;
                  imagesAdapter.selectionMode = true;
                  imagesAdapter.notifyItemRangeChanged(0, imagesAdapter.getCurrentList2().size());
                  imagesAdapter.toggleSelection(view);
               } else {
                  imagesAdapter.toggleSelection(view);
               }
            }
            break;
         default:
            MyProjectsAdapter projectsAdapter = (MyProjectsAdapter)this.adapter;
            Intrinsics.checkNotNullParameter(projectsAdapter, "this$0");
            Intrinsics.checkNotNull(view);
            Number projectPosition = projectsAdapter.getPosition(view);
            if (projectPosition != null) {
               projectPosition.intValue();
               if (!projectsAdapter.selectionMode) {
                  projectsAdapter.selectedCount = 0;
                  projectsAdapter.selectionMode = true;
                  projectsAdapter.notifyItemRangeChanged(0, projectsAdapter.getItems().size());
                  projectsAdapter.toggleSelection(view);
               } else {
                  projectsAdapter.toggleSelection(view);
               }
            }
            break;
      }

      // Returning true consumes the long click, so no ordinary click follows for the same press.
      return true;
   }
}
