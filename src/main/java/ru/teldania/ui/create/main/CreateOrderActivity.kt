/*
 * Collects the details of a service order on one screen and submits it. A plan passed in as JSON
 * seeds a RequestOrderModel, and every control then writes into that shared mOrder: the date and
 * time pickers set delivery_at, the text fields set notes and coupon, and the address, reason and
 * payment screens report back through onActivityResult. Submission starts only when the payment
 * screen returns OK. onActivityResult records the method and calls onSuccessAccept, which runs
 * onPrepareOrderModel and sends RequestCreateOrder; on success its listener opens
 * ExecutionActivity. A Realm instance is opened in onCreate and closed in onDestroy.
 */
package ru.teldania.ui.create.main

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat

import com.google.gson.Gson

import io.realm.Realm
import io.realm.RealmResults

import java.util.Calendar

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.storage.realm.models.PlanRealmModel
import ru.teldania.storage.realm.models.ServiceRealmModel
import ru.teldania.ui.create.reason.ReasonListActivity
import ru.teldania.ui.create.search.SearchAddressForOrderActivity
import ru.teldania.ui.execution.ExecutionActivity
import ru.teldania.ui.settings.SettingsActivity
import ru.teldania.util.Logger
import ru.teldania.util.toDeliveryTimeFormat
import ru.teldania.util.toServerFormat
import ru.teldania.web.request.models.order.RequestOrderModel
import ru.teldania.web.response.models.location.DobroLocation
import ru.teldania.web.response.models.order.OrderModel

class CreateOrderActivity : AppCompatActivity() {

    /**
     * The order being built. It stays null when the launching intent carries no plan, and every
     * later write uses ?. so those writes then do nothing.
     */
    var mOrder: RequestOrderModel? = null

    /**
     * Pickup point. It comes from the launch extra or from the "from" address search, and
     * onPrepareOrderModel reads it as the order's delivery coordinates.
     */
    var mSelectedLocation: DobroLocation? = null
    /**
     * Drop-off point, set only by the "where" address search. onPrepareOrderModel uses it for
     * non-"help" services.
     */
    var mDestinationLocation: DobroLocation? = null

    /**
     * One calendar shared by the date and time pickers. The date listener sets year, month and
     * day, and the time listener then sets hour and minute on the same object.
     */
    val dateAndTime: Calendar = Calendar.getInstance()

    /**
     * Runs after the date step. A time earlier than now is rejected with a toast. A time closer
     * than MIN_ORDER_MINUTES falls back to the "soon" time. Otherwise the time is stored in Unix
     * seconds.
     */
    var timePicker = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->

        val currentTime = Calendar.getInstance()
        dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
        dateAndTime.set(Calendar.MINUTE, minute)

        if (currentTime.timeInMillis > dateAndTime.timeInMillis) {
            Toast.makeText(applicationContext, R.string.ui_toast_error_invalid_date, Toast.LENGTH_SHORT).show()
            return@OnTimeSetListener
        }

        // The limit is turned into milliseconds: a limit of N minutes becomes N * 60 * 1000 ms,
        // which is compared with the gap between the chosen moment and now.
        if (dateAndTime.timeInMillis - System.currentTimeMillis() < RequestOrderModel.MIN_ORDER_MINUTES * 60 * 1000) {
            setSoonTime()
        } else {
            // Integer division drops the milliseconds, so 1_700_000_000_123 ms is stored as
            // 1_700_000_000 s.
            mOrder?.delivery_at = dateAndTime.timeInMillis / 1000
            findViewById<TextView>(R.id.create_schedule_title).text = dateAndTime.toDeliveryTimeFormat(getString(R.string.ui_year_symbol))
        }

    }

    /**
     * Checks only the calendar day, so picking today passes even if the current hour has gone. The
     * exact time is checked later, in timePicker.
     */
    val datePickerListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
        dateAndTime.set(Calendar.YEAR, year)
        dateAndTime.set(Calendar.MONTH, month)
        dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        // reject days before today
        val currentTime = Calendar.getInstance()
        // Compares the year first and then the day of the year. For example, if the current day is
        // day 100 of 2024, a pick of day 99 of 2024 is rejected, and so is any pick in 2023.
        if (currentTime.get(Calendar.YEAR) > dateAndTime.get(Calendar.YEAR)
                || (currentTime.get(Calendar.YEAR) == dateAndTime.get(Calendar.YEAR)
                && currentTime.get(Calendar.DAY_OF_YEAR) > dateAndTime.get(Calendar.DAY_OF_YEAR))) {
            Toast.makeText(applicationContext, R.string.ui_toast_error_invalid_date, Toast.LENGTH_SHORT).show()
            return@OnDateSetListener
        }

        // Opens the time picker, pre-filled with the hour and minute currently held in
        // dateAndTime, in 24-hour mode.
        TimePickerDialog(this@CreateOrderActivity,
                R.style.DialogTheme,
                timePicker,
                dateAndTime.get(Calendar.HOUR_OF_DAY),
                dateAndTime.get(Calendar.MINUTE), true)
                .show()
    }

    /**
     * Asynchronous query results. They stay valid only while realm is open.
     */
    var mServices: RealmResults<ServiceRealmModel>? = null
    var realm: Realm? = null

    /**
     * Used by both the schedule row and the schedule icon. It opens the date picker at the last
     * chosen date.
     */
    val ibScheduleClick = View.OnClickListener {
        Logger.logd(dateAndTime.toServerFormat())

        val datepickerdialog = DatePickerDialog(this@CreateOrderActivity,
                R.style.DialogTheme,
                datePickerListener,
                dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH))
        // The neutral button skips both pickers and sets the earliest allowed time.
        datepickerdialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.ui_create_schedule_label_short)) { _, _ -> setSoonTime() }

        datepickerdialog.show()
    }

    /**
     * Starts the payment selection screen. Its OK result, handled in onActivityResult, is what
     * submits the order. When there is no order, "1" is sent as the service type.
     */
    val btnCallClicked = View.OnClickListener { iv ->
        if (iv != null) {
            val intent = Intent(this@CreateOrderActivity, SelectPaymentMethodActivity::class.java)
            intent.putExtra(SelectPaymentMethodActivity.SERVICE_TYPE_KEY,
                    mOrder?.service_type ?: "1")
            startActivityForResult(intent, SelectPaymentMethodActivity.RQT_CODE)
        }
    }

    /**
     * Receives the result of RequestCreateOrder.requestAsync started in onSuccessAccept.
     */
    val createOrderListener = object : RequestCreateOrder.OnCreateOrderListener {
        override fun OnSuccessCreate(data: OrderModel) {
            Toast.makeText(this@CreateOrderActivity.applicationContext, "Заказ успешно создан", Toast.LENGTH_SHORT).show()

            // The created order is saved as the current one and then passed to ExecutionActivity
            // as JSON. This screen is then finished so the user cannot go back to it.
            DobroPreferencesManager.getInstance(applicationContext).actualOrder = data
            val model = Gson().toJson(data, OrderModel::class.java)

            val intent = Intent(this@CreateOrderActivity.applicationContext, ExecutionActivity::class.java)
            intent.putExtra(ExecutionActivity.EXT_RESTORED_ORDER, model)
            this@CreateOrderActivity.startActivity(intent)
            this@CreateOrderActivity.finish()
        }

        // An empty server message is replaced by the generic network error text.
        override fun OnFailureCreate(message: String) {
            val out: String
            if (TextUtils.isEmpty(message)) {
                out = getString(R.string.default_network_error)
            } else {
                out = message
            }
            Toast.makeText(this@CreateOrderActivity.applicationContext, out, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_order)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }

        findViewById<Toolbar>(R.id.create_toolbar).title = getString(R.string.ui_create_title)

        findViewById<RelativeLayout>(R.id.create_ll_schedule).setOnClickListener(ibScheduleClick)

        findViewById<RelativeLayout>(R.id.reason_block).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@CreateOrderActivity, ReasonListActivity::class.java)
                startActivityForResult(intent, 1001)
            }
        })

        // Returns true for every editor action, so the keyboard is hidden on any action, not only
        // on Done.
        findViewById<EditText>(R.id.comment).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mOrder?.let {
                    it.notes = findViewById<EditText>(R.id.comment).text.toString()
                }
            }
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = findViewById<EditText>(R.id.comment)
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            true
        }

        findViewById<EditText>(R.id.comment).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Copies the whole field into notes after each change, so notes stay current even if
            // Done is never pressed.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mOrder?.let {
                    it.notes = findViewById<EditText>(R.id.comment).text.toString()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<EditText>(R.id.coupon).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The coupon is kept in step with the field on each change.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mOrder?.let {
                    it.coupon = findViewById<EditText>(R.id.coupon).text.toString()
                }
            }
        })

        setSupportActionBar(findViewById<Toolbar>(R.id.create_toolbar))
        getServicesFromRealm()

        // The location is read before the plan, because createOrder calls setupView, which shows
        // mSelectedLocation's address. If the order were swapped, the "from" title would stay
        // blank.
        run {
            val gson = Gson()
            if (intent != null) {
                val selectedLoc = intent.getStringExtra(EXT_SELECTED_LOC)
                val loc = gson.fromJson(selectedLoc, DobroLocation::class.java)
                // A missing extra gives null here, and the check keeps any existing value.
                if (loc != null) {
                    mSelectedLocation = loc
                }
                val extService = intent.getStringExtra(EXT_SERVICE)
                val plan = gson.fromJson(extService, PlanRealmModel::class.java)
                Logger.logd(extService)
                if (plan != null)
                    mOrder = createOrder(plan)
            }
        }
        setupDefaultListeners()
    }

    /**
     * Runs again when returning from other screens. A bank card payment with no saved card is
     * switched back to cash. Otherwise the saved card's id is copied into the order.
     */
    override fun onResume() {
        super.onResume()

        val model = mOrder

        if (model?.payment_method == "bank_card") {
            val pm = DobroPreferencesManager.getInstance(this)
            val bankCardModel = pm.selectedCard
            if (bankCardModel == null) {
                mOrder?.payment_method = "cash"
                Toast.makeText(applicationContext, R.string.ui_error_toast_should_select_card, Toast.LENGTH_SHORT).show()
            } else {
                mOrder?.card_id = bankCardModel.id
            }
        }

    }

    /**
     * The order starts with just the plan id and service type. Other fields are filled in later by
     * the UI and by onPrepareOrderModel.
     */
    fun createOrder(plan: PlanRealmModel): RequestOrderModel {
        val model = RequestOrderModel()
        model.plan_id = plan.id
        model.service_type = plan.service_type
        setupView(plan, model)
        return model
    }

    fun setupView(plan: PlanRealmModel, order: RequestOrderModel?) {
        // Only "help" hides the destination row. Other service types leave its visibility as the
        // layout sets it.
        when (plan.service_type) {
            "truck" -> findViewById<FrameLayout>(R.id.create_where_item).visibility = View.VISIBLE
            "manipulator" -> findViewById<FrameLayout>(R.id.create_where_item).visibility = View.VISIBLE
            "help" -> findViewById<FrameLayout>(R.id.create_where_item).visibility = View.GONE
        }

        // set from
        if (mSelectedLocation != null) {
            findViewById<TextView>(R.id.create_from_title).text = mSelectedLocation!!.address
        }

    }

    fun setupDefaultListeners() {
        // The "from" and "where" rows open the same search screen. The title and request code
        // differ, and onActivityResult uses the code to choose which location to set.
        findViewById<FrameLayout>(R.id.create_from_item).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(applicationContext, SearchAddressForOrderActivity::class.java)
                intent.putExtra(SearchAddressForOrderActivity.EXTRA_RQT_TITLE, R.string.ui_title_from)
                startActivityForResult(intent, SearchAddressForOrderActivity.RQT_CODE_FROM)
            }
        })

        findViewById<FrameLayout>(R.id.create_where_item).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(applicationContext, SearchAddressForOrderActivity::class.java)
                intent.putExtra(SearchAddressForOrderActivity.EXTRA_RQT_TITLE, R.string.ui_title_where)
                startActivityForResult(intent, SearchAddressForOrderActivity.RQT_CODE_WHERE)
            }
        })

        findViewById<ImageButton>(R.id.create_ib_schedule).setOnClickListener(ibScheduleClick)

        findViewById<ImageButton>(R.id.create_ic_settings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startSettingsActivity()
            }
        })

        findViewById<FrameLayout>(R.id.create_ll_settings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startSettingsActivity()
            }
        })


        findViewById<ImageButton>(R.id.create_ic_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                exitFromOrder()
            }
        })

        findViewById<Button>(R.id.create_btn_call).setOnClickListener(btnCallClicked)
    }

    fun startSettingsActivity() {
        startActivity(Intent(applicationContext, SettingsActivity::class.java))
    }

    /**
     * Routes results by request code: the two address searches, payment selection, and the reason
     * list (code 1001).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == SearchAddressForOrderActivity.RQT_CODE_FROM || requestCode == SearchAddressForOrderActivity.RQT_CODE_WHERE) {
            if (resultCode == Activity.RESULT_OK) {
                var model: String? = null
                if (data != null) {
                    model = data.getStringExtra(SearchAddressForOrderActivity.RESULT_KEY)
                }
                Log.d("JSON", model)
                // The returned JSON is parsed into a location, and only the field matching the
                // request code is replaced.
                val location = Gson().fromJson(model, DobroLocation::class.java)

                if (requestCode == SearchAddressForOrderActivity.RQT_CODE_FROM) {
                    mSelectedLocation = location
                    findViewById<TextView>(R.id.create_from_title).text = mSelectedLocation!!.address
                } else if (requestCode == SearchAddressForOrderActivity.RQT_CODE_WHERE) {
                    mDestinationLocation = location
                    findViewById<TextView>(R.id.create_where_title).text = mDestinationLocation!!.address
                    // The destination text turns black once a real address replaces the
                    // placeholder.
                    findViewById<TextView>(R.id.create_where_title).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorBlack))
                }
            }
        } else if (requestCode == SelectPaymentMethodActivity.RQT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val bundle = data?.extras
                val model = bundle?.get(SelectPaymentMethodActivity.PAYMENT_METHOD_MODEL) as PaymentMethodModel
                Logger.logd(model.toString())
                // Method 1 means cash, and any other value is treated as a bank card. The card id
                // is copied as given, and onPrepareOrderModel may then replace or clear it.
                mOrder?.payment_method = if (model.payment_method == 1) "cash" else "bank_card"
                mOrder?.card_id = model.card_id
                // Picking a payment method is the step that sends the order.
                onSuccessAccept()
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The reason text arrives under the key "reason". It is shown in the extra view and
            // stored as call_reason.
            val bundle = data!!.extras
            val res = bundle!!.getString("reason")
            val ts = findViewById<TextView>(R.id.extra)
            ts.text = res
            if (mOrder != null)
                mOrder!!.call_reason = res
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the instance opened in getServicesFromRealm. That also ends the async mServices
        // query.
        realm?.close()
    }

    /**
     * Must run before mServices is read. It is called from onCreate.
     */
    fun getServicesFromRealm() {
        realm = Realm.getDefaultInstance()
        mServices = realm!!.where(ServiceRealmModel::class.java).findAllAsync()
    }

    /**
     * Sets delivery to now plus MIN_ORDER_MINUTES, in seconds. The title shows the generic "soon"
     * label, not a formatted time.
     */
    fun setSoonTime() {
        val currentDateTime = Calendar.getInstance()
        currentDateTime.add(Calendar.MINUTE, RequestOrderModel.MIN_ORDER_MINUTES)
        mOrder?.delivery_at = currentDateTime.timeInMillis / 1000
        findViewById<TextView>(R.id.create_schedule_title).text = getString(R.string.ui_create_schedule_label)
    }

    companion object {

        /**
         * Intent extra keys. Both values are JSON strings: a DobroLocation and a PlanRealmModel.
         */
        val EXT_SELECTED_LOC = "ext_key_cur_loc"
        val EXT_SERVICE = "ext_key_service"
    }

    /**
     * Fills the coordinates and the card right before sending. Coordinates go in as [longitude,
     * latitude]. Returns false when a bank card order has no saved card, so nothing is sent.
     */
    fun onPrepareOrderModel(): Boolean {
        mOrder?.let {
            // Requires a pickup location with coordinates. Without one, the !! throws before any
            // request is built.
            it.delivery = doubleArrayOf(mSelectedLocation?.location?.longitude!!, mSelectedLocation?.location?.latitude!!)
        }

        // "help" orders are sent with an empty destination. Other types get one only if a
        // destination was picked, and otherwise keep whatever the order already held.
        if (mOrder?.service_type!! == "help") {
            mOrder?.let {
                it.destination = doubleArrayOf()
            }
        } else if (mDestinationLocation != null) {
            mOrder?.let {
                it.destination = doubleArrayOf(mDestinationLocation?.location?.longitude!!, mDestinationLocation?.location?.latitude!!)
            }
        }

        if (mOrder?.payment_method == "bank_card") {
            val pm = DobroPreferencesManager.getInstance(this)
            val bankCardModel = pm.selectedCard
            if (bankCardModel == null) {
                Toast.makeText(applicationContext, R.string.ui_error_toast_should_select_card, Toast.LENGTH_SHORT).show()
                return false
            } else {
                mOrder?.card_id = bankCardModel.id
            }
        } else {
            // Cash clears any card id left over from an earlier bank card choice.
            if (mOrder?.payment_method == "cash") {
                mOrder?.card_id = null
            }
        }
        return true
    }

    fun onSuccessAccept() {

        // Stops here if onPrepareOrderModel returns false. That happens only for a bank card order
        // with no saved card.
        if (!onPrepareOrderModel()) return

        val requestOrder = RequestCreateOrder(mOrder!!)

        val preferencesManager = DobroPreferencesManager.getInstance(this)
        // The auth token kept in preferences is sent with the request, and the response arrives
        // through createOrderListener.
        val authToken = preferencesManager.tokenForHeader

        requestOrder.requestAsync(authToken, createOrderListener)
    }

    /**
     * Asks for confirmation. OK leaves for the parent activity and finishes this one, and Cancel
     * just closes the dialog.
     */
    fun exitFromOrder() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.ui_exit_from)
        builder.setPositiveButton(android.R.string.ok) { dialogInterface, i ->
            NavUtils.navigateUpFromSameTask(this@CreateOrderActivity)
            this@CreateOrderActivity.finish()
        }
        builder.setNegativeButton(android.R.string.cancel) { dialogInterface, i -> dialogInterface.dismiss() }

        builder.show()
    }


}
