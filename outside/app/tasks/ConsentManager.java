/*
 * Drives the consent flow for one activity. The constructor fetches the consent information, keeps
 * it in consentInfo and submits a request on the executor held in that information's b field, with
 * ConsentFormCallbacks handling both outcomes. showConsentForm must be called on the main thread.
 * It builds the form, loads its HTML into a transparent WebView with JavaScript enabled, and
 * registers ConsentFormCallbacks to hear whether loading succeeded; consentForm is filled in later
 * by those callbacks.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.pellania.blurimage.MainActivity;

import java.util.concurrent.Executor;

import q0.v1_2;

public final class ConsentManager {
    public k7.h_2 consentForm;
    public final MainActivity activity;
    public final w9.a_2 onDone;
    public k7.f0_2 consentInfo;

	public ConsentManager(MainActivity activity, ConsentActionTask onDone) {
		m8.j_2.g(activity, "activity");
		this.activity = activity;
		this.onDone = onDone;
		b9.a_2 builder = new b9.a_2();
		builder.a = false;
		b9.a_2 params = new b9.a_2(builder);
		k7.f0_2 consentInformation = (k7.f0_2) k7.c_2.a(activity).h.c();
		m8.j_2.f(consentInformation, "getConsentInformation(...)");
		this.consentInfo = consentInformation;
		ConsentFormCallbacks onSuccess = new ConsentFormCallbacks(this);
		ConsentFormCallbacks onFailure = new ConsentFormCallbacks(this);
		c2.m_2 loader = consentInformation.b;
		((Executor) loader.e).execute(new v1_2(loader, activity, params, onSuccess, onFailure));
	}
	
	 public final void showConsentForm() {
		ConsentFormCallbacks onLoaded = new ConsentFormCallbacks(this);
		ConsentFormCallbacks onLoadFailed = new ConsentFormCallbacks(this);
		k7.j_2 formBuilder = (k7.j_2) k7.c_2.a(this.activity).e.c();
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("Method must be call on main thread.");
		}
		k7.k_2 formData = (k7.k_2) formBuilder.b.get();
		if (formData == null) {
			// With no form data the failure callback runs synchronously, so onDone is called
			// before this method returns.
			onLoadFailed.b(new k7.e0_2(3, "No available form can be built.").b());
		} else {
			v4.c_2 formComponent = (v4.c_2) formBuilder.a.c();
			formComponent.e = formData;
			k7.h_2 form = (k7.h_2) ((k7.b0_2) new b.b.a.a.e.n_2((k7.c_2) formComponent.d, formData).g).c();
			k7.m_2 webViewFactory = (k7.m_2) form.e;
			k7.n_2 webViewParams = (k7.n_2) webViewFactory.c.c();
			Handler handler = k7.w_2.a;
			q3.g_2.Z(handler);
			a4.g_2 webViewConfig = ((k7.p_2) webViewFactory.d).c();
			k7.l_2 formWebView = new k7.l_2(webViewParams, handler, webViewConfig);
			form.g = formWebView;
			formWebView.setBackgroundColor(0);
			formWebView.getSettings().setJavaScriptEnabled(true);
			formWebView.setWebViewClient(new j6.h_2(formWebView));
			form.i.set(new k7.g_2(onLoaded, onLoadFailed));
			WebView webView = form.g;
			k7.k_2 content = form.d;
			webView.loadDataWithBaseURL(content.a, content.b, "text/html", "UTF-8", null);
			// A task on the form is posted to the same handler ten seconds after loading starts.
			handler.postDelayed(new androidx.activity.g_2(form, 28), 10000L);
		}
	 }
}
