/*
 * Shows the user's current phone number, with a button that opens the screen for changing it.
 */
package ru.teldania.ui.settings.phone

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager

class PhoneActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)
        findViewById<Toolbar>(R.id.common_toolbar).title = getString(R.string.ui_user_phone_title)
        setSupportActionBar(findViewById(R.id.common_toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.user_phone_btn_chng).setOnClickListener {
            startActivity(Intent(applicationContext, ChangePhoneActivity::class.java))
        }
    }

    /**
     * The number is read in onStart rather than onCreate, so a value stored while another screen
     * was in front is shown on return.
     */
    override fun onStart() {
        super.onStart()
        val userPhone = DobroPreferencesManager.getInstance(applicationContext).formattedUserPhone
        findViewById<TextView>(R.id.ui_user_phone_text).text = userPhone
    }

}
