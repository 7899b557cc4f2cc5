/*
 * Reformats an expiry date into MM/YY form as the user types. Each edit keeps only the digits,
 * checks the month digits and puts a slash after the first two digits. The result then replaces
 * the whole field.
 */
package app.bank.util

import android.text.Editable
import android.text.TextWatcher

class ExpiryDateWatcher : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    private var lastText: String? = null

    fun formatExpiry(value: String): String {
        val length = value.length
        return if (length > 2) value.substring(0, 2) + '/' + value.substring(2, length) else value
    }

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        // Replacing the text below calls this method again, and this guard ends that loop. For
        // example, "5" becomes "05", which comes back once as "05" and is then left as it is.
        if (text == lastText) return
        lastText = text
        val digits = StringBuilder()
        val length = text.length
        for (i in 0 until length) {
            val c = text[i]
            if (Character.isDigit(c)) digits.append(c)
        }
        var result = digits.toString()
        val resultLength = result.length

        if (resultLength > 0) {
            // The slash is stripped with the other non-digits and added back, so "0512" and
            // "05/12" both give "05/12".
            when (result.get(0)) {
                '0' -> {
                    if (resultLength > 1) {
                        // Drops the second zero, so "00" becomes "0" and month 00 cannot be typed.
                        if (result.get(1) == '0') result = result.substring(0, 1)
                    }
                    result = formatExpiry(result)
                }
                '1' -> {
                    if (resultLength > 1) {
                        val secondDigit = result.get(1)
                        // Only months 10 to 12 are allowed, so "13" falls back to "1". A lone "1"
                        // is left unformatted while the user may still type a second digit.
                        when (secondDigit) {
                            '0', '1', '2' -> result = formatExpiry(result)
                            else -> result = result.substring(0, 1)
                        }
                    }
                }
                else -> { //first digit >1
                    // A first digit from 2 to 9 can only be a one-digit month, so "5" becomes
                    // "05". Any longer text that starts with such a digit is cleared.
                    if (resultLength == 1) {//add 0 before number
                        result = "0$result"
                    } else { //skip this number
                        result = ""
                    }
                }
            }
        }
        s.replace(0, s.length, result)
    }
}
