/*
 * Offers three preset reasons and a free-text field, and returns the chosen text to the caller as
 * the "reason" extra with RESULT_OK. Leaving by back or the toolbar arrows gives RESULT_CANCELED
 * with no data.
 */
package ru.teldania.ui.create.reason

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import ru.teldania.R

class ReasonListActivity : AppCompatActivity() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow goes through onBackPressed so it also reports RESULT_CANCELED.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called, so the cancel result is always set before finishing.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reason_list)

        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }

        // Each preset row returns its literal display text as the reason.
        findViewById<LinearLayout>(R.id.dtp).setOnClickListener {
            val result = Intent()
            result.putExtra("reason", "ДТП")
            setResult(RESULT_OK, result)
            finish()
        }

        findViewById<LinearLayout>(R.id.gai).setOnClickListener {
            val result = Intent()
            result.putExtra("reason", "Регистрация в ГАИ")
            setResult(RESULT_OK, result)
            finish()
        }

        findViewById<LinearLayout>(R.id.polomka).setOnClickListener {
            val result = Intent()
            result.putExtra("reason", "Поломка")
            setResult(RESULT_OK, result)
            finish()
        }

        // Only the Done action returns a result, and the text is sent even when empty. Returning
        // true marks every editor action as handled.
        findViewById<EditText>(R.id.my_reason).setOnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                val result = Intent()
                result.putExtra("reason", findViewById<EditText>(R.id.my_reason).text.toString())
                setResult(RESULT_OK, result)
                finish()
            }
            true
        }
    }
}
