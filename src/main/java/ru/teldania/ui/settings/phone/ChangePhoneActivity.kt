/*
 * Lets the user enter a new phone number and request a confirmation code for it, acting as the
 * view for the presenter it creates. The presenter gets this activity in onCreate and is released
 * in onDestroy. In between, it toggles the progress indicator and reports through onResultSuccess
 * or onResultError. On success the number is handed to the code confirmation screen and this
 * screen closes.
 */
package ru.teldania.ui.settings.phone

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
import ru.teldania.ui.registration.mvp.view.RegistrationView
import ru.teldania.ui.settings.phone.mvp.presenter.ChangePhonePresenterImpl
import ru.teldania.ui.settings.phone.mvp.presenter.IChangePhonePresenter
import ru.teldania.util.PhoneFormatter

class ChangePhoneActivity : AppCompatActivity(), RegistrationView{

    /**
     * Holds the normalized number from the last request, so the success callback passes the same
     * value to the confirmation screen.
     */
    var mUserPhone: String = ""
    val presenter: IChangePhonePresenter = ChangePhonePresenterImpl()

    override fun getContext(): Context = applicationContext

    override fun onResultError(error_message: String?) {
        // A null or empty message falls back to the generic network error text.
        val errorMessage = if (TextUtils.isEmpty(error_message)) {
            getString(R.string.default_network_error)
        } else {
            error_message
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    override fun onResultSuccess() {
        startSubmitActivity()
    }

    override fun showProgress() {
        findViewById<View>(R.id.request_progress).visibility = View.VISIBLE
        // Disabling the button during a request keeps repeated taps from sending more requests;
        // hideProgress re-enables it whatever the field holds.
        findViewById<Button>(R.id.change_phone_btn_get).isEnabled = false
    }

    override fun hideProgress() {
        findViewById<View>(R.id.request_progress).visibility = View.GONE
        findViewById<Button>(R.id.change_phone_btn_get).isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)
        presenter.onCreate(this)
        findViewById<Toolbar>(R.id.common_toolbar).title = getString(R.string.ui_user_phone_title)
        setSupportActionBar(findViewById(R.id.common_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        findViewById<Button>(R.id.change_phone_btn_get).setOnClickListener {
            val userPhone =  findViewById<EditText>(R.id.change_phone_edit_phone).text.toString()
            // Every non-digit is stripped, e.g. "+7 (900) 000-00-00" gives "79000000000" and then
            // "89000000000" below.
            val userPhoneRaw = userPhone.replace("[^\\d]".toRegex(), "")
            // Replace the leading digit with the domestic "8" prefix
            mUserPhone = "8${userPhoneRaw.substring(1)}"
            presenter.onRequestCode(mUserPhone)
        }

        findViewById<EditText>(R.id.change_phone_edit_phone)
            .addTextChangedListener(PhoneFormatter(findViewById(R.id.change_phone_edit_phone)))
        findViewById<EditText>(R.id.change_phone_edit_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Only digits are counted, so formatting punctuation doesn't matter: exactly 11 digits
            // enables the request button, any other count disables it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val rawText = s!!.replace("[^\\d]".toRegex(), "")
                if (rawText.length == 11){
                    findViewById<Button>(R.id.change_phone_btn_get).isEnabled = true
                } else {
                    findViewById<Button>(R.id.change_phone_btn_get).isEnabled = false
                }
            }

        })


    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    private fun startSubmitActivity(){
        val intent = Intent(applicationContext, SubmitUpdateCodeActivity::class.java)
        intent.putExtra(SubmitUpdateCodeActivity.KEY_PHONE, mUserPhone)
        startActivity(intent)
        // Finishing after the start keeps this screen off the back stack.
        finish()
    }
}
