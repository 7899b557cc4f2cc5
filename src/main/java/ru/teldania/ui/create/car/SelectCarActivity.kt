/*
 * Lets the user pick a car make and then one of its models, and hands the chosen model's id back
 * to the calling screen. Makes and models are read from the Realm instance held for the activity's
 * life. When a query finds nothing, a progress dialog is shown and CacheManager is asked to fetch;
 * the listeners then re-run the matching setup method, which queries Realm again. The two lists
 * share one screen: picking a make hides the make list and shows the model list, and back()
 * reverses that before it closes the screen.
 */
package ru.teldania.ui.create.car

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import ru.teldania.R
import ru.teldania.storage.realm.models.CarModel
import ru.teldania.storage.realm.models.MarkModel
import ru.teldania.web.cache.CacheManager

public class SelectCarActivity : AppCompatActivity() {

    /**
     * Holds at most one dialog, because showProgress dismisses the previous one before creating
     * another.
     */
    var progressDialog: ProgressDialog? = null
    var isInitialMarkChosen: Boolean = false
    var isModelChosen: Boolean = false
    var mSelectedCarId: Long? = null

    var savedCarModel: CarModel? = null
    /**
     * Created on the first non-empty model list and reused for every later make, so only its
     * contents are swapped.
     */
    var modelsAdapter: CarModelAdapter? = null
    /** Open while the screen lives: the adapters show its results. */
    val realm: Realm = Realm.getDefaultInstance()

    /**
     * On success the models are loaded again through setupCarModelsRecyclerView. On failure the
     * message is shown and back() leaves the model list.
     */
    val mGetCarModelListener = object :
        CacheManager.OnResultListListener<CarModel> {
        override public fun onSuccessGet(markModel: MarkModel, result: java.util.ArrayList<CarModel>?) {
            progressDialog?.dismiss()
            setupCarModelsRecyclerView(markModel)
        }

        override public fun onFailureGet(message: String?) {
            progressDialog?.dismiss()
            showMessage(message)
            back()
        }
    }

    /**
     * On failure only the message is shown, so the make list stays empty.
     */
    val mGetMarksListener = object : CacheManager.OnResultGetMarksListener {
        override public fun onSuccessGet() {
            progressDialog?.dismiss()
            setupMarkRecyclerView()
        }

        override public fun onFailureGet(message: String?) {
            progressDialog?.dismiss()
            showMessage(message)
        }
    }

    /**
     * Posts to the main looper, so this works when called from any thread. A null or empty message
     * falls back to the default network error text.
     */
    fun showMessage(message: String?) {
        Handler(Looper.getMainLooper()).post(Runnable {
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(applicationContext, R.string.default_network_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The dialog cannot be dismissed by touch or back; its Cancel button navigates up to the
     * parent activity instead.
     */
    fun showProgress() {
        progressDialog?.dismiss()
        progressDialog = ProgressDialog(this)
        progressDialog?.setCancelable(false)
        progressDialog?.setTitle(R.string.ui_progress_dialog_title)
        progressDialog?.setMessage(getString(R.string.ui_toast_loading_cars))
        progressDialog?.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(android.R.string.cancel),
            { dialog, which -> NavUtils.navigateUpFromSameTask(this) })

        progressDialog?.show()
    }

    companion object {
        public val RQT_CODE: Int = 98
        /**
         * Key under which the chosen model id is returned in the result Intent.
         */
        public val EXT_CAR_ID: String = "ext_key_car_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_car)


        val toolbar = findViewById<Toolbar>(R.id.common_toolbar)
        toolbar.setTitle(getString(R.string.ui_select_mark_label))

        setSupportActionBar(findViewById<Toolbar>(R.id.common_toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupMarkRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    fun setupMarkRecyclerView() {
        // Hiding the make list before loading models is what back() later checks to tell which
        // list is showing.
        val adapter = CarMarkAdapter(object : CarMarkAdapter.MarkClickListener {

            override public fun onClicked(mark: MarkModel) {
                findViewById<RecyclerView>(R.id.car_marks_recycler_view).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.car_models_recycler_view).visibility = View.VISIBLE

                setupCarModelsRecyclerView(mark)
            }
        })

        findViewById<RecyclerView>(R.id.car_marks_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.car_marks_recycler_view).layoutManager = LinearLayoutManager(this)

        // A null list means a fetch was started. The adapter stays empty until the listener calls
        // this method again, which builds a fresh adapter.
        getCarMarks()?.let { adapter.swapContent(it) }
    }

    fun setupCarModelsRecyclerView(mark: MarkModel) {
        // A null list means a fetch was started, so the adapter keeps whatever it showed before
        // until the listener reloads.
        getCarModels(mark)?.let {
            if (it.isNotEmpty()) {
                if (null == modelsAdapter) {
                    modelsAdapter = CarModelAdapter(object : CarModelAdapter.CarClickListener {
                        override public fun onClicked(model: CarModel) {
                            // The id is returned as a Long under EXT_CAR_ID.
                            setResult(RESULT_OK, Intent().putExtra(EXT_CAR_ID, model.id.toLong()))
                            finish()
                        }
                    })
                    findViewById<RecyclerView>(R.id.car_models_recycler_view).adapter = modelsAdapter
                    findViewById<RecyclerView>(R.id.car_models_recycler_view).layoutManager = LinearLayoutManager(this)
                }
                modelsAdapter?.swapContent(it)
            }
        }

        // Runs even while a fetch is pending, so the title switches to the model label at once.
        findViewById<Toolbar>(R.id.common_toolbar).setTitle(getString(R.string.ui_select_model_label))
    }

    fun getCarMarks(): List<MarkModel>? {
        val result =
            realm.where(MarkModel::class.java)
                .findAll()

        // For example, on a first launch with no stored makes, the count is 0: the dialog appears,
        // the fetch starts and null is returned.
        if (0 == result.size) {
            showProgress()
            CacheManager.getInstance().getMarkModel(mGetMarksListener)

            return null
        }

        return result
    }


    fun getCarModels(mark: MarkModel): List<CarModel>? {
        val result =
            realm.where(CarModel::class.java).equalTo("mark_id", mark.id).findAll()

        if (0 == result.size) {
            showProgress()
            CacheManager.getInstance().getCarModel(mark, mGetCarModelListener)

            return null
        }

        return result
    }

    /**
     * The home arrow uses the same back() as the system back key, so from the model list it
     * returns to the make list.
     */
    public override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                back()
                true
            }
            else -> false
        }
    }

    public override fun onBackPressed() {
        back()
    }

    // Returns from the model list to the mark list, or closes the screen
    fun back() {
        // The make list's visibility is the only record of which step the screen is on.
        if (findViewById<RecyclerView>(R.id.car_marks_recycler_view).visibility == View.INVISIBLE) {
            findViewById<RecyclerView>(R.id.car_marks_recycler_view).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.car_models_recycler_view).visibility = View.INVISIBLE
            findViewById<Toolbar>(R.id.common_toolbar).setTitle(getString(R.string.ui_select_mark_label))
        } else {
            finish()
        }
    }
}
