/*
 * Collects card details on an add-card screen, checks them, and passes an encrypted card
 * cryptogram plus the owner name to the presenter. The presenter calls back through the view
 * methods to show or hide progress, report failure or success, or open a 3-D Secure page. That
 * page runs in a WebView inside a dialog, and the result is decided by matching substrings of the
 * URLs it navigates to. Success refreshes the cached card table and finishes with RESULT_OK.
 * Closing the dialog finishes with RESULT_CANCELED.
 */
package ru.teldania.ui.payment.empty.add

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ru.evtatia.sdk.kassa.payments.CardCryptogram
import ru.teldania.R
import ru.teldania.ui.payment.empty.add.mvp.presenter.AddCardPresenter
import ru.teldania.ui.payment.empty.add.mvp.view.IAddCardView
import ru.teldania.util.Logger
import ru.teldania.web.cache.CacheDatabaseService

class AddCardActivity : AppCompatActivity(), IAddCardView {

    /**
     * Holds the 3-D Secure dialog so the WebView client and onDestroy can dismiss it; it stays
     * null until show3dSecure runs.
     */
    var alertDialog: AlertDialog? = null

    /**
     * Built with this view at construction; the activity forwards onCreate and onDestroy to it.
     */
    val presenter = AddCardPresenter(this)
    private val PK_CRPT = "pk_placeholder"

    // ##################################################### //
    // ###################  MVP methods ################### //
    // ##################################################### //

    override fun getContext(): Context {
     // Returns the application context, not the activity, so the 3-D Secure WebView is created
     // with it.
     return  applicationContext
    }

    override fun showProgress() {
        findViewById<View>(R.id.request_progress).visibility = View.VISIBLE
        // Disabling the button while a request runs stops a second submission of the same card.
        findViewById<Button>(R.id.add_card_btn_add).isEnabled = false
    }

    override fun hideProgress() {
        findViewById<View>(R.id.request_progress).visibility = View.GONE
        findViewById<Button>(R.id.add_card_btn_add).isEnabled = true
    }

    override fun onFailure(message: String) {
        var msg = message

        // An empty or blank-free empty message falls back to the generic network error text.
        if (TextUtils.isEmpty(message)) {
            msg = getString(R.string.default_network_error)
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess() {
        Toast.makeText(this, R.string.ui_add_card_success, Toast.LENGTH_SHORT).show()
        // Starts refreshing the cached card table; the caller shows the new card once it is stored.
        CacheDatabaseService.startCacheTable(applicationContext, CacheDatabaseService.CacheContract.TABLE_CARDS)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * The dialog stacks the WebView, a hidden EditText and a centred progress view in one
     * RelativeLayout; the progress view stays until the first page finishes.
     */
    override fun show3dSecure(outUrl: String, query: String) {
        val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
        builder.setTitle(getString(R.string.ui_title_web_view_submit))
        builder.setCancelable(false)

        val webView = WebView(getContext())
        val layout = RelativeLayout(this)
        layout.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        val hiddenInput = EditText(this)
        hiddenInput.visibility = View.GONE

        val progressBar = View.inflate(this, R.layout.include_progress_view_new, null)
        val progressBarLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        progressBar.layoutParams = progressBarLayoutParams

        layout.addView(webView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        layout.addView(hiddenInput, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layout.addView(progressBar)

        val settings = webView.settings
        // JavaScript is enabled for the pages loaded inside the 3-D Secure dialog.
        settings.javaScriptEnabled = true

        webView.webViewClient = object : WebViewClient() {
            // Returns true in every case, so the WebView never handles navigation itself; any URL
            // that is neither a success nor a failure match is reloaded here.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Logger.logd("WEB_VIEW", url)

                when {
                    // The checks are substring matches tested in order, so a URL containing both
                    // "success" and "fail" counts as success.
                    url.contains("success") -> {
                        alertDialog?.dismiss()
                        // Calling onSuccess finishes the activity with RESULT_OK; the failure
                        // branch only shows a toast and leaves the screen open.
                        onSuccess()
                    }
                    url.contains("fail") -> {
                        alertDialog?.dismiss()
                        onFailure(getString(R.string.ui_add_card_error_3d_secure))
                    }
                    else -> view.loadUrl(url)
                }

                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }
        }

        builder.setView(layout)
        builder.setNegativeButton(R.string.ui_web_view_close, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                // Cancelling finishes the activity with RESULT_CANCELED, whatever state the 3-D
                // Secure page has reached.
                di.dismiss()
                Logger.logd(webView.url.toString())
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })

        alertDialog = builder.create()
        // The resize mode lets the dialog shrink when the keyboard opens over form fields on the
        // bank page.
        alertDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        alertDialog?.show()

        // Sends the query as a UTF-8 POST body to outUrl, after the dialog is already showing.
        webView.postUrl(outUrl, query.toByteArray(charset("UTF-8")))
    }

    // ##################################################### //
    // ##################  Override methods ################## //
    // ##################################################### //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card)

        findViewById<Toolbar>(R.id.common_toolbar).title = getString(R.string.ui_add_card_title)
        setSupportActionBar(findViewById<Toolbar>(R.id.common_toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.add_card_btn_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                addCard()
            }
        })

        findViewById<TextInputEditText>(R.id.add_card_input_expiry_date).addTextChangedListener(object : TextWatcher{
            private val space = '/'

            // The first block removes a trailing '/' that has been typed or left at length 3, so
            // deleting "12/" gives "12".
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    // For example, typing "123" gives length 3 and a digit at the end with no
                    // slash yet, so the second block inserts '/' before the last digit to make
                    // "12/3".
                    if (s.length % 3 == 0) {
                        val c = s[s.length - 1]
                        if (space == c) {
                            s.delete(s.length - 1, s.length)
                        }
                    }
                }

                if (s.isNotEmpty()) {
                    if (s.length % 3 == 0) {
                        val c = s[s.length - 1]
                        if (Character.isDigit(c)
                                && TextUtils.split(s.toString(), space.toString()).size <= 1) {
                            s.insert(s.length - 1, space.toString())
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        findViewById<TextInputEditText>(R.id.add_card_input_number).addTextChangedListener(object : TextWatcher {
            private val space = ' '

            // The same scheme groups the card number in fours. Typing a fifth digit turns "12345"
            // into "1234 5".
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    if (s.length % 5 == 0) {
                        val c = s[s.length - 1]
                        if (space == c) {
                            s.delete(s.length - 1, s.length)
                        }
                    }
                }

                if (s.isNotEmpty()) {
                    if (s.length % 5 == 0) {
                        val c = s[s.length - 1]
                        // Allowing at most three parts before an insert caps the input at three
                        // spaces. "1234 5678 90123" becomes "1234 5678 9012 3", and no space is
                        // added after that.
                        if (Character.isDigit(c)
                                && TextUtils.split(s.toString(), space.toString()).size <= 3) {
                            s.insert(s.length - 1, space.toString())
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        presenter.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        alertDialog?.dismiss()
        // Dismissing the dialog here keeps its window from outliving the activity.
        presenter.onDestroy()
    }

    // ##################################################### //
    // ##################  Other methods ##################### //
    // ##################################################### //

    fun addCard() {
        if (isEmptyValidator(findViewById(R.id.add_card_input_number), findViewById(R.id.add_card_layout_number)) ||
                lengthValidator(findViewById(R.id.add_card_input_number), findViewById(R.id.add_card_layout_number), 16)) {
            return
        }

        if (isEmptyValidator(findViewById(R.id.add_card_input_owner), findViewById(R.id.add_card_layout_owner))) {
            return
        }

        if (isEmptyValidator(findViewById(R.id.add_card_input_expiry_date), findViewById(R.id.add_card_layout_expiry_date)) ||
                lengthValidator(findViewById(R.id.add_card_input_expiry_date), findViewById(R.id.add_card_layout_expiry_date), 4)) {
            return
        }

        if (isEmptyValidator(findViewById(R.id.add_card_input_cvv), findViewById(R.id.add_card_layout_cvv)) ||
                lengthValidator(findViewById(R.id.add_card_input_cvv), findViewById(R.id.add_card_layout_cvv), 3)) {
            return
        }

        // Number, expiry and CVV leave the screen only inside the processor's cryptogram.
        val field = { id: Int -> findViewById<EditText>(id).text.toString() }
        // The cryptogram is built from the number, expiry and CVV text as typed, including
        // separators, with the PK_CRPT key.
        presenter.addCard(CardCryptogram.create(field(R.id.add_card_input_number), field(R.id.add_card_input_expiry_date),
                field(R.id.add_card_input_cvv), PK_CRPT), field(R.id.add_card_input_owner))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar home button navigates up to the parent screen instead of finishing with
            // a result.
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true when the field is empty, after focusing it and showing the empty-field error.
     * It clears the layout's previous error first, so a valid field drops a stale message.
     */
    fun isEmptyValidator(edit: EditText, layout: TextInputLayout): Boolean {
        layout.error = null
        layout.isErrorEnabled = false

        if (TextUtils.isEmpty(edit.text.toString())) {
            requestFocus(edit)
            layout.isErrorEnabled = true
            layout.error = getString(R.string.ui_add_card_error_empty_field)
            return true
        }
        return false
    }

    /**
     * Returns true when the digit count, ignoring spaces and slashes, is below length. The error
     * text is formatted with the required length.
     */
    fun lengthValidator(edit: EditText, layout: TextInputLayout, length: Int): Boolean {
        layout.isErrorEnabled = false
        layout.error = null

        if (edit.text.toString().replace(" ", "").replace("/","").length < length) {
            requestFocus(edit)
            layout.isErrorEnabled = false
            layout.error = getString(R.string.ui_add_card_error_length_field, length)
            return true
        }
        return false
    }

    private fun requestFocus(view: View) {
        // The keyboard is asked for only when the field actually took focus.
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    // ##################################################### //
    // #################  Companion object ################## //
    // ##################################################### //

    companion object {
        val RQT_CODE = 17
    }
}
