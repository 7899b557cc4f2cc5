/*
 * Builds one card in onViewCreated from a ServiceRealmModel that it reads from the default Realm
 * by id. It exposes the card view so the pager's transformer can scale it. The collapsed flag
 * lives apart from the view, so setCollapsedViews works before or after the view exists, and
 * onViewCreated replays the stored state. Clicks report the service id to the listener that
 * newInstance attached.
 */
package ru.teldania.ui.main.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import io.realm.Realm

import ru.teldania.R
import ru.teldania.storage.realm.models.ServiceRealmModel

/**
 * One page of the service pager: the stored service with the id given to newInstance. Collapsed,
 * the card shows the small icon only; expanded, the big icon and the description too.
 */
class ServiceCardFragment : Fragment() {

    /**
     * Set only by newInstance and kept in a field rather than in the arguments bundle.
     */
    private var listener: ServiceCardsAdapter.OnServiceCardClickListener? = null
    /**
     * Starts collapsed. setCollapsedViews updates this flag even when there is no view, and
     * onViewCreated applies it.
     */
    private var collapsed = true

    /** The card the pager's transformer scales; null until the view exists. */
    var cardView: CardView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.item_service_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment has no arguments. A bundle without the key
        // reads as 0.
        val id = requireArguments().getLong(ARG_SERVICE_ID)
        cardView = view.findViewById(R.id.service_root_view)
        // The click passes only the id. With no listener, the click does nothing.
        cardView!!.setOnClickListener { listener?.onClicked(id) }
        // Applied before the Realm lookup, so the collapsed or expanded layout holds even when no
        // service matches.
        setCollapsedViews(collapsed)

        // Each call opens its own instance and closes it in finally, so bind has to copy out every
        // value it needs before the close.
        val realm = Realm.getDefaultInstance()
        try {
            // With no service of that id, return leaves the layout's own texts and icons. finally
            // still closes the Realm.
            bind(view, realm.where(ServiceRealmModel::class.java).equalTo("id", id).findAll().firstOrNull() ?: return)
        } finally {
            realm.close()
        }
    }

    private fun bind(view: View, model: ServiceRealmModel) {
        view.findViewById<TextView>(R.id.service_title).text = model.title
        // Prices are cut to whole units, as in the service list.
        val cost = "${model.call_cost.toInt()} ${getString(R.string.ui_service_rub)}"
        view.findViewById<TextView>(R.id.service_price).text = cost
        view.findViewById<TextView>(R.id.service_include_time).text = cost
        // additional_cost is cut the same way, so 149.9 shows as 149. It fills the pattern
        // together with additional_time.
        view.findViewById<TextView>(R.id.service_next_time_price).text = getString(
            R.string.ui_service_pattern_additional_cost, model.additional_cost.toInt(), model.additional_time)
        view.findViewById<TextView>(R.id.service_description).text = model.description
        // Each pair is the big icon, then the small one. Any type other than 1, 2 or 3 puts the
        // same circle in both places.
        val icons = when (model.type) {
            1 -> R.drawable.manipulator_big to R.drawable.manipulator_small
            2 -> R.drawable.evac_big to R.drawable.evac_small
            3 -> R.drawable.techhelp_big to R.drawable.techhelp_small
            else -> R.drawable.small_circle to R.drawable.small_circle
        }
        view.findViewById<ImageView>(R.id.service_icon).setImageResource(icons.first)
        view.findViewById<ImageView>(R.id.service_small_icon).setImageResource(icons.second)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so callers see null, just as before the view exists, rather than
        // the card of a destroyed view.
        cardView = null
    }

    /** Remembers the state, so a view created later starts in it. */
    fun setCollapsedViews(isCollapsed: Boolean) {
        collapsed = isCollapsed
        // Without a view, only the flag changes.
        val root = view ?: return
        // Controls the views shown only when expanded: they are GONE while collapsed. The small
        // icon takes the opposite visibility.
        val expanded = if (isCollapsed) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.service_icon).visibility = expanded
        root.findViewById<View>(R.id.service_description).visibility = expanded
        root.findViewById<View>(R.id.service_small_icon).visibility =
            if (isCollapsed) View.VISIBLE else View.GONE
    }

    companion object {
        private const val ARG_SERVICE_ID = "service_id"

        /**
         * The id goes through the arguments bundle, while the listener is set directly on the
         * instance.
         */
        fun newInstance(id: Long, listener: ServiceCardsAdapter.OnServiceCardClickListener): ServiceCardFragment {
            val fragment = ServiceCardFragment()
            fragment.arguments = Bundle().apply { putLong(ARG_SERVICE_ID, id) }
            fragment.listener = listener
            return fragment
        }
    }
}
