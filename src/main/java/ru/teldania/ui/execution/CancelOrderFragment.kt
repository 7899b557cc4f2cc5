/*
 * Shows a single-choice dialog of cancel reasons for the order whose id arrives in the arguments
 * under EXT_ORDER_ID. On OK it sends a RequestCancelOrder with the stored token and reports to
 * ExecutionActivity's cancelListener. The chosen reason lives in selectedReason and survives
 * recreation through the saved state.
 */
package ru.teldania.ui.execution

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.web.request.models.order.RequestCancelOrder

class CancelOrderFragment : DialogFragment() {

  var selectedReason: String? = null
  var orderId: Long = 0L

  public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

    val bundle = arguments
    bundle?.let {
      // Without arguments or without the key, orderId stays 0.
      orderId = it.getLong(EXT_ORDER_ID, 0L)
    }

    val context = requireContext()
    val builder = AlertDialog.Builder(context)
    val reasons = context.resources.getStringArray(R.array.cancel_reasons)
    builder.setTitle(R.string.ui_cancel_order_title)

    // Preselects index 3 so that selectedReason is set even if the user never taps an item; a
    // recreated dialog keeps the reason picked before.
    selectedReason = savedInstanceState?.getString(KEY_REASON) ?: reasons[3]
    // The checked row is found by looking the reason up in the array, and a reason missing from
    // the array gives -1, so no row is checked.
    builder.setSingleChoiceItems(reasons, reasons.indexOf(selectedReason), DialogInterface.OnClickListener { dialog, which ->
      selectedReason = reasons[which]
    })

    builder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, which ->

      val token = DobroPreferencesManager.getInstance(context).tokenForHeader
      // The !! holds because selectedReason is set before the dialog is built and each tap assigns
      // an array entry.
      val request = RequestCancelOrder(token, orderId, selectedReason!!)
      // The host is cast to ExecutionActivity, so this dialog must be shown from that activity.
      request.requestAsync((activity as ExecutionActivity).cancelListener)
    })

    builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })

    return builder.create()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString(KEY_REASON, selectedReason)
  }

  companion object {

    val EXT_ORDER_ID = "key_ext_order_id"
    private const val KEY_REASON = "key_reason"
  }
}
