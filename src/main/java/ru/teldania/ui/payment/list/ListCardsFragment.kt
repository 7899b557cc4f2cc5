/*
 * Shows the stored cards in a vertical list with dividers and a touch helper built on the same
 * adapter. Tapping a card saves it as the selected card and closes the host activity. The add
 * button calls pay() on the host. The host must implement OnBtnAddListener, which is checked on
 * attach, and must be a PaymentActivity for the button's cast to work.
 */
package ru.teldania.ui.payment.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.teldania.R
import ru.teldania.storage.preferences.DobroPreferencesManager
import ru.teldania.storage.realm.models.CardModel
import ru.teldania.ui.payment.PaymentActivity

class ListCardsFragment : Fragment(), CardListAdapter.OnCardClickListener {

    private var mListener: OnBtnAddListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_cards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast to PaymentActivity throws ClassCastException if another activity hosts this
        // fragment.
        requireView().findViewById<Button>(R.id.fragment_list_card_add_btn)
            .setOnClickListener { (activity as PaymentActivity).pay() }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_cards_recycler)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = CardListAdapter(this)
        // The touch callback gets the same adapter instance the list shows, so both act on the
        // same items.
        val helper = CardsTouchHelper(adapter)
        ItemTouchHelper(helper).attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager

        val divider =
            DividerItemDecoration(recyclerView.context, layoutManager.orientation)
        recyclerView.addItemDecoration(divider)
    }

    override fun onDestroyView() {
        // Detaching the adapter lets it release its Realm instance.
        requireView().findViewById<RecyclerView>(R.id.list_cards_recycler).adapter = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without OnBtnAddListener fails at attach time with a RuntimeException.
        if (context is OnBtnAddListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnBtnAddListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface OnBtnAddListener {
        fun onFragmentBtnAddClick()
    }

    override fun onClicked(card: CardModel?) {
        // The card is written to preferences before the activity finishes, so the next reader sees
        // it. activity!! throws once the fragment is detached.
        DobroPreferencesManager.getInstance(activity).setSelectedCard(card)
        activity!!.finish()
    }
}
