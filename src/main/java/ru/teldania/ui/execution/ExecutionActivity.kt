/*
 * Shows one order's progress on a map, from the wait for a driver to the trip, and leaves for the
 * rating or main screen when the order ends. onCreate reads the order from the intent as Gson
 * JSON. onStart requests the map, and onMapReady, which needs that order, starts location updates,
 * builds a fresh ExecutionPresenter and asks it for the current order every 45 seconds. The
 * IExecutionView step methods each set panels, buttons, title and markers for one stage, and the
 * driver stages share commonActions. Markers, both timers, the location client and the presenter
 * are fields shared by these callbacks and are released in onStop and onDestroy.
 */
package ru.teldania.ui.execution

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

import java.util.Calendar

import pl.bclogic.pulsator4droid.library.PulsatorLayout

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.storage.realm.models.DriverModel
import ru.teldania.storage.realm.models.Position
import ru.teldania.ui.execution.presenter.ExecutionPresenter
import ru.teldania.ui.execution.presenter.IExecutionPresenter
import ru.teldania.ui.execution.view.IExecutionView
import ru.teldania.ui.main.MainActivity
import ru.teldania.ui.rate.RateUsActivity
import ru.teldania.ui.settings.SettingsActivity
import ru.teldania.util.getFormatedTime
import ru.teldania.util.Logger
import ru.teldania.web.request.models.order.RequestCancelOrder
import ru.teldania.web.response.models.order.OrderModel

/**
 * The activity is itself the object handed to getMapAsync, to the GoogleApiClient builder and to
 * ExecutionPresenter, so all of those call back into these methods.
 */
class ExecutionActivity : AppCompatActivity(), OnMapReadyCallback, IExecutionView,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OrderCanceledListener {

    /**
     * Null until onMapReady, so most uses go through a safe call. animateMarker uses it directly,
     * but it is only reached once a driver marker exists, and that needs a ready map.
     */
    private var mMap: GoogleMap? = null
    /**
     * Replaced on each onMapReady and released in onDestroy. It is null until the map is ready, so
     * the polling timer checks it before each request.
     */
    private var presenter: IExecutionPresenter? = null

    /**
     * Last known device position. onCreate seeds it from the stored location and locLis overwrites
     * it; moveToCurrentLocation needs it to be non-null.
     */
    private var mCurrentLatLng: LatLng? = null
    /**
     * Request code that onRequestPermissionsResult matches in order to dial mDriverPhone after a
     * grant.
     */
    val PHONE_PERMISSION = 4900
    /**
     * Null means the marker is not on the map, so the setup methods add one; otherwise they move
     * the existing one. Anything that clears the map must reset both fields to null.
     */
    var destinationMarker: Marker? = null
    var driverMarker: Marker? = null
    /**
     * Countdown shown while no driver is assigned. It is separate from countDownTimer, which
     * drives the polling.
     */
    var timer: CountDownTimer? = null

    /**
     * Set by the first back press and cleared 2 seconds later. Only a press made while it is true
     * leaves the screen.
     */
    var doubleBackToExitPressedOnce = false

    var isFirstShow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_execution)
        // Read before the map exists, so the my-location button has a position before the first
        // location fix.
        var prefManager = DobroPreferencesManager.getInstance(this)
        mCurrentLatLng = prefManager.getLastLocation()

        setSupportActionBar(findViewById<Toolbar>(R.id.execution_toolbar))

        findViewById<ImageButton>(R.id.execution_ic_settings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        if (intent != null) {
            // The extra holds the order as Gson JSON. Without it, getStringExtra gives null, Gson
            // returns null and mOrder stays null, which onMapReady does not allow.
            val extra = intent.getStringExtra(EXT_RESTORED_ORDER)
            mOrder = Gson().fromJson<OrderModel>(extra, OrderModel::class.java)
        }
    }

    /**
     * The order this screen was opened with. It supplies user_id to the presenter, the first
     * updateView, and the delivery point for the camera and the destination marker.
     */
    var mOrder: OrderModel? = null

    override fun onStart() {
        super.onStart()
        // The layout must contain the map fragment. onMapReady follows asynchronously, so the
        // presenter and polling are set up again each time the activity starts.
        val supportMapFragment = supportFragmentManager.findFragmentById(R.id.exec_map) as SupportMapFragment?
        supportMapFragment!!.getMapAsync(this)
    }

    override fun onOrderCanceled() {
        Toast.makeText(applicationContext, R.string.ui_order_canceled, Toast.LENGTH_SHORT).show()
        val intentMain = Intent(applicationContext, MainActivity::class.java)
        // finish closes this screen as well; goToMain leaves closing it to CLEAR_TOP alone.
        intentMain.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intentMain)
        finish()
    }

    /**
     * Returns the application context rather than the activity itself.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    override fun goToMain() {
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * Shows the waiting stage: camera on the delivery point, search panel, pulse animation and a
     * countdown to delivery_time. isPlanned only chooses the title.
     */
    override fun stepPlaned(delivery_time: Long, isPlanned: Boolean) {
        // Wall-clock milliseconds. For example, a delivery_time 600 seconds ahead gives millisLeft
        // 600000 and a ten-minute countdown.
        val current = Calendar.getInstance().time.time

        // Milliseconds left until the planned time (delivery_time is in seconds). If it is already
        // past, the value is zero or negative and CountDownTimer calls onFinish at once, so the
        // label is never updated.
        var millisLeft = delivery_time * 1000 - current
        // delivery keeps longitude at index 0 and latitude at index 1, so the indices are swapped
        // here and in setupDestinationPosition. mOrder must be non-null at this point.
        val lat: Double = mOrder!!.delivery.get(1)
        val lon: Double = mOrder!!.delivery.get(0)
        moveCamera(lat, lon)
        findViewById<View>(R.id.exec_2_ll).visibility = View.GONE

        if (supportActionBar != null) {
            supportActionBar!!.title = getString(if (isPlanned) R.string.ui_title_finding_driver else R.string.ui_title_searching_driver)
        }
        // как заблокировать сскрол между текущий и точкой назначения fixme
        mMap?.uiSettings?.setScrollGesturesEnabled(false);

        // Clearing removes both markers from the map, so their fields are nulled too. Otherwise
        // the setup methods would keep moving markers that are no longer shown instead of adding
        // new ones.
        mMap?.clear()
        destinationMarker = null
        driverMarker = null
        findViewById<View>(R.id.exec_1_ll).visibility = View.VISIBLE

        // The pulse starts 2 seconds later, and only if it is not already running, so repeated
        // calls of this step do not restart it.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                if (!findViewById<PulsatorLayout>(R.id.exec_pulse_ll).isStarted) {
                    findViewById<PulsatorLayout>(R.id.exec_pulse_ll).start()
                }
            }
        }, 2000)



        // START PLANED TIMER
        startTimer(millisLeft)

        // устанавливаем кнопку
        findViewById<Button>(R.id.exec_1_btn_cancel).visibility = View.VISIBLE

        // The second panel's cancel button, set in commonActions, opens the same dialog.
        findViewById<Button>(R.id.exec_1_btn_cancel).setOnClickListener {
            showCancelOrder()
        }
    }

    /**
     * Replaces any running countdown so that only one writes to exec_timer_view. The label changes
     * about once a second and keeps its last value when the countdown ends.
     */
    fun startTimer(milliSeconds: Long) {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        timer = object : CountDownTimer(milliSeconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.exec_timer_view).text = getFormatedTime(millisUntilFinished)
            }

            override fun onFinish() {}
        }.start()
    }

    /**
     * Stops the pulse and the countdown but keeps the field. startTimer cancels it again before
     * replacing it.
     */
    fun stopTimer() {
        findViewById<PulsatorLayout>(R.id.exec_pulse_ll)?.stop()
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * Both builders return non-draggable options that differ only in their icon. The caller adds
     * them to the map.
     */
    fun getDriverMarker(lat: Double, lon: Double): MarkerOptions {
        return MarkerOptions().position(LatLng(lat, lon)).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_pin))
    }

    fun getDestinationMarker(lat: Double, lon: Double): MarkerOptions {
        return MarkerOptions().position(LatLng(lat, lon)).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_car))
    }

    /**
     * Unlike the other driver stages, commonActions runs here only when there is a driver, so a
     * null driver leaves the panels as they were. The destination marker is placed either way.
     */
    override fun stepFoundDriver(driver: DriverModel?) {
        if (driver != null) {
            commonActions(driver)
        }

        if (mOrder != null) {
            setupDestinationPosition(mOrder!!)
        }
        if (supportActionBar != null) {
            supportActionBar!!.title = getString(R.string.ui_title_finding_driver)
        }

    }

    /**
     * commonActions accepts null: the panels still switch, but the driver marker, details and call
     * button stay unchanged.
     */
    override fun stepDriverOnTrip(driver: DriverModel?) {
        commonActions(driver);
        if (mOrder != null) {
            setupDestinationPosition(mOrder!!)
        }
        if (supportActionBar != null) {
            supportActionBar!!.title = getString(R.string.ui_title_driver_on_way)
        }

    }

    override fun stepDriverOnPlace(driver: DriverModel?) {
        commonActions(driver)
        // hide all action button


        findViewById<Button>(R.id.exec_1_btn_cancel).visibility = View.GONE
        // These lines run after commonActions, which makes the second cancel button visible. That
        // order is what hides cancelling once the driver has arrived.
        findViewById<Button>(R.id.exec_2_btn_cancel).visibility = View.GONE
        if (supportActionBar != null) {
            supportActionBar!!.title = getString(R.string.ui_title_driver_on_place)
        }
        if (mOrder != null) {
            setupDestinationPosition(mOrder!!)
        }
    }

    override fun stepExecution(driver: DriverModel?) {
        commonActions(driver)
        // hide all action button
        findViewById<Button>(R.id.exec_1_btn_cancel).visibility = View.GONE
        // As on arrival, hiding comes after commonActions so that it takes effect.
        findViewById<Button>(R.id.exec_2_btn_cancel).visibility = View.GONE

        if (supportActionBar != null) {
            supportActionBar!!.title = getString(R.string.ui_title_execution)
        }
        // hide destionationPoint
        destinationMarker?.remove()
        // Nulled so that a later setupDestinationPosition adds a new marker rather than moving the
        // removed one.
        destinationMarker = null
    }

    // нижняя панель, инфо водителя, телефон, скрываем часть кнопок, возвращаем глобальный скрол
    fun commonActions(driver: DriverModel?) {
        // Switches from the search panel to the driver panel. This runs on every driver stage, so
        // each click listener below is simply replaced each time.
        findViewById<View>(R.id.exec_1_ll).visibility = View.GONE
        findViewById<View>(R.id.exec_2_ll).visibility = View.VISIBLE

        findViewById<FloatingActionButton>(R.id.exec_2_fab_my_loc).setOnClickListener {
            moveToCurrentLocation()
        }
        // Ends the search countdown and pulse, which belong only to the waiting stage.
        stopTimer()

        // With a null driver, the marker, name, car line and call button keep whatever an earlier
        // call set.
        if (driver != null) {
            // build map
            setupDriverPosition(driver)

            buildDriverDescreption(driver)
            findViewById<FloatingActionButton>(R.id.exec_2_fab_call).setOnClickListener {
                newPhoneCall(driver.phone)
            }
        }

        findViewById<Button>(R.id.exec_1_btn_cancel).visibility = View.GONE
        findViewById<Button>(R.id.exec_2_btn_cancel).visibility = View.VISIBLE

        // back global scroll
        mMap?.uiSettings?.setScrollGesturesEnabled(true);


        findViewById<Button>(R.id.exec_2_btn_cancel).setOnClickListener {
            showCancelOrder()
        }
    }

    /**
     * The name is overwritten only when present. The info line is car, then carNumber, each
     * followed by one space, so with both null the line becomes empty.
     */
    fun buildDriverDescreption(driver: DriverModel) {
        if (driver.fullName != null) {
            findViewById<TextView>(R.id.exec_2_driver_name).text = driver.fullName
        }
        var sbuild = StringBuilder()
        if (driver.car != null) {
            sbuild.append(driver.car)
            sbuild.append(" ")
        }
        if (driver.carNumber != null) {
            sbuild.append(driver.carNumber)
            sbuild.append(" ")
        }

        findViewById<TextView>(R.id.exec_2_driver_info).text = sbuild.toString()
    }

    /**
     * The order id comes from the stored actual order in preferences, not from mOrder. The dialog
     * receives it as EXT_ORDER_ID and is shown without a tag.
     */
    override fun showCancelOrder() {
        var cancelDialog = CancelOrderFragment()
        val prefManager = DobroPreferencesManager.getInstance(this)
        val userOrderId = prefManager.actualOrder.id

        var bundle = Bundle()
        bundle.putLong(CancelOrderFragment.EXT_ORDER_ID, userOrderId);
        cancelDialog.arguments = bundle
        cancelDialog.show(supportFragmentManager, null)
    }

    override fun showRateCompleteOrder(order: OrderModel) {
        // show complete order screen

        if (countDownTimer != null) {
            // Polling stops first so that no further getActualOrder runs. The order then goes to
            // the rating screen as Gson JSON under RateUsActivity.EXT_ORDER, and this screen
            // finishes.
            countDownTimer!!.cancel()
            countDownTimer = null
        }

        val extra = Gson().toJson(order, OrderModel::class.java)
        val infoIntent = Intent(applicationContext, RateUsActivity::class.java)
        infoIntent.putExtra(RateUsActivity.EXT_ORDER, extra)
        startActivity(infoIntent)
        finish()
    }


    /**************
     * MAP STUFF
     */

    fun moveCamera(lat: Double, lon: Double) {
        // Fixed zoom 16 around the point. Before onMapReady the move is dropped, not queued.
        val mapUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 16f)
        if (mMap != null) {
            mMap?.animateCamera(mapUpdate)
        }
    }

    fun moveToCurrentLocation() {
        // Needs mCurrentLatLng, which onCreate loads from the stored location and locLis keeps
        // current.
        moveCamera(mCurrentLatLng!!.latitude, mCurrentLatLng!!.longitude)
    }

    /**
     * The point is longitude, then latitude. A value of exactly 0.0 in either is treated as no
     * position and leaves the map untouched. The first call adds the marker and later calls glide
     * it over 500 ms through animateMarker; both recentre the camera.
     */
    fun setupDriverPosition(driver: DriverModel) {
        val driverPos: Position? = driver.position
        if (driverPos != null) {
            if (driverPos.point.get(1) != 0.0 && driverPos.point.get(0) != 0.0) {
                val lat: Double? = driverPos.point.get(1)
                val lon: Double? = driverPos.point.get(0)
                moveCamera(lat!!, lon!!)
                if (driverMarker == null) {
                    // If the map is not ready, no marker is added and the field stays null, so the
                    // next update tries again.
                    driverMarker = mMap?.addMarker(getDriverMarker(lat, lon))
                } else {
                    // update driver marker

                    animateMarker(driverMarker!!, LatLng(lat, lon))

                    moveCamera(lat, lon)
                }
            }
        }
    }

    /**
     * Same zero rule as for the driver. The destination marker moves instantly, without animation.
     */
    fun setupDestinationPosition(order: OrderModel) {
        val lat: Double? = order.delivery.get(1)
        val lon: Double? = order.delivery.get(0)

        if (lat != 0.0 && lon != 0.0) {
            if (destinationMarker == null) {
                destinationMarker = mMap?.addMarker(getDestinationMarker(order.delivery.get(1), order.delivery.get(0)))
            } else {
                // update destination position
                destinationMarker?.position = LatLng(order.delivery.get(1), order.delivery.get(0))
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap?.uiSettings?.isCompassEnabled = false

        // Either starts location updates now or asks for permission, in which case
        // onRequestPermissionsResult starts them after a grant.
        checkLocationPermission()

        Logger.logd("on MAP READY")
        // init Presenter; onStart asks for the map again, so the one of an earlier start stops first
        presenter?.onDestroy()
        presenter = ExecutionPresenter(mOrder!!.user_id, this)
        presenter?.onCreate()
        Logger.logd(mOrder?.toString())
        // The order from the intent is drawn first, and then getActualOrder fetches its current
        // state using the token from getTokenForHeader.
        presenter?.updateView(mOrder!!)

        // request for order;
        presenter?.getActualOrder(DobroPreferencesManager.getInstance(this).getTokenForHeader())

        // start request actual order
        // start timer
        countDownTimer?.cancel()
        // A 45 second timer whose onFinish requests the order and then restarts itself, so it
        // repeats every 45 seconds until cancelled; its ticks do nothing. onResume builds the same
        // timer, and each cancels the previous one so only one runs.
        countDownTimer = object : CountDownTimer(45000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                Logger.logd("EXECUTION UPDATED!")
                // request actual order;
                if (presenter != null) {
                    presenter?.getActualOrder(DobroPreferencesManager.getInstance(applicationContext).getTokenForHeader())
                }
                this.start()
            }
        }.start()


    }

    /**
     * The polling timer. It is cancelled in onStop, onDestroy and showRateCompleteOrder, and
     * recreated in onMapReady and onResume.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onStop() {
        super.onStop()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        // So are location updates, with their client; onStart asks for the map, whose
        // onMapReady connects a new one.
        if (mGoogleApiClient?.isConnected == true) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis)
        }
        mGoogleApiClient?.disconnect()
    }

    /**************
     * LOCATION UPDATE STUFF
     */
    fun checkLocationPermission() {
        // Only fine location is checked here, although onConnected also accepts coarse location.
        val permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        when(permissionState) {
            PackageManager.PERMISSION_GRANTED -> startLocationUpdates()
            PackageManager.PERMISSION_DENIED -> ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MainActivity.REQUEST_ACCESS_FINE_LOCATION)
        }
    }

    var mGoogleApiClient: GoogleApiClient? = null

    fun startLocationUpdates() {
        // Builds a new client on every call and replaces the field. connect is asynchronous, and
        // onConnected, not this method, requests the updates.
        mGoogleApiClient = GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()
        mGoogleApiClient?.connect()

        Logger.logd("StartLocUP")
    }

    /**
     * Result of the last request. It is non-null after the first request, which sends every later
     * connection through the remove-then-request branch.
     */
    var mUpdateLocStatus: PendingResult<Status>? = null
    override fun onConnected(bundle: Bundle?) {
        var locationRequest = LocationRequest()
        // Balanced power accuracy, with an interval of 1000 ms.
        locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        locationRequest.interval = 1000
        if (mUpdateLocStatus == null) {
            // Without fine or coarse location permission the method returns, no updates are
            // requested and mUpdateLocStatus stays null.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            mUpdateLocStatus = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, locLis)
            Logger.logd("first start")
        } else {
            // Removing before requesting keeps locLis registered only once on this client.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis);
            mUpdateLocStatus = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, locLis);
            Logger.logd("second start")
        }
    }

    /**
     * A location grant starts the updates, and a phone grant dials mDriverPhone if it is not
     * empty. Denials and empty result arrays do nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == MainActivity.REQUEST_ACCESS_FINE_LOCATION) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            }
            return
        }
        if (requestCode == PHONE_PERMISSION) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(mDriverPhone)) {
                    newPhoneCall(mDriverPhone)
                }
            }
        }
    }

    /**
     * Empty, so a suspended connection is not retried and mCurrentLatLng keeps its last value.
     */
    override fun onConnectionSuspended(cause: Int) {

    }

    /**
     * No resolution is attempted, and the screen goes on without live location.
     */
    override fun onConnectionFailed(result: ConnectionResult) {

    }

    var mFlagFirstUpdate: Boolean = true
    /**
     * Stores each fix in mCurrentLatLng for the my-location button and in preferences, which
     * onCreate reads on the next start. It does not move the camera.
     */
    val locLis = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            Logger.logd("Location changed")
            mCurrentLatLng = LatLng(location.latitude, location.longitude)
            val prefmanager = DobroPreferencesManager.getInstance(applicationContext)
            prefmanager!!.setLastLocation(mCurrentLatLng)
        }
    }

    /**
     * A successful cancel leads to onOrderCanceled; a failure message is ignored and the screen
     * stays as it is.
     */
    val cancelListener = object : RequestCancelOrder.ResultListener {
        override fun onSuccessCancelOrder() {
            onOrderCanceled()
        }

        override fun onFailureCancelOrder(message: String?) {}
    }

    /**
     * Number dialled after a phone permission grant. When it is empty, nothing is dialled.
     */
    var mDriverPhone: String = ""


    /**************
     * UPD TOOLS
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        doubleBackToExitPressedOnce = true
        Toast.makeText(this, getString(R.string.ui_toast_to_exit), Toast.LENGTH_SHORT).show()

        // After 2 seconds the flag resets, so two presses further apart than that each only show
        // the toast.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                doubleBackToExitPressedOnce = false
            }
        }, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown, pulse and polling and releases the presenter. Location updates were
        // already removed in onStop.
        stopTimer()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        if(presenter != null) {
            presenter?.onDestroy()
        }
    }


    override fun onResume() {
        super.onResume()
        // restart timer
        countDownTimer?.cancel()
        // Runs on every return to the foreground, because onStop cancels the polling. On first
        // start it may run before onMapReady, whose own timer then replaces this one, and the null
        // check covers a presenter that does not exist yet.
        countDownTimer = object : CountDownTimer(45000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                Logger.logd("EXECUTION UPDATED!")
                // request actual order;
                if (presenter != null) {
                    presenter?.getActualOrder(DobroPreferencesManager.getInstance(applicationContext).getTokenForHeader())
                }
                this.start()
            }
        }.start()
    }



    fun newPhoneCall(phone: String) {
        val callIntent = Intent()
        // ACTION_DIAL opens the dialer with the trimmed number filled in, and the user still
        // places the call.
        callIntent.action = Intent.ACTION_DIAL
        callIntent.data = Uri.parse("tel:" + phone.trim())
        startActivity(callIntent)
    }

    /**
     * Moves the marker linearly to toPosition over 500 ms, one step about every 16 ms on the
     * handler's thread. At 250 ms, t is 0.5 and the marker sits halfway. When t reaches 1, the
     * marker is hidden if hideMarker is true.
     */
    fun animateMarker(marker: Marker, toPosition: LatLng,
                      hideMarker: Boolean = false) {
        val handler = Handler()
        val start = SystemClock.uptimeMillis()
        val proj = mMap!!.projection
        val startPoint = proj.toScreenLocation(marker.position)
        // Projects the marker's position to screen coordinates and back, so the start point is
        // that position as snapped to the screen.
        val startLatLng = proj.fromScreenLocation(startPoint)
        val duration: Long = 500

        val interpolator = LinearInterpolator()

        handler.post(object : Runnable {
            override fun run() {
                val elapsed = SystemClock.uptimeMillis() - start
                val t = interpolator.getInterpolation(elapsed
                        .toFloat() / duration)
                val lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude
                val lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude
                marker.position = LatLng(lat, lng)

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16)
                } else {
                    marker.isVisible = !hideMarker
                }
            }
        })
    }

    companion object {

        /**
         * Intent extra key under which callers put the order as Gson JSON for onCreate to read.
         */
        val EXT_RESTORED_ORDER = "key_resored_order"
    }
}
