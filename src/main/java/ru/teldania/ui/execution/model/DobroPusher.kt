/*
 * Connects to Pusher on creation, subscribes to the channel users.<user_id> and listens for
 * order.updated events. Each event's JSON must carry an order object, which is parsed into an
 * OrderModel and passed to the presenter's updateView. disconnect() unsubscribes and closes the
 * connection and is meant for when the presenter is finished.
 */
package ru.teldania.ui.execution.model

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.SubscriptionEventListener
import ru.teldania.ui.execution.presenter.IExecutionPresenter
import ru.teldania.util.Logger
import ru.teldania.web.ServerSettings
import ru.teldania.web.response.models.order.OrderModel

class DobroPusher(val user_id: Long,  val presenter: IExecutionPresenter) {

  val key = "YOUR_PUSHER_APP_KEY";
  val channelName: String
  var pusher: Pusher
  val gson = Gson()

  init {
    val options = PusherOptions()
    options.setCluster("eu")
    // When ServerSettings gives a host, the connection goes to that host and its port instead of
    // the cluster.
    ServerSettings.pusherHost()?.let { options.setHost(it).setWsPort(ServerSettings.pusherPort()).setEncrypted(false) }

    channelName = "users.$user_id"
    pusher = Pusher(key, options)
    pusher.connect()

    val channel = pusher.subscribe(channelName)
    channel?.bind("order.updated", object : SubscriptionEventListener {
      override fun onEvent(channel: String?, event: String?, data: String?) {
        Logger.logd("received EVENT")
        Logger.logd("JSON = $data")

        val json = gson.fromJson(data, JsonObject::class.java)
        if (json.get("order") == null) return

        val model = gson.fromJson(json.get("order"), OrderModel::class.java)
        // The presenter updates the view, so the call is posted to the main looper rather than run
        // on the thread that delivers the event.
        val handler = Handler(Looper.getMainLooper())
        handler.post { presenter.updateView(model) }

        Logger.logd("MODEL = ${model.toString()}")
      }
    })
    Logger.logd("Pusher subscribed = ${channel?.isSubscribed}")
  }

  fun disconnect() {
    pusher.unsubscribe(channelName)
    pusher.disconnect()
    Logger.logd("Pusher disconnected")
  }
}
