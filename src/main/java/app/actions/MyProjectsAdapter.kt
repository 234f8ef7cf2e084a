/*
 * Binds the project list to a RecyclerView and supports a multi-select mode. The list lives in an
 * AsyncListDiffer, and every read goes through its currentList. Selection is an isSelected flag on
 * each ProjectItem plus a running selectedCount, which toggleSelection and clearSelection keep in
 * step. Row clicks go to listeners created once per view, so they rely on getPosition to map a
 * view back to its row.
 */
package app.actions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.files.ProjectUtils
import app.listeners.SwitchClickListener
import data.ProjectItem
import utils.DensityUtils.hide
import utils.DensityUtils.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.ObjectKey
import com.pellania.blurimage.R
import com.pellania.blurimage.ui.fragments.MyProjectsFragment

internal class MyProjectsAdapter(
    val fragment: MyProjectsFragment,
    val recyclerView: RecyclerView
) : RecyclerView.Adapter<ProjectViewHolder>() {

    // -- Differ that calculates the diff between old and new list on a background thread --
    @JvmField
    val differ = AsyncListDiffer<ProjectItem>(this, ListDiffCallback(1))

    @JvmField
    var onItemClick: ((Int) -> Unit)? = null
    @JvmField
    var onSelectionChanged: ((Int) -> Unit)? = null
    @JvmField
    var onLongPress: ((View, Int) -> Unit)? = null
    @JvmField
    var selectedCount = 0
    @JvmField
    var selectionMode = false
    /**
     * One instance serves the more button and card of every row created in onCreateViewHolder, and
     * it receives the adapter itself.
     */
    val clickListener = SwitchClickListener(this, 9)

    val items: List<ProjectItem>
        get() = differ.currentList

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_projects, parent, false)
        // Listeners are attached when a view is created, not at each bind, so the row must be
        // found from the view at click time.
        view.findViewById<ImageButton>(R.id.show_more)!!.setOnClickListener(clickListener)
        view.findViewById<CardView>(R.id.root)!!.setOnClickListener(clickListener)
        view.findViewById<CardView>(R.id.root)!!.setOnLongClickListener(ItemLongClickListener(this, 1))
        return ProjectViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        // Any exception while binding is printed, and the row stays as far as it got.
        try {
            val item = items[position]
            holder.titleView.text = item.name
            // Both branches set every indicator view, so a recycled holder never keeps another
            // row's state. In selection mode the thumbnail dims to 0.3 alpha, and the circle shown
            // matches the item's flag.
            if (selectionMode) {
                hide(holder.showMoreButton)
                if (item.isSelected) {
                    show(holder.checkedCircle)
                    hide(holder.uncheckedCircle)
                } else {
                    show(holder.uncheckedCircle)
                    hide(holder.checkedCircle)
                }
                holder.thumbnailView.alpha = 0.3f
            } else {
                show(holder.showMoreButton)
                hide(holder.uncheckedCircle)
                hide(holder.checkedCircle)
                holder.thumbnailView.alpha = 1f
            }
            holder.sizeView.text = ProjectUtils.formatSize(item.size)

            // -- Resolve the thumbnail file, falling back to the alternate location when missing --
            val file = ProjectUtils.projectFile(fragment.requireMainActivity(), item.fileName!!, false)
            // The cache signature is the modification time of the file that is loaded.
            val fr = if (file.exists()) file else ProjectUtils.projectFile(fragment.requireMainActivity(), item.fileName!!, true)

            // -- Load the thumbnail with Glide, cross-fading it in --
            Glide.with(fragment)
                .asDrawable()
                .load(fr)
                .signature(ObjectKey(fr.lastModified()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.thumbnailView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPosition(view: View): Int? {
        // layoutPosition is -1 while no layout has placed the row, and it can exceed the list
        // after a shorter list is swapped in. Both cases return null; with 3 items, position 3
        // gives null.
        val pos = (recyclerView.getChildViewHolder(view) as ProjectViewHolder).layoutPosition
        return if (pos >= 0 && pos < items.size) pos else null
    }

    /**
     * A view with no valid position is ignored. Otherwise the flag flips and the count moves by
     * one. For example, with a count of 2, selecting a third row makes it 3, and 3 is reported to
     * onSelectionChanged.
     */
    fun toggleSelection(view: View) {
        val pos = getPosition(view)
        if (pos != null) {
            if (items[pos].isSelected) {
                items[pos].isSelected = false
                selectedCount--
            } else {
                selectedCount++
                items[pos].isSelected = true
            }
            // Only this row is rebound, which redraws its circle.
            notifyItemChanged(pos)
            onSelectionChanged?.invoke(selectedCount)
        }
    }

    /**
     * Resets every flag and the count together. The whole range is rebound so each row drops its
     * checked circle. onSelectionChanged is not called here.
     */
    fun clearSelection() {
        for (item in items) item.isSelected = false
        selectedCount = 0
        notifyItemRangeChanged(0, items.size)
    }
}
