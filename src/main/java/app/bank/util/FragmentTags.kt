/*
 * Derives the tag for WebViewFragment from its simple class name.
 */
package app.bank.util

import ru.evtatia.sdk.kassa.payments.utils.WebViewFragment

object FragmentTags {
    val WEB_VIEW_FRAGMENT_TAG: String = WebViewFragment::class.java.simpleName
}
