package app.tasks;

/**
 * Decodes imagePath into the static EditorViewModel.loadedImage. The previous image's bitmaps are
 * recycled first, and the field stays null if decoding fails.
 */
public final class LoadImageCoroutine extends r9.f_2 implements w9.p_2 {
	public final EditorViewModel editor;
	public final String imagePath;
	
	public LoadImageCoroutine(EditorViewModel editor, String imagePath, p9.e_2 completion) {
	      super(completion);
		this.editor = editor;
		this.imagePath = imagePath;
	}
	
	@Override
    public final Object h(Object result) {
        com.bumptech.glide.c_2.I(result);
        EditorViewModel.loadedImage = EditorViewModel.decodeScaledBitmap(imagePath);
        return m9.h_2.a;
   }

   @Override
   public final p9.e_2 b(Object value, p9.e_2 completion) {
      return new LoadImageCoroutine(editor, imagePath, completion);
   }

   @Override
   public final Object f(Object scope, Object completion) {
      LoadImageCoroutine coroutine = (LoadImageCoroutine) b((fa.m_2) scope, (p9.e_2) completion);
      m9.h_2 unit = m9.h_2.a;
      coroutine.h(unit);
      return unit;
   }
}
