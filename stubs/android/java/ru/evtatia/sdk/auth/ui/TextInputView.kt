// Stand-in for the sign-in SDK's text input view: a frame around one EditText.
package ru.evtatia.sdk.auth.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

class TextInputView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val editText = EditText(context).also { addView(it) }
}
