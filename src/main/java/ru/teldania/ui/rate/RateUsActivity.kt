/*
 * Shows the summary of a finished order and lets the user rate the app in the store. onCreate
 * rebuilds the order from JSON in the launching intent and passes it to setupView. setupView sends
 * the review request, marks the order as rated in preferences, and fills in the time, cost and
 * distance. The finish button opens this package's store page. showThanksDialog opens
 * ThanksFragment, whose OK button returns through onThanksCanceled. A comment returned by
 * AddCommentReviewActivity is kept in mComment.
 */
package ru.teldania.ui.rate

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils

import com.google.gson.Gson

import java.util.Locale

import kotlin.math.roundToInt

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.ui.create.comment.AddCommentReviewActivity
import ru.teldania.ui.execution.ThanksCancelListener
import ru.teldania.util.getFormatedTime
import ru.teldania.util.RobotoTextView
import ru.teldania.web.NetworkManager
import ru.teldania.web.response.models.order.OrderModel

class RateUsActivity : AppCompatActivity(), ThanksCancelListener {
    companion object {
        /**
         * Intent extra key whose value is the order serialized as JSON, which onCreate reads back
         * with Gson.
         */
        val EXT_ORDER = "ext_key_order"
    }

    var mComment: String = ""
    var mOrder: OrderModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_rate_us)

        findViewById<Toolbar>(R.id.common_toolbar).title = getString(R.string.ui_title_rate_us)
        setSupportActionBar(findViewById(R.id.common_toolbar))
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent != null) {
            val data = intent.getStringExtra(EXT_ORDER)
            // Gson builds the order from the JSON string, and order!! throws if no order comes out
            // of it.
            val order = Gson().fromJson(data, OrderModel::class.java)
            mOrder = order
            setupView(order!!)
        }
    }

    fun setupView(order: OrderModel) {
        // The request carries the stored token with a Bearer prefix. Whatever string the server
        // returns is shown as a long toast.
        NetworkManager.getInstance().setReview(
            "Bearer " + DobroPreferencesManager.getInstance(applicationContext).token,
            order.id,
            object : NetworkManager.SimpleListener {
                override fun onResponse(response: String) {
                    Toast.makeText(this@RateUsActivity, response, Toast.LENGTH_LONG).show()
                }

            })

        // The order is recorded as rated whatever the response is, because the listener never
        // touches this flag.
        DobroPreferencesManager.getInstance(this.applicationContext).setRatedOrder(order.id)

        val departed_date = order.departed_at
        val complete_date = order.completed_at

        // The timestamps are subtracted directly and the difference is scaled by 1000 before
        // formatting. For example, departed 1000 and completed 4600 pass 3600000.
        val duration =
            complete_date - departed_date

        val tvTotalTime = findViewById<TextView>(R.id.rate_us_value_time)
        // A zero departure time, or a difference that is zero or negative, falls back to 00:00:00.
        tvTotalTime.text = if (duration > 0 && departed_date != 0L)
            getFormatedTime(duration * 1000) else "00:00:00"

        val tvTotalSum = findViewById<RobotoTextView>(R.id.rate_us_total_cost)
        // The cost is rounded to a whole number and followed by the ruble sign, so 149.5 shows as
        // 150.
        tvTotalSum.text = "${order.cost.roundToInt()} \u20bd"

        val tvTotalDist = findViewById<TextView>(R.id.rate_us_value_distance)
        // The distance gets one decimal in the device locale and a trailing space before the unit
        // string, so 3.46 becomes 3.5 followed by the unit.
        val distance = String.format(Locale.getDefault(), "%1\$.1f ", order.distance)
        tvTotalDist.text = distance + getString(R.string.ui_distance)

        findViewById<Button>(R.id.rate_us_btn_finish).setOnClickListener {
            val appPackageName = packageName
            // The market: scheme targets a store app. If no activity handles it,
            // ActivityNotFoundException switches to the web page for the same package.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                // No store app installed, open the store page in a browser
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }
        }
    }

    fun finishOrder() {

    }

    fun showThanksDialog() {
        val dialog = ThanksFragment()
        val args = Bundle()
        // The order number is passed as the dialog's id, and the !! throws if mOrder is still
        // null.
        args.putInt(ThanksFragment.EXT_ORDER_ID, mOrder?.number!!)
        dialog.arguments = args
        dialog.show(supportFragmentManager, null)
    }

    override fun onThanksCanceled() {
        // This clears the active order, goes up to the parent activity, and finishes this one so
        // it does not stay on the back stack.
        DobroPreferencesManager.getInstance(this).actualOrder = null
        NavUtils.navigateUpFromSameTask(this)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == AddCommentReviewActivity.RQT_CODE
            && resultCode == Activity.RESULT_OK
        ) {
            // Only an OK result from the comment screen is taken. The !! throws if that result
            // carries no comment.
            mComment = data?.getStringExtra(AddCommentReviewActivity.EXT_COMMENT)!!
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow navigates to the parent activity, and the event still reaches the
        // superclass afterwards.
        if (item != null && item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
        }

        return super.onOptionsItemSelected(item)
    }
}
