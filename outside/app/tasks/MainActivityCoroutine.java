/*
 * Coroutine body that saves the activity's framebuffer. The save holds RenderView.frameLock, so it
 * never overlaps other code synchronized on that lock. f makes a fresh instance bound to the
 * completion and runs h directly with Unit, returning Unit without suspending.
 */
package app.tasks;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.vac.RenderView;

public final class MainActivityCoroutine extends r9.f_2 implements w9.p_2 {
    public final MainActivity activity;

	public MainActivityCoroutine(MainActivity activity, p9.e_2 uCont) {
		super(uCont);
		this.activity = activity;
	}
	
	@Override
    public final Object h(Object result) {
        com.bumptech.glide.c_2.I(result);
        MainActivity activity = this.activity;
        synchronized (RenderView.frameLock) {
            activity.saveFramebuffer();
        }

        return m9.h_2.a;
    }

    @Override
    public final p9.e_2 b(Object value, p9.e_2 completion) {
        return new MainActivityCoroutine(this.activity, completion);
    }

    @Override
    public final Object f(Object scope, Object completion) {
        MainActivityCoroutine coroutine = (MainActivityCoroutine) this.b((fa.m_2) scope, (p9.e_2) completion);
        m9.h_2 unit = m9.h_2.a;
        coroutine.h(unit);
        return unit;
    }
}
