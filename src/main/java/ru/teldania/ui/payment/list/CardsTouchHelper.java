package ru.teldania.ui.payment.list;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ru.teldania.storage.preferences.DobroPreferencesManager;
import ru.teldania.web.NetworkManager;

public class CardsTouchHelper extends ItemTouchHelper.SimpleCallback {

    private CardListAdapter mAdapter;

    public CardsTouchHelper(CardListAdapter adapter) {
        // No drag directions are enabled, and a swipe either way starts deletion.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mAdapter = adapter;
    }

    @Override
    public boolean onMove(
            RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows cannot be reordered.
        return false;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {

        String token = DobroPreferencesManager.getInstance(viewHolder.itemView.getContext()).getTokenForHeader();
        // The card id is read while the row is still in the results, before remove is called.
        int cardId = mAdapter.getCardIdByPosition(viewHolder.getAdapterPosition());
        NetworkManager.getInstance().deleteCard(cardId, token);

        mAdapter.remove(viewHolder.getAdapterPosition(), viewHolder.itemView.getContext());
    }
}
