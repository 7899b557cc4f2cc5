/*
 * Provides a support form in which the user enters a contact email and a message that are then
 * sent to support. It acts as the view for SupportPresenter: the presenter is created with the
 * activity, attached in onCreate and released in onDestroy. The presenter drives the screen
 * through the ISupportView methods, showing and hiding progress and reporting success or failure.
 * One text watcher enables the send button only while both fields are filled. The keyboard Done
 * action reuses the button's click handler.
 */
package ru.teldania.ui.settings.support

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils

import ru.teldania.R
import ru.teldania.ui.create.additional.ActionEditText
import ru.teldania.ui.settings.support.mvp.presenter.ISupportPresenter
import ru.teldania.ui.settings.support.mvp.presenter.SupportPresenter
import ru.teldania.ui.settings.support.mvp.view.ISupportView

class EmailSupportActivity : AppCompatActivity(), ISupportView {

    val presenter: ISupportPresenter = SupportPresenter()

    /**
     * The presenter gets the application context, not this activity.
     */
    override fun getContext(): Context = applicationContext

    /**
     * Paired with onHideProgress. While a request is running, the send button is disabled so the
     * same message is not sent twice.
     */
    override fun onShowProgress() {
        val requestProgress: View = findViewById(R.id.request_progress)
        requestProgress.visibility = View.VISIBLE
        findViewById<Button>(R.id.support_btn_send).isEnabled = false
    }

    override fun onHideProgress() {
        val requestProgress: View = findViewById(R.id.request_progress)
        requestProgress.visibility = View.GONE
        // The button is enabled again regardless of the field contents, until the next edit runs
        // fieldsWatcher.
        findViewById<Button>(R.id.support_btn_send).isEnabled = true
    }

    override fun onSuccessResult() {
        Toast.makeText(this, R.string.ui_toast_success_sent_email, Toast.LENGTH_SHORT).show()
        // On success NavUtils leaves this screen for its parent activity in the same task.
        NavUtils.navigateUpFromSameTask(this)
    }

    override fun onFailureResult(message: String) {
        // An empty message from the presenter is replaced by the default_network_error string.
        val msg = if (TextUtils.isEmpty(message)) getString(R.string.default_network_error) else message
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Overload for errors the presenter reports as a string resource id.
     */
    override fun onFailureResult(messageResId: Int) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_support)

        // Attached before the listeners below exist, so the presenter is in place before any send
        // can happen.
        presenter.onCreate(this)

        findViewById<Toolbar>(R.id.common_toolbar).title = getString(R.string.ui_email_support_title)
        setSupportActionBar(findViewById(R.id.common_toolbar))

        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Shared by both fields. It ignores which field changed and checks both: email "a" with an
        // empty message keeps the button disabled.
        val fieldsWatcher = object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val button: Button = findViewById(R.id.support_btn_send)
                button.isEnabled = findViewById<ActionEditText>(R.id.support_edit_message).text.toString().length > 0 && findViewById<ActionEditText>(R.id.support_edit_email).text.toString().length > 0
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        }
        findViewById<ActionEditText>(R.id.support_edit_message).addTextChangedListener(fieldsWatcher)
        findViewById<ActionEditText>(R.id.support_edit_email).addTextChangedListener(fieldsWatcher)
        findViewById<ActionEditText>(R.id.support_edit_message).setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                // Pressing Done on the keyboard sends through the same click handler as the
                // button, while the button is enabled.
                if (findViewById<Button>(R.id.support_btn_send).isEnabled)
                    findViewById<Button>(R.id.support_btn_send).performClick()
                // Done is consumed even when the button is disabled; other actions return false
                // and keep default handling.
                true
            }
            else {
                false
            }
        }
        findViewById<Button>(R.id.support_btn_send).setOnClickListener {
            val contact = findViewById<ActionEditText>(R.id.support_edit_email).text.toString()
            val message = findViewById<ActionEditText>(R.id.support_edit_message).text.toString()
            // The email field's text is passed as the contact argument.
            presenter.sendEmailToSupport(contact, message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter when the activity is destroyed; results reported after this point
        // are not shown by this screen.
        presenter.onDestroy()
    }

}
