/*
 * Filters each piece of typed or pasted text. It first removes every match of the given regular
 * expression, then trims characters up to and including a space from both ends.
 */
package app.bank.util

import android.text.InputFilter
import android.text.Spanned

class RegexInputFilter(private val pattern: String) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        val input = source.subSequence(start, end).toString()
        // The pattern matches what is removed, not what is kept. The regex is compiled again on
        // every call.
        val output = input.replace(pattern.toRegex(), "")
        // Code for Trim
        var first = 0
        var last = output.length - 1
        var startFound = false

        // The loop moves first forward past leading whitespace, then moves last back past trailing
        // whitespace. Because it trims each insertion on its own, typing a single space yields ""
        // and the space is dropped.
        while (first <= last) {
            val codeIndex = if (!startFound) first else last
            val isWhitespace = output[codeIndex] <= ' '
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true
                } else {
                    first++
                }
            } else {
                if (!isWhitespace) break
                last--
            }
        }
        // If nothing is left, last is -1 and this returns an empty string.
        return output.subSequence(first, last + 1).toString()
    }
}
