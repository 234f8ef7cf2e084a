package app.tasks;

public final class ConsentRetry {
    public final ConsentManager manager;

	public ConsentRetry(ConsentManager manager) {
		this.manager = manager;
	}
	
	/**
	 * onDone runs for every status value; unless consent is obtained (3), a fresh form is then loaded.
	 */
	public final void retryConsent() {
        ConsentManager manager = this.manager;
        m8.j_2.g(manager, "this$0");
        k7.f0_2 consentInformation = manager.consentInfo;
        if (consentInformation == null) {
            m8.j_2.s("consentInformation");
            throw null;
        }
        // Status 3 ends here; the new form's callback would run onDone again.
        switch (consentInformation.a.b.getInt("consent_status", 0)) {
            case 3:
                manager.onDone.c();
                return;
            default:
                manager.onDone.c();
        }

        manager.showConsentForm();
	}
}
