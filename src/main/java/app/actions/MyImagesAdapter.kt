/*
 * Feeds MediaItem rows to a RecyclerView through an AsyncListDiffer, binding title, folder,
 * extension and a Glide thumbnail. It also keeps a multi-select state: selectionMode switches
 * every bound row between a more button and check circles, while each item's isSelected flag and
 * selectedCount track the picks. Row clicks go to one shared SwitchClickListener, and long clicks
 * go to an ItemLongClickListener.
 */
package app.actions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import utils.DensityUtils
import app.listeners.SwitchClickListener
import app.tasks.MediaItem
import com.pellania.blurimage.R
import com.pellania.blurimage.ui.fragments.MyImagesFragment

/**
 * Recycler View adapter
 *
 * @property recyclerView Recycler view.
 */
class MyImagesAdapter(
        private val fragment: MyImagesFragment,
        private val recyclerView: RecyclerView
) : RecyclerView.Adapter<ImageViewHolder>() {
    /**
     * Built once and shared by all binds so that each thumbnail load cross-fades in.
     */
    private val thumbnailOptions = DrawableCrossFadeFactory.Builder().let { builder ->
        builder.setCrossFadeEnabled(true)
        builder.build()
    }
    val currentList: List<MediaItem>
        get() = differ.currentList
    @JvmField
    val differ = AsyncListDiffer<MediaItem>(this, ListDiffCallback(0))
    val clickHandler = SwitchClickListener(this, 8)
    @JvmField
    var onItemClicked : ((Int) -> Unit)? = null
    @JvmField
    var onSelectionChanged : ((Int) -> Unit)? = null

    @JvmField
    var selectedCount = 0

    @JvmField
    var selectionMode = false

    @JvmField
    var onDecodeResult: ((View, Int) -> Unit)? = null

    fun getItem(pos: Int): MediaItem {
        return differ.currentList[pos]
    }

    // Second name of currentList, used by ItemLongClickListener.
    fun getCurrentList2(): List<MediaItem> = currentList

    fun clearSelection() {
        for (item in differ.currentList) {
            item.isSelected = false
        }
        selectedCount = 0
        // Rebinds every row so the check circles go away; selectionMode itself is left unchanged.
        notifyItemRangeChanged(0, differ.currentList.size)
    }

    fun getPositionOf(view: View): Int? {
        // layoutPosition can be -1 when the holder has no position, so any value outside the
        // current list's bounds yields null and callers skip the view.
        val pos = (recyclerView.getChildViewHolder(view) as ImageViewHolder).layoutPosition
        return if (pos >= 0 && pos < differ.currentList.size) pos else null
    }

    fun toggleSelection(view: View) {
        getPositionOf(view)?.apply {
            // Flips the row's flag and keeps selectedCount in step: with 2 selected, tapping a
            // selected row gives 1 and tapping an unselected one gives 3; the row is then rebound
            // and the listener gets the new count.
            if (differ.currentList[this].isSelected) {
                differ.currentList[this].isSelected = false
                selectedCount--
            } else {
                selectedCount++
                differ.currentList[this].isSelected = true
            }
            notifyItemChanged(this)
            onSelectionChanged?.invoke(selectedCount)
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Any exception while binding is printed and swallowed rather than thrown.
        try {
            val item = differ.currentList[position]
            holder.titleView.text = item.title //Image title
            holder.sizeView.text = item.folder //Folder name
            // Shows the text after the last dot, so "/a/b.jpg" gives "jpg"; a path with no dot
            // gives lastIndexOf -1, so the whole path is shown.
            holder.extensionView.text = item.filePath.substring(item.filePath.lastIndexOf(".") + 1) //Extension

            if (selectionMode) {
                DensityUtils.hide(holder.moreButton)
                if (item.isSelected) {
                    DensityUtils.show(holder.checkedCircle)
                    DensityUtils.hide(holder.uncheckedCircle)
                } else {
                    DensityUtils.show(holder.uncheckedCircle)
                    DensityUtils.hide(holder.checkedCircle)
                }
                // In selection mode thumbnails are dimmed to 30% opacity behind the check circles.
                holder.thumbnailView.alpha = .3f
            } else {
                DensityUtils.show(holder.moreButton)
                DensityUtils.hide(holder.uncheckedCircle)
                DensityUtils.hide(holder.checkedCircle)
                holder.thumbnailView.alpha = 1f
            }

            val transitionOptions = DrawableTransitionOptions()
            transitionOptions.crossFade(thumbnailOptions)
            Glide.with(fragment)
                    .load(item.getMediaUri())
                    .transition(transitionOptions)
                    .centerCrop()
                    .into(holder.thumbnailView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_images, parent, false)
        // The single clickHandler receives clicks from both the more button and the card, while a
        // new long-click listener is created for each row.
        view.findViewById<ImageButton>(R.id.show_more)!!.setOnClickListener(clickHandler)
        view.findViewById<CardView>(R.id.root)!!.setOnClickListener(clickHandler)
        view.findViewById<CardView>(R.id.root)!!.setOnLongClickListener(ItemLongClickListener(this, 0))
        return ImageViewHolder(view)
    }
}
