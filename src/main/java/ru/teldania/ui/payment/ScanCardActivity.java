/*
 * Returns a scanned card number and expiry month and year to the calling screen as an OK result
 * built by Checkout, then closes.
 */
package ru.teldania.ui.payment;

import android.app.Activity;

import ru.evtatia.sdk.kassa.payments.Checkout;

public class ScanCardActivity extends Activity {

    /** Scanning is complete */
    private void onScanningDone(String number, int month, int year) {
        setResult(RESULT_OK, Checkout.createScanBankCardIntent(number, month, year));
        finish();
    }
}
