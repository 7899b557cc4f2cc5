/*
 * An address-search screen. Each edit in the field shows a progress bar, and after a 600 ms pause
 * with no further keystroke the presenter is asked for matching addresses on a timer thread.
 * showResult, the ISearchView callback, hides the bar and swaps the list into the adapter. Picking
 * a location that has a house returns it as Gson JSON under RESULT_KEY; otherwise its address goes
 * back into the field for further typing, and a map-picker result goes through the same click
 * path.
 */
package ru.teldania.ui.create.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_search_address.*
import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.ui.create.search.presenter.ISearchPresenter
import ru.teldania.ui.create.search.presenter.SearchPresenter
import ru.teldania.ui.create.search.view.ISearchView
import ru.teldania.ui.create.select.SelectOnMapActivity
import ru.teldania.util.toast
import ru.teldania.web.response.models.location.DobroLocation

class SearchAddressForMapActivity : AppCompatActivity(),
        ISearchView,
        AddressListAdapter.OnAddressClickListener {

    /**
     * Holds the pending debounce. onTextChanged cancels it and afterTextChanged replaces it, so a
     * cancelled Timer is never scheduled again.
     */
    var timer : Timer? = null

    val searchTextWatcher = object : TextWatcher{
        override fun afterTextChanged(text: Editable?) {
            // A new Timer is required because the previous one was cancelled in onTextChanged, and
            // a cancelled Timer cannot take new tasks.
            timer = Timer()

            // Empty text hides the progress bar, and the task below then skips the request.
            if(text?.toString()?.length!! > 0){
                progressBar.visibility = View.VISIBLE
            } else{
                progressBar.visibility = View.GONE

            }

            // Request is sent only if no further typing happens within 600 ms
            val reqTxt =  text?.toString()
            timer?.schedule(object : TimerTask() {
                // Runs on the Timer's own thread, not the UI thread, with the text read on the UI
                // thread when it was scheduled.
                override fun run() {
                    // The token is read when the task fires, not when it is scheduled.
                    val token = DobroPreferencesManager.getInstance(applicationContext).tokenForHeader
                    if(!TextUtils.isEmpty(reqTxt))
                        presenter?.requestAddress(token, reqTxt!!)
                }
            }, 600)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Cancelling drops the pending request. Typing "abc" quickly sends only "abc", 600 ms
            // after the last key.
            if(timer != null)
                timer?.cancel()
        }
    }

    var presenter: ISearchPresenter? = SearchPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_address)
        setSupportActionBar(search_toolbar)

        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The map row stays visible only if the caller passed EXTRA_CLICK_ON_MAP as true; a
        // missing extra counts as false.
        if (intent != null && !intent.getBooleanExtra(EXTRA_CLICK_ON_MAP, false)) {
            search_ll_click_on_map.visibility = View.GONE
        }

        search_ll_click_on_map.setOnClickListener {
            startActivityForResult(Intent(applicationContext, SelectOnMapActivity::class.java), SelectOnMapActivity.RQT_CODE_DEFAULT)
        }

        val layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        search_result_recycler.layoutManager = layoutManager
        search_result_recycler.adapter = AddressListAdapter(this)

        // The presenter gets its view before the text watcher is attached, so no request can fire
        // without one.
        presenter?.onCreate(this)

        search_edit_request.addTextChangedListener(searchTextWatcher)
        search_edit_request.requestFocus()

        search_ic_dismiss.setOnClickListener { search_edit_request.setText("") }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a queued request from reaching the presenter after the screen is
        // gone.
        timer?.cancel()
        presenter?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            SelectOnMapActivity.RQT_CODE_DEFAULT  -> {
                if (resultCode == RESULT_OK) {
                    // The map picker's location comes back as JSON and is decoded here; data is
                    // assumed present whenever the result is RESULT_OK.
                    val location = Gson().fromJson(
                            data!!.getStringExtra(SelectOnMapActivity.EXTRA_RESULT_KEY_LOCATION),
                            DobroLocation::class.java)
                    if (location != null) {
                        search_edit_request.setText(location.address)
                        // Uses the list-click path, so a picked location with a house is returned
                        // at once.
                        onClicked(location)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onClicked(location: DobroLocation?) {
        if (location == null) return

        // A house number marks the address as complete enough to return.
        if (location.house != null) {
            val value = Gson().toJson(location, DobroLocation::class.java)
            setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_KEY, value))
            NavUtils.navigateUpFromSameTask(this)
        } else {
            // setup autoComplete majik

                search_edit_request.setText(location.address + ", ")
                // Puts the cursor after the appended ", ". For address "Main St" (7 chars) the
                // text becomes "Main St, " and the selection is 9, the end.
                search_edit_request.setSelection(location.address.length + 2)
            if (location.street != null)
                // The prompt to enter a house appears only when a street is known.
                toast(R.string.enter_house)
        }
    }

    override fun showResult(list: List<DobroLocation>) {
        progressBar.visibility = View.GONE
        (search_result_recycler.adapter as AddressListAdapter).swapContent(list)
    }

    /**
     * Keys and request code that calling screens use to launch this one and read its result.
     */
    companion object {
        var RQT_CODE = 1654
            private set
        var RESULT_KEY = "SearchAddressActivity_address"
            private set

        var EXTRA_CLICK_ON_MAP = "key_extra_click_on_map"
            private set
    }
}
