/*
 * Takes the phone number passed under KEY_PHONE, lets the user type a confirmation code and sends
 * both through NetworkManager.submitCode. Responses arrive at SubmitCodeListener, which resets the
 * progress view and button and, on success, leads to startMainActivity. A link in the text opens
 * OfferActivity.
 */
package ru.teldania.ui.registration.submit

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText

import ru.teldania.R
import ru.teldania.ui.main.MainActivity
import ru.teldania.web.NetworkManager
import ru.teldania.web.response.models.submit.SubmitResponse

class SubmitCodeActivity : AppCompatActivity() {

    var userPhone: String = ""
    /**
     * Created together with the activity and holding a reference to it, so the callbacks can reach
     * its views.
     */
    val submitCodeListener: SubmitCode = SubmitCodeListener(this)
    val codeTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // The button is enabled only at exactly four characters: "123" leaves it disabled,
            // "1234" enables it, and "12345" disables it again.
            if (s?.length!! == 4) {
                findViewById<Button>(R.id.submit_btn).isEnabled = true
            } else {
                findViewById<Button>(R.id.submit_btn).isEnabled = false
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_code)

        setSupportActionBar(findViewById(R.id.submit_code_toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        if (supportActionBar != null) {
            supportActionBar!!.setHomeButtonEnabled(true)
        }

        // LinkMovementMethod lets links inside the text be tapped, and the click listener also
        // opens the offer screen.
        findViewById<TextView>(R.id.submit_offer_link).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.submit_offer_link).setOnClickListener {
            openOfferActivity()
        }

        findViewById<TextInputEditText>(R.id.submit_edit_code).addTextChangedListener(codeTextWatcher)

        // The extra must be present; RegistrationActivity puts the normalized number under
        // KEY_PHONE.
        userPhone = intent?.getStringExtra(KEY_PHONE)!!

        findViewById<Button>(R.id.submit_btn).setOnClickListener {
            NetworkManager.getInstance().submitCode(userPhone, findViewById<TextInputEditText>(R.id.submit_edit_code).text.toString(), submitCodeListener)
            findViewById<View>(R.id.submit_progress).visibility = View.VISIBLE
            // Progress shows and the button stays disabled until SubmitCodeListener handles the
            // response and re-enables it.
            findViewById<Button>(R.id.submit_btn).isEnabled = false
        }
    }

    private fun openOfferActivity() {
        startActivity(Intent(applicationContext, OfferActivity::class.java))
    }

    /**
     * Internal so SubmitCodeListener can call it. finish removes this screen, and
     * FLAG_ACTIVITY_SINGLE_TOP reuses a MainActivity already at the top instead of stacking
     * another one.
     */
    internal fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Callbacks for the outcome of a code submission, implemented by SubmitCodeListener.
     */
    interface SubmitCode {
        fun OnFailureSubmit(message: String)

        fun OnSuccessSubmit(result: SubmitResponse, phone: String)
    }

    companion object {

        const val KEY_PHONE = "key_phone"
    }
}
