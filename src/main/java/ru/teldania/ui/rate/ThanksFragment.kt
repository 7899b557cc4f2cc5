/*
 * Builds a non-cancelable thank-you dialog whose message is filled from the order id and cost in
 * its arguments. Pressing OK calls onThanksCanceled on the host, so the host must be a
 * RateUsActivity or the cast throws.
 */
package ru.teldania.ui.rate

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import ru.teldania.R

class ThanksFragment : DialogFragment() {
    companion object {
        val EXT_ORDER_ID = "key_ext_order_id"
        val EXT_COST = "key_ext_cost"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder = AlertDialog.Builder(context!!)
        // Not cancelable, so OK is the only way out, and it ends the flow through
        // onThanksCanceled. The fragment's own flag is what the shown dialog takes.
        alertDialogBuilder.setCancelable(false)
        isCancelable = false
        alertDialogBuilder.setPositiveButton(
                android.R.string.ok,
                DialogInterface.OnClickListener { dialog, which ->
                    (activity as RateUsActivity).onThanksCanceled()
                })

        val inflater = activity!!.layoutInflater
        // The view is inflated with a null parent because the dialog, not a container, hosts it.
        val view: View = inflater.inflate(R.layout.fragment_thanks, null)

        if (arguments != null) {
            // getInt returns 0 for a key that was never put. RateUsActivity puts only the order
            // id, so the cost reads as 0 there.
            val orderId = arguments!!.getInt(EXT_ORDER_ID)
            val cost_sum = arguments!!.getInt(EXT_COST)
            val stringMessage = getString(R.string.ui_thanks_message, orderId, cost_sum)
            view.findViewById<TextView>(R.id.thanks_message).text = stringMessage
        }

        alertDialogBuilder.setView(view)
        return alertDialogBuilder.create()
    }


}
