/*
 * Checks the premium screen in both states. When free, the buy button shows, and with no billing
 * service in the test a tap only brings up the billing-unavailable toast. When premium, the button
 * is hidden.
 */
package premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.premium.PremiumActivity;
import com.tcc.android.torinogranata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    final TCCApplication app = (TCCApplication) RuntimeEnvironment.getApplication();

    @Test
    public void notPremiumOffersTheSubscriptionAndBillingIsUnavailable() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        assertEquals(app.getString(R.string.i18n_premium_version_free), activity.statusView.getText().toString());
        assertEquals(View.VISIBLE, activity.buyButton.getVisibility());

        activity.buyButton.performClick();
        // Idling lets the posted work run before the latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.premium_billing_unavailable), ShadowToast.getTextOfLatestToast());
        // The failed purchase leaves both the application flag and AppUtils.isPremium false.
        assertFalse(app.isPremium);
        assertFalse(AppUtils.isPremium(app));
    }

    @Test
    public void withPremiumSetItShowsThePremiumText() {
        // The flag is set before the activity is built, so the screen sees it when it is created.
        app.setPremium(true);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        assertEquals(app.getString(R.string.i18n_premium_version_pay), activity.statusView.getText().toString());
        assertEquals(View.GONE, activity.buyButton.getVisibility());
    }
}
