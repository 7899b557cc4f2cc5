/*
 * Shows the user's formatted phone and the card chosen for payment, with rows that open the phone,
 * card and support screens and a button that logs out. Click handlers are wired once in onCreate.
 * The shown phone and card are re-read in onStart, so changes made on screens opened from here
 * appear on return. Logging out asks for confirmation first, then clears the task and starts
 * registration afresh.
 */
package ru.teldania.ui.settings

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import io.realm.Realm

import ru.teldania.TeldaniaApplication
import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.storage.realm.models.CardModel
import ru.teldania.ui.payment.PaymentActivity
import ru.teldania.ui.registration.RegistrationActivity
import ru.teldania.ui.settings.phone.PhoneActivity
import ru.teldania.ui.settings.support.EmailSupportActivity

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<Toolbar>(R.id.common_toolbar).title = getString(R.string.ui_settigns_title)
        setSupportActionBar(findViewById(R.id.common_toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<RelativeLayout>(R.id.settings_item_user_phone).setOnClickListener {
            startChangePhoneActivity()
        }

        findViewById<RelativeLayout>(R.id.settings_item_user_card).setOnClickListener {
            startCardsActivity()
        }

        findViewById<CardView>(R.id.settings_item_call_support).setOnClickListener {
            startEmailSupportActivity()
        }



        findViewById<CardView>(R.id.settings_item_exit).setOnClickListener {
            exitFromProfile()
        }


    }

    override fun onStart() {
        super.onStart()
        // This is read on every start, not only in onCreate, so a card picked on the payment
        // screen shows up on return; it is null when no selected card is stored.
        var cardSelected: String? =   DobroPreferencesManager.getInstance(this).selectedCard?.cardNumberView
        findViewById<TextView>(R.id.settings_text_user_phone).text =
            DobroPreferencesManager.getInstance(this).formattedUserPhone

        // No selected card yet: fall back to the first stored card, if any
        if (TextUtils.isEmpty(cardSelected)) {
            // A Realm instance is opened just for this lookup and closed below, whichever branch
            // runs.
            val realm = Realm.getDefaultInstance()
            val queryResult = realm.where(CardModel::class.java).findAll()
            if (queryResult.size > 0){
                cardSelected = queryResult[0].cardNumberView
                // The first stored card is saved as the selection, so later starts read it from
                // preferences and skip this query.
                DobroPreferencesManager.getInstance(this).selectedCard = queryResult[0]
            } else {
                // Nothing is saved here, so the query repeats on every start until a card exists.
                cardSelected = getString(R.string.ui_settings_default_user_card)
            }
            realm.close()

        }
        findViewById<TextView>(R.id.settings_text_user_card).text = cardSelected
    }

    fun startChangePhoneActivity() {
        startActivity(Intent(this, PhoneActivity::class.java))
    }

    fun startEmailSupportActivity() {
        startActivity(Intent(this, EmailSupportActivity::class.java))
    }

    fun startCardsActivity() {
        startActivity(Intent(this, PaymentActivity::class.java))
    }

    fun exitFromProfile() {
        val alertDlgBuilder = AlertDialog.Builder(this)
        alertDlgBuilder.setMessage(R.string.ui_exit_from)
        alertDlgBuilder.setPositiveButton(android.R.string.ok) { dialog, which ->
            (application as TeldaniaApplication).logout()
            val intent = Intent(this, RegistrationActivity::class.java)
            // NEW_TASK with CLEAR_TASK drops every activity in the current task, so back from
            // registration cannot return to the logged-out screens; finish() closes this one too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or  Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        // Cancelling only closes the dialog and leaves the user logged in.
        alertDlgBuilder.setNegativeButton(android.R.string.cancel) { dialog, which->
            dialog.dismiss()
        }

        alertDlgBuilder.show()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // The toolbar's up arrow behaves like back, and returning true marks the tap as
            // handled.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

}
