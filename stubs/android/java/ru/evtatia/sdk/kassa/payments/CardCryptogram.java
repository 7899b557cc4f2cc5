// Stand-in for the payment SDK's card cryptogram (ru.evtatia.sdk.kassa.payments): the card data
// encrypted with the processor's public key, which only the processor can read.
package ru.evtatia.sdk.kassa.payments;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * This stand-in encrypts nothing: the cryptogram is Base64 (standard alphabet, no line breaks) of
 * the UTF-8 JSON {"public_key", "number", "expiry" (MMYY), "cvv"}, all digits-only strings except
 * the key, so the backend stand-in can read it back.
 */
public final class CardCryptogram {

    private CardCryptogram() {
    }

    /**
     * number, expiry and cvv may be typed with separators ("4242 4242 ...", "12/25"); only their
     * digits are kept.
     */
    public static String create(String number, String expiry, String cvv, String publicKey) {
        try {
            JSONObject card = new JSONObject()
                    .put("public_key", publicKey)
                    .put("number", number.replaceAll("\\D", ""))
                    .put("expiry", expiry.replaceAll("\\D", ""))
                    .put("cvv", cvv.replaceAll("\\D", ""));
            return Base64.encodeToString(card.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
