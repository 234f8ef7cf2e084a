package app.blur

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// The tasks of this package in the form their Kotlin callers use: each call runs the task's body
// at once, on the caller's thread.

fun ClearBuffer(holder: ImageHolder) {
    ClearBuffer(holder, null).invokeSuspend(Unit)
}

fun ApplyProgress(holder: ImageHolder) {
    ApplyProgress(holder, null).invokeSuspend(Unit)
}

fun RedrawBuffer(holder: ImageHolder) {
    RedrawBuffer(holder, null).invokeSuspend(Unit)
}

fun ClearBlackOverlay(holder: ImageHolder) {
    ClearBlackOverlay(holder, null).invokeSuspend(Unit)
}

fun ClearBlackCanvas(holder: ImageHolder) {
    ClearBlackCanvas(holder, null).invokeSuspend(Unit)
}

/** Renders the effect at this strength into the loaded image's bitmap (BlurEngine's body). */
suspend fun BlurEngine.updateProgress(progress: Float) {
    suspendCoroutineUninterceptedOrReturn<Unit> { updateProgress(progress, it) }
}
