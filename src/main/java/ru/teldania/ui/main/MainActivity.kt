/*
 * Runs the home screen: a Google map whose settled camera centre is turned into a pickup address
 * and nearby-driver markers, plus a sliding panel of service cards and a pager of plans from which
 * an order is started. onCreate preloads plans and cards, requests the map and checks for an
 * unfinished order, which may open another screen at once. Once the map is ready and location
 * permission is granted, a GoogleApiClient connects and locLis stores each fix, moving the camera
 * only on the first. setupAddress fills mSelectedLocation, which startOrderActivity requires, and
 * setupSwipePanel must run before the panel is used or the screen is destroyed.
 */
package ru.teldania.ui.main

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.realm.Realm

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.storage.realm.models.DriverPositionsModel
import ru.teldania.storage.realm.models.PlanModel
import ru.teldania.storage.realm.models.PlanRealmModel
import ru.teldania.ui.create.main.CreateOrderActivity
import ru.teldania.ui.create.search.SearchAddressForMapActivity
import ru.teldania.ui.execution.ExecutionActivity
import ru.teldania.ui.main.cards.ScalingTransformer
import ru.teldania.ui.main.cards.ServiceCardsAdapter
import ru.teldania.ui.main.mvp.presenter.MainPresenter
import ru.teldania.ui.main.mvp.presenter.MainPresenterImpl
import ru.teldania.ui.main.mvp.view.MainView
import ru.teldania.ui.main.plans.PlanAdapter
import ru.teldania.ui.rate.RateUsActivity
import ru.teldania.ui.settings.SettingsActivity
import ru.teldania.util.Logger
import ru.teldania.web.cache.CacheManager
import ru.teldania.web.kot.NewNetworkManager
import ru.teldania.web.request.models.order.RequestActualOrder
import ru.teldania.web.response.models.location.DobroLocation
import ru.teldania.web.response.models.order.OrderModel

class MainActivity : AppCompatActivity(), OnMapReadyCallback, MainView, ServiceCardsAdapter.OnServiceCardClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Assigned only in initServicesAdapter, reached through setupSwipePanel; the panel slide
     * listener and onDestroy read it, so touching them before that throws for an uninitialised
     * lateinit.
     */
    lateinit var mServicesAdapter: ServiceCardsAdapter
    /**
     * Holds the last address passed to setupAddress that had text, and is null otherwise;
     * startOrderActivity refuses to open the order screen while it is null.
     */
    var mSelectedLocation: DobroLocation? = null
    val TAG = MainActivity::class.java.simpleName
    /**
     * Latest fix from locLis, null until the first one arrives; while null the location button
     * does nothing and requestNearestDrivers returns before any request.
     */
    var mCurrentLocation: LatLng? = null
    /**
     * Kept so that a request still in flight can be cancelled when the camera settles again and a
     * newer request replaces it.
     */
    private var lastNearestDriversCall: Call<JsonElement>? = null
    val presenter: MainPresenter = MainPresenterImpl()
    /**
     * Stays true until the first fix has moved the camera; later fixes only update stored state,
     * so they never pull the camera away from where the user panned.
     */
    var mFlagFirstUpdate = true
    /**
     * Null until onMapReady; the methods that use !! on it rely on being reached only after the
     * map exists.
     */
    var map: GoogleMap? = null

    /**
     * Set in setupSwipePanel to the offset that centres one service card on the screen.
     */
    private var mPadding: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Plans and cards are requested in the background with the stored header token while the
        // layout is still being built.
        var accessToken = DobroPreferencesManager.getInstance(applicationContext).getTokenForHeader()
        CacheManager.getInstance().getPlansAsync(accessToken)
        CacheManager.getInstance().getCardsAsync(accessToken)


        val mapFragment = supportFragmentManager.findFragmentById(R.id.main_fragment_map) as SupportMapFragment
        // The fragment is kept across configuration changes; getMapAsync later calls onMapReady on
        // this activity.
        mapFragment.setRetainInstance(true)
        mapFragment.getMapAsync(this)
        findViewById<ImageButton>(R.id.main_ic_settings).setOnClickListener {
            startSettingsActivity()
        }
        findViewById<FrameLayout>(R.id.main_ll_settings).setOnClickListener {
            startSettingsActivity()
        }

        findViewById<FloatingActionButton>(R.id.main_btn_current_location).setOnClickListener {

            val manager = getSystemService(LOCATION_SERVICE) as LocationManager

            // The button acts only while the GPS provider is on; with GPS on but no fix yet, a tap
            // changes nothing.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (mCurrentLocation != null) {
                    moveCamera(mCurrentLocation!!.latitude, mCurrentLocation!!.longitude)
                }
            } else {
                Toast.makeText(this@MainActivity, R.string.ui_turn_on_gps, Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<FrameLayout>(R.id.main_btn_change_address).setOnClickListener {
            selectAddressByString()
        }

        var pager = findViewById<ViewPager>(R.id.services_list)
        // The services list starts hidden and is hidden again whenever the panel collapses with
        // the call button hidden.
        pager.visibility = View.GONE
        // May start ExecutionActivity or RateUsActivity as soon as the server answers, on top of
        // this screen.
        requestActualOrder()
        FirebaseMessaging.getInstance().subscribeToTopic("ads")
        // Hands this activity to the presenter as its view.
        presenter.onCreate(this)

        findViewById<Button>(R.id.create_btn_call).setOnClickListener {
            createBtnListener()
        }

        val tvAddress = findViewById<TextView>(R.id.main_address_title)
        // The context used here is the application context returned by getContext below.
        val tf = Typeface.createFromAsset(context.assets, "Roboto-Light.ttf")
        tvAddress.typeface = tf


        // Shows a dialog only for a user-resolvable failure, and choosing Cancel in it finishes
        // this activity.
        checkPlayServices()


        val slidingLayout = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        // The fade colour has zero alpha, so the map is not dimmed behind the expanded panel.
        slidingLayout.setCoveredFadeColor(Color.parseColor("#00000000"))

        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).addPanelSlideListener(object : com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                // Any drag of the panel switches the cards to their expanded form, before the
                // state change arrives.
                if (mServicesAdapter.isCollapsed())
                    mServicesAdapter.setFragmentsCollapsed(false)
            }

            override fun onPanelStateChanged(panel: View?, previousState: com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState?, newState: com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState?) {
                when (newState) {
                    com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED ->
                        mServicesAdapter.setFragmentsCollapsed(false)
                    // On collapse with the call button hidden, the call button is restored and the
                    // services list and drag view are hidden, so the panel returns to its starting
                    // layout.
                    com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                        mServicesAdapter.setFragmentsCollapsed(true)
                        if (findViewById<Button>(R.id.create_btn_call).visibility == View.GONE) {
                            findViewById<Button>(R.id.create_btn_call).visibility = View.VISIBLE
                            findViewById<ViewPager>(R.id.services_list).visibility = View.GONE

                            findViewById<FrameLayout>(R.id.dragView).visibility = View.GONE

                            findViewById<Button>(R.id.create_btn_call).setOnClickListener {
                                createBtnListener()
                            }
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Swaps the call button for the plan pager with a new PlanAdapter; tapping a plan sends its id
     * to onClicked, which opens the order screen.
     */
    fun createBtnListener() {
        findViewById<Button>(R.id.create_btn_call).visibility = View.GONE
        findViewById<ViewPager>(R.id.plan_pager).visibility = View.VISIBLE

        var adapter = PlanAdapter()

        adapter.setOnClickListener(object : PlanAdapter.OnClickListener {
            override fun onClick(id: Long) {
                onClicked(id)
            }
        })

        // The adapter shown before stops following the plans.
        (findViewById<ViewPager>(R.id.plan_pager).adapter as PlanAdapter?)?.close()
        findViewById<ViewPager>(R.id.plan_pager).adapter = adapter
        findViewById<ViewPager>(R.id.plan_pager).clipToPadding = false
        // The padding and margin are raw pixels; with clipToPadding off, neighbouring plans show
        // inside the 56-pixel side padding on each side.
        findViewById<ViewPager>(R.id.plan_pager).setPadding(56, 0, 56, 0)
        findViewById<ViewPager>(R.id.plan_pager).pageMargin = 6

    }

    /**
     * Does nothing when Play Services report SUCCESS or an error the user cannot resolve.
     */
    fun checkPlayServices() {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                AlertDialog.Builder(this)
                        .setPositiveButton(R.string.dialog_ok) { di, i ->
                            try {
                                // The store app is tried first; if no activity handles the market
                                // link, the same page opens through the web link.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE)))
                            } catch (e: ActivityNotFoundException) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE)))
                            }
                        }
                        .setNegativeButton(R.string.cancel) { d, i -> finish() }
                        .setTitle(R.string.play_services_title)
                        .setMessage(R.string.play_services_message).show()
            }
        }

    }

    /**
     * Cancels the previous drivers request, clears all markers, then asks the server for drivers
     * around the given point and pins each one returned.
     */
    fun requestNearestDrivers(lat: Double, lon: Double) {
        if (lastNearestDriversCall != null) {
            if (lastNearestDriversCall!!.isExecuted) {
                lastNearestDriversCall!!.cancel()
            }
        }

        if (mCurrentLocation == null) {
            return
        }

        // Markers are cleared before the zoom check, so zooming out to 12 or below leaves the map
        // empty; at the zoom of 13 that moveCamera uses, a request is sent.
        this.map!!.clear()

        if (this.map!!.cameraPosition.zoom <= 12) {
            return
        }

        val accessToken = DobroPreferencesManager.getInstance(this).getTokenForHeader()

        // The coordinates are passed longitude first, unlike this method's own parameters.
        lastNearestDriversCall = NewNetworkManager.requestNearestDrivers(accessToken, lon, lat)
        lastNearestDriversCall!!.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.body() != null) {
                    val listType: Type = object : TypeToken<List<DriverPositionsModel?>?>() {}.type
                    // A response with no body adds no markers; otherwise the body is read as a
                    // JSON array of driver positions.
                    val driverModels: List<DriverPositionsModel> = Gson().fromJson(response.body()?.getAsJsonArray(), listType)

                    for (item in driverModels) {
                        // Entries without a position are skipped; point holds longitude at index 0
                        // and latitude at index 1, hence the swapped indexes below.
                        if (item.position != null) {
                            map!!.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_pin))
                                    .title("")
                                    .snippet("")
                                    .position(LatLng(item.position!!.point[1]!!.toDouble(),
                                            item.position!!.point[0]!!.toDouble())))
                        }
                    }
                }
            }

            // Failures, including the cancellation made at the top of this method, leave the
            // cleared map without markers.
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            }
        })
    }

    /**
     * Checks the server for the user's current order; the !! throws if no token is stored, and a
     * null order or a failure leaves the stored order unchanged.
     */
    fun requestActualOrder() {

        val accessToken = DobroPreferencesManager.getInstance(this).getTokenForHeader()

        RequestActualOrder(accessToken!!)
                .requestAsync(object : RequestActualOrder.ResultListener {
                    override fun onSuccessActualOrder(orderModel: OrderModel?) {
                        if (orderModel != null) {
                            // Stored before branching, so even a completed order that already has
                            // feedback stays recorded.
                            DobroPreferencesManager.getInstance(applicationContext).setActualOrder(orderModel)

                            when (orderModel.status) {
                                "driver_assigned",
                                "executing",
                                "client_waiting",
                                "planned",
                                "created",
                                "driver_waiting" -> {
                                    // An order in any of these active states is reopened in
                                    // ExecutionActivity, passed along as JSON.
                                    val intent = Intent(applicationContext, ExecutionActivity::class.java)
                                    val json = Gson().toJson(orderModel, OrderModel::class.java)
                                    intent.putExtra(ExecutionActivity.EXT_RESTORED_ORDER, json)
                                    Toast.makeText(applicationContext, R.string.ui_toast_found_order, Toast.LENGTH_SHORT).show()
                                    startActivity(intent)
                                }
                                "completed", "canceled" -> {
                                    // A finished or cancelled order opens the rating screen only
                                    // if feedback was never sent.
                                    if (orderModel.feedback_sent_at == null) {
                                        val json = Gson().toJson(orderModel, OrderModel::class.java)
                                        val intent = Intent(applicationContext, RateUsActivity::class.java)
                                        intent.putExtra(RateUsActivity.EXT_ORDER, json)
                                        startActivity(intent)
                                    }
                                }
                                else -> DobroPreferencesManager.getInstance(applicationContext).setActualOrder(null)
                            }
                        }

                    }

                    override fun onFailureActualOrder(error: String?) {

                    }
                })

    }


    /**
     * Any visible state, expanded included, goes to HIDDEN; from HIDDEN the panel returns to
     * COLLAPSED.
     */
    fun toggleSwipePanel() {
        if (findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState != SlidingUpPanelLayout.PanelState.HIDDEN) {
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState = com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN
        } else {
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState = com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED
        }
    }

    /**
     * Puts the screen back into the state before createBtnListener ran: plan pager hidden, call
     * button shown, panel collapsed.
     */
    fun collapseSwipePanel() {
        findViewById<ViewPager>(R.id.plan_pager).visibility = View.GONE
        findViewById<Button>(R.id.create_btn_call).visibility = View.VISIBLE
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState = com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // Runs before the map is stored, so location updates may start while map is still null;
        // moveCamera tolerates that.
        checkLocationPermission()
        this.map = googleMap
        Log.d(TAG, "Success load")
        googleMap?.uiSettings?.isCompassEnabled = false
        var lastLocation = DobroPreferencesManager.getInstance(applicationContext).getLastLocation()

        map?.setOnCameraIdleListener { //переводим координаты в адресс
            // Each settle of the camera sends a reverse-geocoding request for the centre through
            // the presenter and refreshes the driver markers.
            val accessToken = DobroPreferencesManager.getInstance(this).getTokenForHeader()
            val lat = map?.cameraPosition?.target?.latitude
            val lon = map?.cameraPosition?.target?.longitude
            if (lat != null && lon != null) {
                presenter.getAddress(accessToken, lat, lon)
                requestNearestDrivers(lat, lon)

            }

            // Panning the map while the panel is expanded folds it back down.
            if (findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                collapseSwipePanel()
            }
        }

        map?.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(point: LatLng) {
              collapseSwipePanel()
            }
        })

        // Starts on the location saved by an earlier run of locLis; the first fresh fix moves the
        // camera again.
        moveCamera(lastLocation.latitude, lastLocation.longitude)
    }

    /**
     * Returns the application context rather than the activity.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    private fun startSettingsActivity() {
        startActivity(Intent(applicationContext, SettingsActivity::class.java))
    }

    private fun selectAddressByString() {
        startActivityForResult(Intent(applicationContext, SearchAddressForMapActivity::class.java),
                SearchAddressForMapActivity.RQT_CODE)
    }

    /**
     * Example: a 1080-pixel-wide screen and 600-pixel cards give 540 - 300 = 240 in mPadding; the
     * adapter is then built and the panel starts hidden.
     */
    override fun setupSwipePanel() {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)

        val width = size.x

        val cardWith = resources.getDimension(R.dimen.service_card_width).toInt()

        mPadding = (width / 2) - (cardWith / 2)

        initServicesAdapter()
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    fun initServicesAdapter() {

        // This activity is passed as the card click listener, so card taps reach onClicked.
        mServicesAdapter = ServiceCardsAdapter(supportFragmentManager, this)
        findViewById<ViewPager>(R.id.services_list).adapter = mServicesAdapter


        findViewById<ViewPager>(R.id.services_list).let {
            // The transformer gets both the pager and the adapter; it is installed with the normal
            // drawing order.
            ScalingTransformer(it, mServicesAdapter).apply {
                enableScaling(true)
                findViewById<ViewPager>(R.id.services_list).setPageTransformer(false, this)
            }

        }

        // The integer resource is scaled by screen density and truncated, for example 8 × 2.625 =
        // 21.0, giving 21 pixels.
        findViewById<ViewPager>(R.id.services_list).pageMargin = (resources
                .getInteger(R.integer.services_list_page_margin_cof) * resources
                .displayMetrics.density).toInt()

        findViewById<ViewPager>(R.id.services_list).setOnClickListener {
            toggleSwipePanel()
        }
    }


    /**
     * Looks up the plan by id in Realm and opens the order screen with it; if no plan matches,
     * plans[0] throws.
     */
    override fun onClicked(modelId: Long) {
        val realm = Realm.getDefaultInstance()
        val plans = realm.where(PlanRealmModel::class.java).equalTo("id", modelId).findAll()
        startOrderActivity(plans[0])
        // Realm is closed only after startOrderActivity has copied the plan into a PlanModel and
        // serialised it, since a managed object cannot be read once its Realm is closed.
        realm.close()
    }

    override fun setupAddress(address: DobroLocation) {
        // An empty or null address shows an error text and clears the selection, which blocks
        // order creation until a later address arrives.
        if (TextUtils.isEmpty(address.address)) {
            findViewById<TextView>(R.id.main_address_title).text = getString(R.string.ui_error_cannot_get_address)
            mSelectedLocation = null
        } else {
            findViewById<TextView>(R.id.main_address_title).text = address.address
            mSelectedLocation = address
        }
    }

    override fun moveCamera(latitude: Double, longitude: Double) {
        // Zoom 13 is just above the threshold of 12 in requestNearestDrivers; with no map yet the
        // call does nothing.
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 13.toFloat())
        map?.animateCamera(cameraUpdate)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Updates are removed before disconnecting, so locLis stops receiving fixes after this
        // screen is gone; a client not connected has none to remove.
        if (mGoogleApiClient != null) {
            // The !! is reached only when mGoogleApiClient was found non-null just above.
            if (mGoogleApiClient?.isConnected!!) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis)
                mGoogleApiClient?.disconnect()
            }
        }
        // Both adapters are released; the first requires setupSwipePanel to have run.
        mServicesAdapter.close()
        (findViewById<ViewPager>(R.id.plan_pager).adapter as PlanAdapter?)?.close()
        presenter.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result is handled regardless of request code; a missing extra parses to null and
        // is ignored.
        if (resultCode == Activity.RESULT_OK) {
            val jsonLocation = data?.getStringExtra(SearchAddressForMapActivity.RESULT_KEY)
            val selectAddressByMap = Gson().fromJson(jsonLocation, DobroLocation::class.java)

            // let the ui show the new location
            if (selectAddressByMap != null) {
                // The camera move then fires the idle listener, which requests the address for the
                // new centre.
                moveCamera(selectAddressByMap.location.latitude, selectAddressByMap.location.longitude)
                findViewById<TextView>(R.id.main_address_title).text = selectAddressByMap.address
            }
        }
    }

    /**
     * Shows a toast instead of navigating while no address is selected; otherwise passes the
     * location and plan to CreateOrderActivity as JSON.
     */
    fun startOrderActivity(plan: PlanRealmModel) {
        if (mSelectedLocation == null || TextUtils.isEmpty(mSelectedLocation!!.address)) {
            Toast.makeText(applicationContext, R.string.ui_toast_error_not_selected, Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent(applicationContext, CreateOrderActivity::class.java)
            // serializeNulls writes null fields explicitly instead of dropping them from the JSON.
            val builder = GsonBuilder().serializeNulls().create()
            val jsonLocation = builder.toJson(mSelectedLocation, DobroLocation::class.java)
            intent.putExtra(CreateOrderActivity.EXT_SELECTED_LOC, jsonLocation)
            intent.putExtra(CreateOrderActivity.EXT_SERVICE, builder.toJson(PlanModel(plan), PlanModel::class.java))

            startActivity(intent)
        }
    }

    /**
     * Built in startLocationUpdates, which runs only once fine location permission is granted, so
     * it stays null until then.
     */
    var mGoogleApiClient: GoogleApiClient? = null

    /**
     * A denied permission starts the system prompt, whose answer reaches
     * onRequestPermissionsResult; a granted one starts updates at once.
     */
    fun checkLocationPermission() {
        val hasPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)

        when (hasPermission) {
            PackageManager.PERMISSION_DENIED -> {
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        REQUEST_ACCESS_FINE_LOCATION)
            }
            PackageManager.PERMISSION_GRANTED -> startLocationUpdates()
        }
    }

    /**
     * Builds and connects a new client on each call; the connection finishes asynchronously in
     * onConnected or onConnectionFailed.
     */
    fun startLocationUpdates() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()
        mGoogleApiClient?.connect()
        Logger.logd("StartLocUP")
    }

    /**
     * Asks for high-accuracy fixes every 1000 milliseconds and registers locLis as the receiver.
     */
    override fun onConnected(bundle: Bundle?) {
        val mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = 1000

        if (mUpdateLocStatus == null) {
            // Returns without registering when neither fine nor coarse location is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return
            }
            mUpdateLocStatus = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locLis)
            Logger.logd("first start")
        } else {
            // On a reconnect the listener is removed first, so locLis is registered only once.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis)
            mUpdateLocStatus = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locLis)
            Logger.logd("second start")
        }
    }

    /**
     * Non-null once updates have been registered, which tells onConnected that a later connect is
     * a reconnect.
     */
    var mUpdateLocStatus: PendingResult<Status>? = null

    override fun onConnectionSuspended(i: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_ACCESS_FINE_LOCATION) {
            // Only the first result is checked because only one permission is requested; an empty
            // array means the prompt was interrupted.
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates()
                }
            }
        }
    }


// UPDATE LOCATION

    val locLis = object : LocationListener {
        // Saves every fix as the current and last-known location; only the first one moves the
        // camera.
        override fun onLocationChanged(location: Location) {
            Logger.logd("Location changed")

            val latitude = location.latitude
            val longitude = location.longitude
            mCurrentLocation = latitude?.let { longitude?.let { lon -> LatLng(it, lon) } }


            // save current location
            val preferencesManager = DobroPreferencesManager.getInstance(applicationContext)
            preferencesManager.setLastLocation(mCurrentLocation)

            if (mFlagFirstUpdate) {
                moveCamera(location.latitude, location.longitude)
                mFlagFirstUpdate = false
            }
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the location prompt.
         */
        val REQUEST_ACCESS_FINE_LOCATION = 2065
        val PIN_ANIMATION_DURATION = 2400L
    }
}
