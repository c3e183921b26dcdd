/*
 * Shows the full-version offer and runs its purchase. onCreate wires the buttons, refreshes
 * Base.FullVersionPrice from the billing service and draws the offer. A tap on buy starts
 * InAppBillingService.purchase with OnPurchaseFinished as its callback, and that callback is where
 * Base.Purchased and the saved purchase state can change. ShowOffer then redraws the text and the
 * buy button from those values.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.R;
import garbeno.ambition.Security;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.InAppBillingService;

/**
 * Offer of the full version (Base.FullVersionSKU). Buying asks the store's billing service; a
 * purchase it reports is accepted only when its signed data passes Security.verifyPurchase.
 */
public class PurchaseScreenActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The store's public licence key for this app. It is not part of this source, so no purchase
     * data verifies against it.
     */
    private static final String BASE64_PUBLIC_KEY = "";

    private TextView txtOffer;
    private Button btnBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_purchase_screen);

            txtOffer = findViewById(R.id.txtOffer);
            btnBuy = findViewById(R.id.btnBuy);
            btnBuy.setOnClickListener(this);
            ImageButton btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(this);

            // A null price leaves the last known Base.FullVersionPrice in place, so the offer
            // still shows that price, or no price at all.
            String price = InAppBillingService.getInstance().getPrice(Base.FullVersionSKU);
            if (price != null) Base.FullVersionPrice = price;

            ShowOffer();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * An owner sees no buy button. Otherwise the price is added only when FullVersionPrice is not
     * empty: a price of "$2" gives "...with the full version for $2.", and an empty one ends the
     * sentence right after "version".
     */
    private void ShowOffer() {
        if (Base.Purchased) {
            txtOffer.setText("You own the full version: every character and online statistics.");
            btnBuy.setVisibility(View.GONE);
        } else {
            txtOffer.setText(String.format("Unlock every character and online statistics with the full version%s.",
                    Base.FullVersionPrice.equals("") ? "" : " for " + Base.FullVersionPrice));
            btnBuy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btnClose) {
                finish();
            } else if (v.getId() == R.id.btnBuy) {
                // The outcome arrives later through OnPurchaseFinished, and nothing on screen
                // changes until then.
                InAppBillingService.getInstance().purchase(this, Base.FullVersionSKU, this::OnPurchaseFinished);
            }
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Click event", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * There are three outcomes. OK with verified data marks and saves the purchase. OK without
     * verification leaves the state as it was. Any other code counts as not completed. ShowOffer
     * runs after each of them, so the buy button hides or stays to match Base.Purchased.
     */
    private void OnPurchaseFinished(int responseCode, String purchaseData, String dataSignature) {
        try {
            if (responseCode == InAppBillingService.RESULT_OK
                    && Security.verifyPurchase(BASE64_PUBLIC_KEY, purchaseData, dataSignature)) {
                // The flag for this run and the saved state are set together, so the two agree.
                Base.Purchased = true;
                Base.SavePurchaseState(this, true);
                Toast.makeText(this, "Thank you for your purchase!", Toast.LENGTH_LONG).show();
            } else if (responseCode == InAppBillingService.RESULT_OK) {
                Toast.makeText(this, "The purchase could not be verified.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "The purchase was not completed.", Toast.LENGTH_LONG).show();
            }
            ShowOffer();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Purchase", ExceptionHelper.DefaultErrorMessage);
        }
    }
}
