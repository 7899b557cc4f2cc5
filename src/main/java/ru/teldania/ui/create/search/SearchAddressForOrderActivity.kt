/*
 * Lets the user find an address either by typing a query or by picking a point on a map, and
 * returns the chosen location to the caller as JSON. Typed text goes through a TextWatcher that
 * waits on a Timer before asking the presenter, and the presenter's answer arrives in showResult,
 * which swaps the list contents. A tapped list item and a map result both end in onClicked, which
 * serializes the location, sets RESULT_OK and navigates up. The presenter is attached in onCreate
 * after the list adapter exists, and it is released in onDestroy after the pending timer is
 * cancelled.
 */
package ru.teldania.ui.create.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import java.util.Timer
import java.util.TimerTask

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.ui.create.search.presenter.ISearchPresenter
import ru.teldania.ui.create.search.presenter.SearchPresenter
import ru.teldania.ui.create.search.view.ISearchView
import ru.teldania.ui.create.select.SelectOnMapActivity
import ru.teldania.web.response.models.location.DobroLocation

class SearchAddressForOrderActivity : AppCompatActivity(), ISearchView,
    AddressListAdapter.OnAddressClickListener {

    /**
     * Holds only the latest debounce Timer: onTextChanged cancels it, which discards its scheduled
     * task, before afterTextChanged replaces it.
     */
    var timer: Timer? = null

    /**
     * Title resource handed on to the map screen; onCreate overwrites it from EXTRA_RQT_TITLE.
     */
    var titleId = R.string.ui_title_from

    var presenter: ISearchPresenter? = SearchPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_address)

        setSupportActionBar(findViewById(R.id.search_toolbar) as Toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }

        // A caller that omits the extra gets the same default title.
        this.titleId = intent.getIntExtra(EXTRA_RQT_TITLE, R.string.ui_title_from)

        val clickOnMap = findViewById(R.id.search_ll_click_on_map) as FrameLayout
        clickOnMap.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (intent != null) {
                    val intent = Intent(
                        applicationContext,
                        SelectOnMapActivity::class.java
                    )
                    intent.putExtra(SelectOnMapActivity.EXTRA_TITLE_ID, titleId)
                    // The picked location comes back through onActivityResult under this request
                    // code.
                    startActivityForResult(intent, SelectOnMapActivity.RQT_CODE_DEFAULT)
                }
            }
        })
        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)

        val recyclerView = findViewById(R.id.search_result_recycler) as RecyclerView
        recyclerView.layoutManager = layoutManager
        // The adapter is installed before the presenter is attached, because showResult casts it
        // to AddressListAdapter.
        recyclerView.adapter = AddressListAdapter(this)
        presenter?.onCreate(this)

        val searchField = findViewById(R.id.search_edit_request) as EditText
        searchField.addTextChangedListener(searchTextWatcher)
        searchField.requestFocus()

        val dismissButton = findViewById(R.id.search_ic_dismiss) as ImageButton
        dismissButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val searchRequest = findViewById(R.id.search_edit_request) as EditText

                // This fires the watcher with empty text, which hides the progress bar and skips
                // the request.
                searchRequest.setText("")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any search still waiting on the timer before the presenter is released.
        timer?.cancel()
        presenter?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only map results are handled; other request codes and cancelled results are ignored.
        if (requestCode == SelectOnMapActivity.RQT_CODE_DEFAULT) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val locationJson =
                        data!!.getStringExtra(SelectOnMapActivity.EXTRA_RESULT_KEY_LOCATION)
                    Log.d("JSON", locationJson)
                    // Gson returns null for a null string, in which case nothing changes and the
                    // screen stays open.
                    val location = Gson().fromJson(locationJson, DobroLocation::class.java)
                    if (location != null) {

                        val searchRequest = findViewById(R.id.search_edit_request) as EditText
                        // Setting the text also fires the watcher and schedules a search, but
                        // onClicked leaves the screen and onDestroy cancels that timer.
                        searchRequest.setText(location.address)

                        onClicked(location)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null location is ignored; otherwise the caller reads the JSON under RESULT_KEY, and
     * navigateUpFromSameTask finishes this screen.
     */
    override fun onClicked(location: DobroLocation?) {
        if (location != null) {
            val locationJson = Gson().toJson(location, DobroLocation::class.java)
            Log.d("JSON", locationJson)
            setResult(RESULT_OK, Intent().putExtra(RESULT_KEY, locationJson))
            NavUtils.navigateUpFromSameTask(this)
        }
    }

    override fun showResult(list: List<DobroLocation>) {
        // The progress bar shown by afterTextChanged is hidden once results arrive.
        findViewById<View>(R.id.progressBar).visibility = View.GONE

        val recyclerView = findViewById(R.id.search_result_recycler) as RecyclerView
        val adapter = recyclerView.adapter as AddressListAdapter
        adapter.swapContent(list)
    }

    /**
     * Built when the activity is constructed, so it already exists when onCreate attaches it to
     * the search field.
     */
    val searchTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            timer = Timer()

            val requestLength = editable!!.toString().length

            // Typing "a" shows the progress bar; deleting back to "" hides it, and the empty check
            // below sends no request.
            if (requestLength > 0) {
                findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.progressBar).visibility = View.GONE
            }

            // the request is sent only after input has paused for 600 ms
            val addressRequest = editable?.toString()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // The text is read when the timer is scheduled, on the main thread. This runs
                    // on the Timer's background thread, so the token lookup and request happen off
                    // the main thread.
                    val tokenForHeader =
                        DobroPreferencesManager.getInstance(applicationContext).tokenForHeader
                    if (!TextUtils.isEmpty(addressRequest)) {
                        presenter?.requestAddress(tokenForHeader, addressRequest!!)
                    }
                }
            }, 600)
        }

        // Android calls this before afterTextChanged for every edit, so the previous timer dies
        // first. Typing "a" then "b" within 600 ms cancels the "a" task, and only "ab" is
        // requested.
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            if (timer != null) {
                timer?.cancel()
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }
    }

    /**
     * Keys shared with callers: EXTRA_RQT_TITLE carries the title to show, and RESULT_KEY holds
     * the returned location JSON.
     */
    companion object {
        val EXTRA_RQT_TITLE = "key_extra_rqt_title_code"

        val RESULT_KEY = "SearchAddressActivity_address"

        val RQT_CODE_FROM = 1792
        val RQT_CODE_WHERE = 1793
    }
}
