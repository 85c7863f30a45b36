/*
 * Shows a donate button that asks Billing to buy the product named by DONATION. On success the
 * screen closes; otherwise it stays open and its status line says the donation was not completed.
 * checkForDonation asks Billing whether that same product was already bought.
 */
package com.fa.donation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fa.sonatic.client.R;

import billing.Billing;

/**
 * Asks for a donation, which opens the settings that check for one.
 */
public class DonateActivity extends AppCompatActivity {

    /**
     * The one product id passed to both Billing.purchase and Billing.isPurchased.
     */
    public static final String DONATION = "donation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        findViewById(R.id.donate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Billing.purchase(DonateActivity.this, DONATION)) {
                    finish();
                } else {
                    ((TextView) findViewById(R.id.donate_status)).setText(R.string.donate_not_completed);
                }
            }
        });
    }

    public static boolean checkForDonation(Activity activity) {
        return Billing.isPurchased(DONATION);
    }
}
