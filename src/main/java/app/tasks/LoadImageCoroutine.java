/*
 * Coroutine body that decodes the image at imagePath. The result, which may be null, goes into the
 * static EditorViewModel.loadedImage rather than onto the editor instance. invoke builds a fresh
 * instance with the given completion and runs invokeSuspend directly with Unit, so decoding
 * happens on the calling thread.
 */
package app.tasks;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final EditorViewModel editor;
	public final String imagePath;
	
	public LoadImageCoroutine(EditorViewModel editor, String imagePath, Continuation completion) {
	      super(2, completion);
		this.editor = editor;
		this.imagePath = imagePath;
	}
	
	@Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // decodeScaledBitmap recycles the previous session's bitmaps and clears the field before
        // this assignment replaces it.
        EditorViewModel.loadedImage = EditorViewModel.decodeScaledBitmap(imagePath);
        return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new LoadImageCoroutine(editor, imagePath, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      LoadImageCoroutine coroutine = (LoadImageCoroutine) create(scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }
}
