/*
 * Shows the offer page from the offer_url string in a WebView and hides the progress view once the
 * page finishes loading. The page sits under a toolbar whose up button acts like back.
 */
package ru.teldania.ui.registration.submit

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ru.teldania.R

class OfferActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer)

        findViewById<WebView>(R.id.offer_web_view).loadUrl(getString(R.string.offer_url))
        // The progress view stays visible until onPageFinished fires for the loaded page.
        findViewById<WebView>(R.id.offer_web_view).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<View>(R.id.request_progress).visibility = View.GONE
            }
        }

        findViewById<Toolbar>(R.id.common_toolbar).title = getString(R.string.ui_offer_title)
        setSupportActionBar(findViewById(R.id.common_toolbar))

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        if (supportActionBar != null) {
            supportActionBar!!.setHomeButtonEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId

        // The toolbar's up button (android.R.id.home) goes back to the previous screen, and other
        // items get the default handling.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
