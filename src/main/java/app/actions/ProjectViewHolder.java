/*
 * A view holder for one project row. It finds the title, size, thumbnail, menu button and both
 * selection circles once, when it is created, so binding a row does not search the layout again.
 */
package app.actions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.blurimage.R;

import kotlin.jvm.internal.Intrinsics;

public final class ProjectViewHolder extends RecyclerView.ViewHolder {
    public final TextView sizeView;
    public final TextView titleView;
    public final ImageButton showMoreButton;
    public final ImageView checkedCircle;
    public final ImageView uncheckedCircle;
    public final ImageView thumbnailView;

    public ProjectViewHolder(View view) {
        super(view);
        // Each lookup is checked for null, so a row layout missing any of these ids fails here
        // with NullPointerException rather than later at bind time.
        View findViewById = view.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.size);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.sizeView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.thumbnail);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.thumbnailView = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.show_more);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.showMoreButton = (ImageButton) findViewById4;
        // itemView is the view passed to super, so these two lookups search the same layout as the
        // ones above.
        View findViewById5 = this.itemView.findViewById(R.id.checked_circle);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.checkedCircle = (ImageView) findViewById5;
        View findViewById6 = this.itemView.findViewById(R.id.unchecked_circle);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.uncheckedCircle = (ImageView) findViewById6;
    }
}
