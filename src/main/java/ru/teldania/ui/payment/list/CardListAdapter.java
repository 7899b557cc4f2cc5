/*
 * Lists the bank cards saved in the default Realm, one row per card, each with its display number
 * and a Visa or Mastercard logo. The constructor opens a Realm and starts an async query. A change
 * listener on that query redraws the whole list, so rows appear once loading finishes and follow
 * every later write. A tap goes to the OnCardClickListener. A delete request from remove() first
 * asks for confirmation, then calls the server, deletes the local record and removes the row. The
 * adapter holds its Realm and listener until the list is detached.
 */
package ru.teldania.ui.payment.list;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import ru.teldania.R;
import ru.teldania.storage.preferences.DobroPreferencesManager;
import ru.teldania.storage.realm.models.CardModel;
import ru.teldania.web.NetworkManager;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ViewHolder> {

    /**
     * Owned by this adapter: it is opened in the constructor, used for the delete transaction and
     * closed in onDetachedFromRecyclerView.
     */
    private Realm mRealm;
    /**
     * Live query results: size() is 0 until the async query finishes, so getItemCount() reports an
     * empty list at first.
     */
    private RealmResults<CardModel> mDataset;
    private OnCardClickListener listener;

    public interface OnCardClickListener {
        void onClicked(CardModel cardModel);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView cardNumber;
        public ImageView serviceIcon;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }

    public CardListAdapter(OnCardClickListener listener) {

        this.listener = listener;
        mRealm = Realm.getDefaultInstance();
        mDataset = mRealm.where(CardModel.class).findAllAsync();
        // Any change to the card table, including the first load and deletes made here, redraws
        // every row.
        mDataset.addChangeListener(new RealmChangeListener<RealmResults<CardModel>>() {
            @Override
            public void onChange(RealmResults<CardModel> results) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Called after a swipe, and only shows the dialog: the card is deleted only when the user
     * confirms there.
     */
    public void remove(final int position, Context context) {

        AskOption(position, context).show();
    }

    /**
     * The position must be in 0..getItemCount()-1, or RealmResults.get throws.
     */
    public int getCardIdByPosition(int position){

        return mDataset.get(position).getId();
    }

    @Override
    public CardListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_cards_list, parent, false);

        ViewHolder holder = new ViewHolder(v);
        holder.cardNumber = v.findViewById(R.id.item_list_card_number);
        holder.serviceIcon = v.findViewById(R.id.item_list_card_service);
        return holder;
    }

    @Override
    public void onBindViewHolder(CardListAdapter.ViewHolder holder, int position) {

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams();
        holder.rootView.setLayoutParams(lp);

        final CardModel model = mDataset.get(position);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onClicked(model);
            }
        });

        holder.cardNumber.setText(model.getCardNumberView());
        int serviceIconId;
        // Any card type other than "visa" (case ignored) gets the Mastercard logo.
        if (model.getTypeCard().equalsIgnoreCase("visa")) serviceIconId = R.drawable.ic_logo_visa_blue;
        else serviceIconId = R.drawable.ic_logo_mastercard;

        Drawable d = AppCompatDrawableManager.get().getDrawable(holder.serviceIcon.getContext(), serviceIconId);
        holder.serviceIcon.setImageDrawable(d);
    }

    @Override
    public int getItemCount() { return mDataset.size(); }

    /** The list no longer shows the cards: stops following them and gives back the Realm instance. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mDataset.removeAllChangeListeners();
        mRealm.close();
    }


    /**
     * Builds but does not show a confirm dialog for the card at the given position; it cannot be
     * cancelled by tapping outside or by Back, so only its two buttons close it.
     */
    private AlertDialog AskOption(final int position, Context context){
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.ui_alert_delete_title)
                .setMessage(R.string.ui_alert_delete_message)
                .setPositiveButton(R.string.ui_alert_delete, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The card is looked up by the position captured when the dialog was
                        // built, so the list must not change order while the dialog is open.
                        CardModel model = mDataset.get(position);
                        // The server call gets the card id and the stored header token, and the
                        // local delete below follows in the same click.
                        NetworkManager.getInstance().deleteCard(model.getId(),
                                DobroPreferencesManager.getInstance(context).getTokenForHeader());
                        // deleteFromRealm must run inside a write transaction on this adapter's
                        // Realm, which is why begin and commit wrap it.
                        mRealm.beginTransaction();
                        model.deleteFromRealm();
                        mRealm.commitTransaction();
                        notifyItemRemoved(position);
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinds every row so that a swiped-away card shows again when the
                        // deletion is cancelled.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
