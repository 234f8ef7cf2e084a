package app.actions

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Sets the count to 1, then hands the picked Uris to ListSuspendLambda on Dispatchers.Default.
 */
suspend fun CountViewModel.imageSelectionCoroutine(images: List<Uri>) {
    selectedCount.value = 1
    @Suppress("UNCHECKED_CAST")
    withContext(Dispatchers.Default, ListSuspendLambda(this, images, null) as suspend CoroutineScope.() -> Unit)
}

/**
 * The selection job the picker launches for the picked Uris. Java builds it with a third,
 * unused completion argument, as it builds its coroutine classes.
 */
class ImageSelectionCoroutine @JvmOverloads constructor(
    private val vm: CountViewModel,
    private val uris: List<Uri>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>? = null
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.imageSelectionCoroutine(uris)
    }
}
