/*
 * Receives the result of a consent request or form load started by ConsentManager, and one
 * instance serves as both the success and the failure callback. On success, a stores the form on
 * the manager and shows it only when the stored consent_status is 2, on the main thread, in a
 * full-screen, non-cancelable, translucent dialog. Every other status, and every failure passed to
 * b, goes straight to the manager's onDone.
 */
package app.tasks;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Window;

import com.google.android.gms.internal.ads.qm0;
import com.pellania.blurimage.MainActivity;

public final class ConsentFormCallbacks implements b9.c_2, b9.b_2 {
    public final ConsentManager owner;

	public ConsentFormCallbacks(ConsentManager owner) {
		this.owner = owner;
	}
	
	@Override
    public final void a(k7.h_2 loadedForm) {
        ConsentManager manager = this.owner;
        m8.j_2.g(manager, "this$0");
        manager.consentForm = loadedForm;

        k7.f0_2 consentInformation = manager.consentInfo;
        if (consentInformation == null) {
            m8.j_2.s("consentInformation");
            throw null;
        }
        // status 2: consent is required, so the form is shown
        if (consentInformation.a.b.getInt("consent_status", 0) == 2) {
            k7.h_2 form = manager.consentForm;
            if (form == null) {
                m8.j_2.s("consentForm");
                throw null;
            }
            ConsentRetry retry = new ConsentRetry(manager);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Method must be call on main thread.");
            }
            // compareAndSet lets each form be shown once: a second attempt builds an error instead
            // of showing and falls back to ConsentRetry.retryConsent, which runs onDone and,
            // unless the status is 3, loads a new form.
            if (!form.h.compareAndSet(false, true)) {
                (new k7.e0_2(3, "ConsentForm#show can only be invoked once.")).b();
                retry.retryConsent();
            } else {
                MainActivity activity = manager.activity;
                k7.f_2 lifecycleCallbacks = new k7.f_2(form, activity);
                form.a.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                form.k.set(lifecycleCallbacks);
                form.b.a = activity;

                Dialog dialog = new Dialog(activity, 
                        android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(form.g);
                dialog.setCancelable(false);
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow == null) {
                    (new k7.e0_2(3, "Activity with null windows is passed in.")).b();
                    retry.retryConsent();
                } else {
                    // -1 is MATCH_PARENT for both sides and ColorDrawable(0) is fully transparent,
                    // so the dialog covers the activity while only the form view is visible.
                    dialogWindow.setLayout(-1, -1);
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                    form.j.set(retry);
                    dialog.show();
                    form.f = dialog;
                    form.g.a("UMP_messagePresented", "");
                }
            }
        } else {
            // Any status other than 2 skips the form, so completion is reported at once.
            manager.onDone.c();
        }
    }

    @Override
    public final void b(qm0 error) {
        ConsentManager manager = this.owner;
        m8.j_2.g(manager, "this$0");
        manager.onDone.c();
    }
}
