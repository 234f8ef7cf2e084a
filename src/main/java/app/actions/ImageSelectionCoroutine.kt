package app.actions

import app.tasks.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets the count to 1, then clears every isSelected flag on Dispatchers.Default.
 */
suspend fun CountViewModel.imageSelectionCoroutine(images: List<MediaItem>) {
    selectedCount.value = 1
    withContext(Dispatchers.Default) {
        images.forEach { image ->
            image.isSelected = false
        }
    }
}
