/*
 * Handles the outcome of a code submission for SubmitCodeActivity. A non-empty token is stored
 * with the phone in DobroPreferencesManager, and user info is then requested with that token. The
 * main screen opens only when that request succeeds. Failures reset the progress view and button
 * and show a toast.
 */
package ru.teldania.ui.registration.submit

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Toast

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.web.NetworkManager
import ru.teldania.web.response.models.submit.SubmitResponse

class SubmitCodeListener(private val activity: SubmitCodeActivity) : SubmitCodeActivity.SubmitCode {

    override fun OnSuccessSubmit(result: SubmitResponse, phone: String) {
        // An empty token is a failed submit: the progress indicator and button are reset and the
        // generic error is shown.
        if (TextUtils.isEmpty(result.token)) {
            OnFailureSubmit("")
            return
        }
        activity.findViewById<View>(R.id.submit_progress).visibility = View.GONE
        activity.findViewById<Button>(R.id.submit_btn).isEnabled = true

        DobroPreferencesManager.getInstance(activity.applicationContext).token = result.token
        DobroPreferencesManager.getInstance(activity.applicationContext).setPhone(phone)

        // The token is sent in the "Bearer <token>" form of the HTTP bearer scheme.
        NetworkManager.getInstance().getUserInfo("Bearer " + result.token, object : NetworkManager.UserListener {
            override fun onSuccess() {
                activity.startMainActivity()
                activity.finish()
            }
        })
    }

    override fun OnFailureSubmit(message: String) {
        activity.findViewById<View>(R.id.submit_progress).visibility = View.GONE
        activity.findViewById<Button>(R.id.submit_btn).isEnabled = true

        // An empty message, such as the one passed for a missing token, shows the
        // submit_code_error text.
        Toast.makeText(activity.applicationContext, if (TextUtils.isEmpty(message)) activity.getString(R.string.submit_code_error) else message, Toast.LENGTH_SHORT).show()
    }
}
