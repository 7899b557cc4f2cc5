/*
 * Shows a remote web page inside the app, under a titled toolbar with an up arrow. The WebView has
 * JavaScript enabled. Its client loads every followed link in the same view and hides the
 * request_progress view when a page finishes loading. The up arrow goes through onBackPressed, so
 * leaving the screen follows the normal back handling.
 */
package ru.teldania.ui.create.details

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ru.teldania.R

class DetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        val mToolbar = findViewById<Toolbar>(R.id.common_toolbar)
        mToolbar.title = getString(R.string.ui_details_title)

        setSupportActionBar(findViewById(R.id.common_toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<WebView>(R.id.details_web_view).loadUrl("https://api.water.example/v1/price")
        findViewById<WebView>(R.id.details_web_view).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.details_web_view).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // keep navigation inside this web view
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This runs on each finished page, including pages reached by links, and nothing
                // here makes the view visible again.
                findViewById<View>(R.id.request_progress).visibility = View.GONE
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return false
    }
}
