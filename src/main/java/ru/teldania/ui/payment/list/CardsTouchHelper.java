/*
 * Turns a left or right swipe on a card row into a delete request to CardListAdapter; dragging
 * rows to reorder them is turned off.
 */
package ru.teldania.ui.payment.list;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardsTouchHelper extends ItemTouchHelper.SimpleCallback {

    private CardListAdapter mAdapter;

    public CardsTouchHelper(CardListAdapter adapter) {
        // No drag directions, and both horizontal swipe directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mAdapter = adapter;
    }

    @Override
    public boolean onMove(
            RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every move.
        return false;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {

        // The card is deleted on the server only when the user confirms (CardListAdapter).
        mAdapter.remove(viewHolder.getAdapterPosition(), viewHolder.itemView.getContext());
    }
}
