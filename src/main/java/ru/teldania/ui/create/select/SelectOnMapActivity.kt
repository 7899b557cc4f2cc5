/*
 * Lets the user pick a location by panning a Google map. Each time the camera settles, the
 * presenter is asked for the address at the map centre, and that address comes back through
 * setupAddress. Done returns the chosen DobroLocation to the caller as Gson JSON. The user can
 * also jump to a place found on a separate search screen. Once the map is ready, the location
 * permission is checked, then a GoogleApiClient connects, and onConnected starts fused location
 * updates. Those updates refresh the stored last location and the current-location button target,
 * and the first fix also moves the camera there.
 */
package ru.teldania.ui.create.select

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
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
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.ui.create.search.SearchAddressForMapActivity
import ru.teldania.ui.create.select.presenter.ISelectPresenter
import ru.teldania.ui.create.select.presenter.SelectPresenter
import ru.teldania.ui.create.select.view.ISelectView
import ru.teldania.ui.main.MainActivity
import ru.teldania.util.Logger
import ru.teldania.web.response.models.location.DobroLocation

class SelectOnMapActivity : FragmentActivity(), OnMapReadyCallback, ISelectView,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    //region Override
    override fun moveCamera(latitude: Double, longitude: Double) {
        // Zoom 16 gives a street-level view. The animated move ends with a camera-idle event,
        // which triggers an address lookup for the new centre.
        val startLoc: CameraUpdate =
            CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 16.0f)
        mMap?.animateCamera(startLoc)
    }

    /**
     * An empty address disables Done and shows an error text. Only a non-empty address is stored
     * in mCurrentLocation, which is what Done returns.
     */
    override fun setupAddress(address: DobroLocation) {
        if (TextUtils.isEmpty(address.address)) {
            findViewById<Button>(R.id.select_btn_done).isEnabled = false
            val addr = findViewById<TextView>(R.id.select_address_title)
            addr.text = getString(R.string.ui_error_cannot_get_address)
        } else {
            findViewById<Button>(R.id.select_btn_done).isEnabled = true
            mCurrentLocation = address
            val addr = findViewById<TextView>(R.id.select_address_title)
            addr.text = address.address
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_on_map)
        // The cast throws if the layout holds no SupportMapFragment under R.id.map. onMapReady is
        // called later, once the map is available.
        val map = (this.supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment)
        map.getMapAsync(this)
        findViewById<View>(R.id.select_btn_chg).setOnClickListener { view ->
            selectAddressByString()
        }
        // Attaches this activity as the presenter's view. presenter.onDestroy in onDestroy
        // detaches it again.
        presenter.onCreate(this)
        findViewById<ImageButton>(R.id.select_ic_clear).setOnClickListener {
            this.onBackPressed()
        }
        val preferencesManager = DobroPreferencesManager.getInstance(applicationContext)
        // Starts from the stored last location, so the current-location button works before the
        // first live fix. locLis later overwrites it.
        mCurrentLatLng = preferencesManager.lastLocation
        findViewById<FloatingActionButton>(R.id.select_btn_current_location).setOnClickListener {
            mCurrentLatLng?.let { it1 -> moveCamera(it1.latitude, it1.longitude) }
        }
        findViewById<Button>(R.id.select_btn_done).setOnClickListener {
            setActivityResult()
        }

        if (intent != null) {
            // The caller passes a string resource id for the toolbar title. Without one,
            // ui_title_from is used.
            val titleId = intent.getIntExtra(EXTRA_TITLE_ID, R.string.ui_title_from)

            findViewById<TextView>(R.id.select_toolbar_title).text = getString(titleId)
        }

        findViewById<ImageButton>(R.id.select_ic_clear).setOnClickListener {
            this.onBackPressed()
        }
    }

    private fun setActivityResult() {
        // Stays null until a non-empty address has arrived through setupAddress. In that case the
        // caller gets RESULT_CANCELED with no data.
        if (mCurrentLocation == null) {
            this.setResult(RESULT_CANCELED)
        } else {
            val gson = Gson()
            // The caller reads this string under EXTRA_RESULT_KEY_LOCATION and parses it back into
            // a DobroLocation with Gson.
            val strJson: String = gson.toJson(mCurrentLocation, DobroLocation::class.java)
            val intent = Intent()
            intent.putExtra(EXTRA_RESULT_KEY_LOCATION, strJson)
            this.setResult(RESULT_OK, intent)
        }
        finish()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Updates are only requested once the client has connected
        if (mGoogleApiClient?.isConnected == true) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis)
            mGoogleApiClient?.disconnect()
        }
        presenter.onDestroy()
    }
    //endregion


    //region Solo
    private fun selectAddressByString() {
        // The chosen place comes back in onActivityResult.
        val intent = Intent(applicationContext, SearchAddressForMapActivity::class.java)
        startActivityForResult(intent, SearchAddressForMapActivity.RQT_CODE)
    }

    // Provide a parameter in the intent extra with the
    // RESULT_KEY key, to just display (set) it here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // TODO CHECK REQUEST CODE ON DEFINE
        if (resultCode == RESULT_OK) {
            // If the extra is missing, str is null and Gson returns null for it, so the null check
            // below also covers that case.
            val str = data?.getStringExtra(SearchAddressForMapActivity.RESULT_KEY)
            val parser = Gson()
            val location = parser.fromJson(str, DobroLocation::class.java)
            if (null != location) {
                // When the camera settles here, the idle listener requests an address for the new
                // centre as well.
                moveCamera(location.location.latitude, location.location.longitude)
                findViewById<TextView>(R.id.select_address_title).text = location.address
            }
        }
    }
    //endregion


    //region Map
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap?.uiSettings?.isCompassEnabled = false
        val preferencesManager = DobroPreferencesManager.getInstance(applicationContext)
        val currLocation = preferencesManager.lastLocation

        // Fires every time panning or an animation stops. It looks up the address of the map
        // centre with the stored header token and skips the lookup while no camera target is
        // available.
        mMap?.setOnCameraIdleListener {
            DobroPreferencesManager.getInstance(this@SelectOnMapActivity).let { it1 ->
                val token = it1.tokenForHeader
                val latitude = mMap?.cameraPosition?.target?.latitude
                val longitude = mMap?.cameraPosition?.target?.longitude
                if (latitude != null && longitude != null) {
                    presenter.getAddress(token, latitude, longitude)
                }
            }
        }

        // If permission is granted, updates start at once. Otherwise the system dialog is shown
        // and onRequestPermissionsResult resumes the flow.
        checkLocationPermission()

        // The initial view uses the last location saved in preferences, not a live fix.
        moveCamera(currLocation.latitude, currLocation.longitude)
    }

    fun checkLocationPermission() {
        val hasPermission = ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION)
        // Any result other than denied or granted starts nothing.
        if (hasPermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                MainActivity.REQUEST_ACCESS_FINE_LOCATION)
        } else if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        }
    }

    fun startLocationUpdates() {
        // Each call builds and connects a new client. The outcome arrives asynchronously in
        // onConnected or onConnectionFailed.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()
        mGoogleApiClient?.connect()
        Logger.logd("StartLocUP")
    }

    /**
     * Set to false after the first fix, so later fixes no longer move the camera away from where
     * the user has panned.
     */
    var mFlagFirstUpdate = true;
    override fun onConnected(bundle: Bundle?) {
        // An interval of 1000 ms asks for about one fix per second at balanced power.
        val mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        mLocationRequest.interval = 1000
        // Null means updates were never requested. If neither fine nor coarse location is granted,
        // the method returns without requesting anything.
        if (mUpdateLocStatus == null) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            } else {
                mUpdateLocStatus = LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    locLis)
                Logger.logd("first start")
            }
        } else {
            // On a later connection, the listener is removed before requesting again, so locLis
            // stays registered only once.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis)
            mUpdateLocStatus = LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                locLis)
            Logger.logd("second start")
        }
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnectionFailed(result: ConnectionResult) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == MainActivity.REQUEST_ACCESS_FINE_LOCATION) {
            // Exactly one permission was requested, so only the first result matters. An empty
            // array, as when the dialog is interrupted, starts nothing.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startLocationUpdates()
            }
        }
    }

    private var mMap: GoogleMap? = null
    /**
     * Becomes non-null after the first requestLocationUpdates call. onConnected uses this to tell
     * a first start from a restart.
     */
    var mUpdateLocStatus: PendingResult<Status>? = null
    var mGoogleApiClient: GoogleApiClient? = null
    //endregion

    //region Definition
    private var mCurrentLocation: DobroLocation? = null
    /**
     * Target of the current-location button, updated from preferences and by every fix.
     */
    private var mCurrentLatLng: LatLng? = null
    /**
     * For each fix, it saves the position to preferences as the last location and updates
     * mCurrentLatLng. It recentres the map only on the first fix.
     */
    val locLis = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            Logger.logd("Location changed")
            mCurrentLatLng = LatLng(location.latitude, location.longitude)
            val preferencesManager =
                DobroPreferencesManager.getInstance(this@SelectOnMapActivity.applicationContext)
            preferencesManager.lastLocation = mCurrentLatLng
            if (mFlagFirstUpdate) {
                moveCamera(location.latitude, location.longitude)
                mFlagFirstUpdate = false
            }
        }
    }

    private var presenter: ISelectPresenter = SelectPresenter()
    //endregion

    //region Static
    companion object {
        val RQT_CODE_DEFAULT = 324
        // Result extra key holding the DobroLocation JSON written by setActivityResult.
        val EXTRA_RESULT_KEY_LOCATION = "SelectOnMapActivity_key_result"
        // Intent extra holding the string resource id of the toolbar title, read in onCreate.
        val EXTRA_TITLE_ID = "key_extra_title"
    }

    //endregion
}
