package app.ui;

import f5.d_2;

import app.ads.bridge.e2_2;

public class ConsentDismissListener implements d_2 {
    public ConsentDismissListener(BaseActivity activity) {
    }

    /**
     * Form errors are ignored here, and the callback has an empty body.
     */
    @Override
    public void b(e2_2 formError) {
    }
}
