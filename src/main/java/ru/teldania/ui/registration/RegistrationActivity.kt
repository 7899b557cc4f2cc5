/*
 * Collects a phone number, normalizes it and asks RegistrationPresenter to request a code for it,
 * acting as the presenter's RegistrationView. The presenter is attached in onCreate and released
 * in onDestroy. Between those calls, showProgress and hideProgress lock and unlock the request
 * button, and onResultSuccess opens SubmitCodeActivity with the normalized number held in
 * mUserPhone.
 */
package ru.teldania.ui.registration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ru.teldania.R
import ru.teldania.ui.registration.mvp.presenter.RegistrationPresenter
import ru.teldania.ui.registration.mvp.presenter.RegistrationPresenterImpl
import ru.teldania.ui.registration.mvp.view.RegistrationView
import ru.teldania.ui.registration.submit.SubmitCodeActivity
import ru.teldania.util.PhoneFormatter

class RegistrationActivity : AppCompatActivity(), RegistrationView {

    /**
     * Written by the button click before the request is sent, and read by startSubmitActivity when
     * the success callback arrives.
     */
    var mUserPhone: String = ""
    val presenter: RegistrationPresenter? = RegistrationPresenterImpl()

    override fun getContext(): Context = this

    override fun onResultError(message: String?) {
        // A null or empty message falls back to the default network error text.
        val error = if(TextUtils.isEmpty(message)) getString(R.string.default_network_error) else message
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

    override fun onResultSuccess() {
        startSubmitActivity()
    }

    override fun showProgress() {
        findViewById<View>(R.id.registration_progress).visibility = View.VISIBLE
        // Disabling the button while progress shows keeps a second request from being sent;
        // hideProgress re-enables it.
        findViewById<Button>(R.id.registration_btn_get).isEnabled = false
    }

    override fun hideProgress() {
        findViewById<View>(R.id.registration_progress).visibility = View.GONE
        findViewById<Button>(R.id.registration_btn_get).isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        presenter?.onCreate(this)

        findViewById<Toolbar>(R.id.common_toolbar).title = getString(R.string.ui_registration_title)
        setSupportActionBar(findViewById(R.id.common_toolbar))

        findViewById<Button>(R.id.registration_btn_get).setOnClickListener {
            val phone = findViewById<EditText>(R.id.registration_edit_phone).text.toString()
            // Keeps only digits, so "+7 (912) 345-67-89" becomes "79123456789", which the next
            // step turns into "89123456789".
            val clearNumber = phone.replace("[^\\d]".toRegex(), "")
            // The first digit is always replaced with "8"
            mUserPhone = "8"+clearNumber.substring(1)
            // mUserPhone is assigned first so the number is already in place when a success
            // callback opens the next screen.
            presenter?.onRequestCode(mUserPhone)
        }

        // Two watchers share this field: PhoneFormatter is registered first, then the listener
        // that gates the button.
        findViewById<EditText>(R.id.registration_edit_phone).addTextChangedListener(PhoneFormatter(findViewById<EditText>(R.id.registration_edit_phone)))
        findViewById<EditText>(R.id.registration_edit_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val number = s?.replace("[^\\d]".toRegex(), "")
                // The button is enabled only when the text holds exactly 11 digits, whatever
                // formatting characters surround them.
                findViewById<Button>(R.id.registration_btn_get).isEnabled = number!!.length == 11
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter attached in onCreate.
        presenter?.onDestroy()
    }

    private fun startSubmitActivity() {
        val intent = Intent(applicationContext, SubmitCodeActivity::class.java)
        intent.putExtra(SubmitCodeActivity.KEY_PHONE, mUserPhone)
        startActivity(intent)
        // finish drops this screen from the back stack, so going back from the code screen does
        // not return here.
        finish()
    }
}
