/*
 * Lets the user pay by cash or by bank card and returns the choice to the calling screen. A cash
 * tap fills the shared mPaymentMethod and shows the accept dialog at once. A bank tap opens
 * PaymentActivity, and when this screen resumes, onResume reads the selected card from preferences
 * to either complete the model or fall back to cash. Accepting the dialog triggers
 * onSuccessAccept, which puts the model in the result under PAYMENT_METHOD_MODEL and finishes.
 */
package ru.teldania.ui.create.main

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.ui.create.AcceptDialogFragment
import ru.teldania.ui.payment.PaymentActivity

class SelectPaymentMethodActivity : AppCompatActivity(), AcceptDialogFragment.OnSuccessAcceptListener {

    /**
     * The click handlers set payment_method to 1 for cash and 2 for bank card, and card_id is the
     * chosen card. It starts as cash with card_id 0.
     */
    private val mPaymentMethod = PaymentMethodModel(1, 0)
    /**
     * Passed to AcceptDialogFragment.newInstance so the dialog knows the order's service type.
     */
    private var serviceType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_payment_method)

        // The status bar colour can only be set from API 21 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.payment_method_toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        if (intent != null) {
            // The order screen sends the service type as a String; a missing or non-numeric one gives 1.
            serviceType = intent.getStringExtra(SERVICE_TYPE_KEY)?.toIntOrNull() ?: 1
        }

        setupView()
    }

    fun setupView() {
        findViewById<TextView>(R.id.cash_view).setOnClickListener(btnCashClicked)
        findViewById<TextView>(R.id.bank_view).setOnClickListener(btnBankClicked)
    }

    val btnCashClicked = View.OnClickListener { btn ->
        if (btn != null) {
            mPaymentMethod.payment_method = 1
            // card_id is reset so that a card picked during an earlier bank attempt is not sent
            // with a cash choice.
            mPaymentMethod.card_id = 0
            showAcceptDialog()
        }
    }

    val btnBankClicked = View.OnClickListener { btn ->
        if (btn != null) {
            // Setting 2 before leaving is what tells onResume to look for a selected card on
            // return. card_id is filled there, not here.
            mPaymentMethod.payment_method = 2
            val intent = Intent(applicationContext, PaymentActivity::class.java)
            startActivity(intent)
        }
    }

    fun showAcceptDialog() {
        val dialog = AcceptDialogFragment.newInstance(serviceType)
        dialog.show(supportFragmentManager, null)
    }

    override fun onSuccessAccept() {
        val result = Intent()
        result.putExtra(PAYMENT_METHOD_MODEL, mPaymentMethod)
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * On the first start payment_method is 1, so nothing happens. After a bank tap, with no saved
     * card the model reverts to cash and a toast asks for a card. With a card whose id is 7,
     * card_id becomes 7 and the dialog opens.
     */
    override fun onResume() {
        super.onResume()
        if (mPaymentMethod.payment_method == 2) {
            val cardModel = DobroPreferencesManager.getInstance(this).selectedCard
            if (cardModel == null) {
                mPaymentMethod.payment_method = 1
                Toast.makeText(applicationContext,
                        R.string.ui_error_toast_should_select_card,
                        Toast.LENGTH_SHORT)
                        .show()
            } else {
                mPaymentMethod.card_id = cardModel.id
                showAcceptDialog()
            }
        }
    }

    companion object {
        val RQT_CODE = 273
        val PAYMENT_METHOD_MODEL = "payment_method_model"
        val SERVICE_TYPE_KEY = "service_type_key"
    }
}
