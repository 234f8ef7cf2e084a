package app.tasks;

public final class ConsentRetry {
    public final ConsentManager manager;

	public ConsentRetry(ConsentManager manager) {
		this.manager = manager;
	}
	
	/**
	 * onDone runs for every status value, and then a fresh form is loaded.
	 */
	public final void retryConsent() {
        ConsentManager manager = this.manager;
        m8.j_2.g(manager, "this$0");
        k7.f0_2 consentInformation = manager.consentInfo;
        if (consentInformation == null) {
            m8.j_2.s("consentInformation");
            throw null;
        }
        // Status 3 and all other values take the same path.
        switch (consentInformation.a.b.getInt("consent_status", 0)) {
            case 3:
                manager.onDone.c();
                break;
            default:
                manager.onDone.c();
        }

        manager.showConsentForm();
	}
}
