/*
 * Robolectric tests that press the buy button of PurchaseScreenActivity. They check that the
 * purchase stays off, both in Base.Purchased and as read by Base.GetPurchaseState, and which toast
 * explains why. Base.Purchased is static, so it is cleared before and after each test, and
 * tearDown uninstalls any billing answer so it cannot reach the next test.
 */
package garbeno.ambition.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import garbeno.ambition.Base;
import garbeno.ambition.R;

import android.content.Context;
import android.widget.Button;

import com.android.vending.billing.PaidBillingAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Base.Purchased = false;
    }

    @After
    public void tearDown() {
        PaidBillingAnswer.uninstall();
        Base.Purchased = false;
    }

    private void buy() {
        // Builds a new screen on each call. The billing answer has to be installed, or left out,
        // before the click.
        PurchaseScreenActivity activity = Robolectric.setupActivity(PurchaseScreenActivity.class);
        Button btnBuy = activity.findViewById(R.id.btnBuy);
        btnBuy.performClick();
    }

    @Test
    public void buyAnsweredUnpaidLeavesTheFreeVersion() {
        // With no answer installed, the billing service answers unpaid.
        buy();

        assertFalse(Base.Purchased);
        assertFalse(Base.GetPurchaseState(context));
        assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidAnswerWhoseDataFailsVerificationIsRefused() {
        // Installs a paid answer whose purchase data and signature must not pass the app's
        // verification.
        PaidBillingAnswer.install("{\"productId\":\"online.allcards\",\"purchaseState\":0}", "c2lnbmF0dXJl");

        buy();

        assertFalse(Base.Purchased);
        assertFalse(Base.GetPurchaseState(context));
        assertEquals("The purchase could not be verified.", ShadowToast.getTextOfLatestToast());
    }
}
