/*
 * Confirms a phone number change by having the user type a code and send it to the server together
 * with the saved authorization token. The phone number arrives as an intent extra under KEY_PHONE,
 * and the click handler hands the request to NetworkManager. The network layer reports back
 * through the SubmitCode callback held in submitCodeListener. A progress view and a disabled
 * submit button show the request is running, and both callback branches undo that state. On
 * success the new number is stored in preferences and the user is taken to SettingsActivity.
 */
package ru.teldania.ui.settings.phone

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.ui.registration.submit.OfferActivity
import ru.teldania.ui.settings.SettingsActivity
import ru.teldania.web.NetworkManager
import ru.teldania.web.response.models.submit.SubmitResponse

class SubmitUpdateCodeActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the intent extra, and later saved to preferences on success, so it
     * must hold the number the code was sent for.
     */
    var userPhone = ""

    /**
     * Passed to NetworkManager.submitUpdateCode, so it runs after the click handler has shown the
     * progress view and disabled the button.
     */
    val submitCodeListener: SubmitCode = object : SubmitCode {

        override fun OnSuccessSubmit(result: SubmitResponse) {
            val submitProgress: View = findViewById(R.id.submit_progress)
            submitProgress.visibility = View.GONE
            val submitBtn: Button = findViewById(R.id.submit_btn)
            submitBtn.isEnabled = true

            val preferences= DobroPreferencesManager.getInstance(applicationContext)
            // The number is stored locally only after the server accepts the code; a failure
            // leaves the saved phone unchanged.
            preferences.setPhone(userPhone)

            val intent = Intent(applicationContext, SettingsActivity::class.java)
            startActivity(intent)
            // Finishing removes this screen, so going back from SettingsActivity does not return
            // to the code entry.
            finish()

        }

        override fun OnFailureSubmit(message: String) {
            val submitProgress: View = findViewById(R.id.submit_progress)
            submitProgress.visibility = View.GONE
            val submitBtn: Button = findViewById(R.id.submit_btn)
            submitBtn.isEnabled = true

            // An empty message from the server falls back to the generic submit_code_error text.
            val msg = if (TextUtils.isEmpty(message)) getString(R.string.submit_code_error) else message
            Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
        }
    }

    val codeTextWatcher: TextWatcher = object : TextWatcher {
        // Any other length, such as 3 or 5 characters, disables the button again; `s!!` assumes
        // the framework never passes null here.
        override fun afterTextChanged(s: Editable?) {
            // The submit button is only enabled once a full four-character code is entered
            if (s!!.length == 4) findViewById<Button>(R.id.submit_btn).isEnabled = true
            else findViewById<Button>(R.id.submit_btn).isEnabled = false
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_code)

        findViewById<Toolbar>(R.id.submit_code_toolbar).title = getString(R.string.ui_submit_code_title)
        setSupportActionBar(findViewById(R.id.submit_code_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        findViewById<TextView>(R.id.submit_offer_link).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.submit_offer_link).setOnClickListener { openOfferActivity() }

        findViewById<TextInputEditText>(R.id.submit_edit_code).addTextChangedListener(codeTextWatcher)

        // The extra is required: `!!` throws when the starting intent does not carry KEY_PHONE.
        userPhone = intent?.getStringExtra(KEY_PHONE)!!
        findViewById<Button>(R.id.submit_btn).setOnClickListener {

            val preferences = DobroPreferencesManager.getInstance(applicationContext)
            // The stored token is sent as the authorization value for this request.
            val authorization: String = preferences.tokenForHeader

            NetworkManager.getInstance().submitUpdateCode(userPhone, findViewById<TextInputEditText>(R.id.submit_edit_code).text.toString(),
                authorization, submitCodeListener)

            // The progress view and the disabled button stop repeat taps until one of the
            // submitCodeListener branches restores them.
            val submitProgress: View = findViewById(R.id.submit_progress)
            submitProgress.visibility = View.VISIBLE
            findViewById<Button>(R.id.submit_btn).isEnabled = false
        }
    }

    private fun openOfferActivity () {
        val intent: Intent = Intent(applicationContext, OfferActivity::class.java)
        startActivity(intent)
    }

    /**
     * Callback contract between the network request and this screen: exactly one of the two
     * methods is expected per submitted code.
     */
    interface SubmitCode {
        fun OnSuccessSubmit(result: SubmitResponse)
        fun OnFailureSubmit(message: String)
    }

    companion object {
        /**
         * Intent extra key that callers must fill with the phone number before starting this
         * activity.
         */
        const val KEY_PHONE = "key_phone"
    }
}
