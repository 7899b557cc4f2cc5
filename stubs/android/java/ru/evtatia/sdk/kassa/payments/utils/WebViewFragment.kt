// Stand-in for the payment SDK's web page fragment: only its class (its name is a fragment tag).
package ru.evtatia.sdk.kassa.payments.utils

import androidx.fragment.app.Fragment

class WebViewFragment : Fragment()
