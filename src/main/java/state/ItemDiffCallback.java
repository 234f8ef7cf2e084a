/*
 * Tells the list differ which rows are the same item and which of those must be redrawn, for both
 * project rows and image rows. The old item's class picks the branch, and the new item is cast to
 * that same class.
 */
package state;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import app.tasks.MediaItem;
import data.ProjectItem;

/**
 * The list diff of both list screens: an image row is the same row while its media id and path
 * stay, a project row while its id stays; a row is redrawn when what it shows changes.
 */
public abstract class ItemDiffCallback<T> extends DiffUtil.ItemCallback<T> {
    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        // Both arguments are cast by the old item's type, so the differ must only compare items of
        // one kind.
        if (oldItem instanceof ProjectItem) {
            return ((ProjectItem) oldItem).id == ((ProjectItem) newItem).id;
        }
        MediaItem oldImage = (MediaItem) oldItem;
        MediaItem newImage = (MediaItem) newItem;
        // Both the media id and the path must match, so an image whose path changes counts as a
        // new row: it is removed and inserted, not redrawn.
        return oldImage.mediaId == newImage.mediaId && Objects.equals(oldImage.filePath, newImage.filePath);
    }

    @Override
    public boolean areContentsTheSame(T oldItem, T newItem) {
        if (oldItem instanceof ProjectItem) {
            ProjectItem oldProject = (ProjectItem) oldItem;
            ProjectItem newProject = (ProjectItem) newItem;
            // Objects.equals treats two null names or two null file names as equal, so a null on
            // both sides does not force a redraw.
            return Objects.equals(oldProject.name, newProject.name) && oldProject.size == newProject.size
                    && oldProject.date == newProject.date && Objects.equals(oldProject.fileName, newProject.fileName);
        }
        MediaItem oldImage = (MediaItem) oldItem;
        MediaItem newImage = (MediaItem) newItem;
        // mediaId is left out because areItemsTheSame has already matched it; only the shown
        // title, folder and path decide a redraw.
        return Objects.equals(oldImage.title, newImage.title) && Objects.equals(oldImage.folder, newImage.folder)
                && Objects.equals(oldImage.filePath, newImage.filePath);
    }
}
