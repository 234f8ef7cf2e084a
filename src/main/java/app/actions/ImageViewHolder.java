/*
 * Caches the views of one image list row so that an adapter can bind the title, size, extension,
 * thumbnail, more button and two selection circles without searching the layout again. The
 * constructor looks up each view once by id and casts it to its widget type. A null check after
 * each lookup makes a row layout that lacks an id fail at construction.
 */
package app.actions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.blurimage.R;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView sizeView;
   public final TextView extensionView;
   public final ImageView thumbnailView;
   public final ImageButton moreButton;
   public final ImageView checkedCircle;
   public final ImageView uncheckedCircle;

   public ImageViewHolder(View view) {
      super(view);
      // findViewById searches itemView, the view passed to super. It returns null for an id that
      // is missing from this row, and the Kotlin check turns that into an exception naming the
      // call rather than a later NullPointerException.
      View found = this.itemView.findViewById(R.id.title);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.titleView = (TextView)found;
      found = this.itemView.findViewById(com.pellania.blurimage.R.id.size);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.sizeView = (TextView)found;
      found = this.itemView.findViewById(com.pellania.blurimage.R.id.extension);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.extensionView = (TextView)found;
      found = this.itemView.findViewById(com.pellania.blurimage.R.id.thumbnail);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.thumbnailView = (ImageView)found;
      found = this.itemView.findViewById(com.pellania.blurimage.R.id.show_more);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.moreButton = (ImageButton)found;
      // Both selection circles are looked up here. Which one is visible is left to the code that
      // binds the row.
      found = this.itemView.findViewById(com.pellania.blurimage.R.id.checked_circle);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.checkedCircle = (ImageView)found;
      found = this.itemView.findViewById(com.pellania.blurimage.R.id.unchecked_circle);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.uncheckedCircle = (ImageView)found;
   }
}
