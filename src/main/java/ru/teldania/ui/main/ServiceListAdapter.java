/*
 * Shows every ServiceRealmModel in the default Realm as a card and passes the tapped service to
 * the listener. The constructor opens its own Realm instance and starts an asynchronous query. Its
 * results are empty at first, and a change listener redraws the list when the query finishes and
 * whenever the stored services change. onDetachedFromRecyclerView removes that listener and closes
 * the Realm. Each bind sets the card's outer margins and fills in the title, prices, description
 * and two icons picked from the service type.
 */
package ru.teldania.ui.main;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import ru.teldania.R;
import ru.teldania.storage.realm.models.ServiceRealmModel;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {

    private OnServiceCardClickListener onCardListener;
    /**
     * Applied to the left of the first card and the right of the last card; setMargins takes
     * pixels, so the caller passes a pixel value.
     */
    private int mMarginLeftRight;

    private Realm mRealm;
    private RealmResults<ServiceRealmModel> mDataset;

    public ServiceListAdapter(int mMargin, OnServiceCardClickListener listener) {
        onCardListener = listener;
        this.mMarginLeftRight = mMargin;

        // Realm async queries and change listeners need a Looper thread, so the adapter must be
        // built on one, such as the main thread.
        mRealm = Realm.getDefaultInstance();
        // findAllAsync returns at once with results that load later; until then size() is 0, so
        // the list starts empty.
        mDataset = mRealm
                .where(ServiceRealmModel.class)
                .findAllAsync();

        // Fires when the async query completes and again on each change to stored services, then
        // redraws every row.
        mDataset.addChangeListener(new RealmChangeListener<RealmResults<ServiceRealmModel>>() {
            @Override
            public void onChange(RealmResults<ServiceRealmModel> element) {
                notifyDataSetChanged();
            }
        });
    }

    /** The list no longer shows the services: stops following them and gives back the Realm instance. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mDataset.removeAllChangeListeners();
        // After this close the results can no longer be read, so this adapter instance is not
        // meant to be attached again.
        mRealm.close();
    }

    @Override
    public ServiceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_card, parent, false);

        ViewHolder holder = new ViewHolder(rootView);
        holder.serviceRootView = rootView.findViewById(R.id.service_root_view);
        holder.title = rootView.findViewById(R.id.service_title);
        holder.bigIcon = rootView.findViewById(R.id.service_icon);
        holder.smallIcon = rootView.findViewById(R.id.service_small_icon);
        holder.includeTime = rootView.findViewById(R.id.service_include_time);
        holder.description = rootView.findViewById(R.id.service_description);
        holder.fixedCost = rootView.findViewById(R.id.service_price);
        holder.costPerTime = rootView.findViewById(R.id.service_next_time_price);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView.LayoutParams extends MarginLayoutParams, so this cast holds for any view
        // the RecyclerView attaches.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams();
        // Only the first card gets the left margin and only the last card gets the right margin;
        // the others get none. With a single card, position 0 wins, so it gets only the left margin.
        if(position==0){
            layoutParams.setMargins(mMarginLeftRight, 0, 0, 0);
        }else if(position==mDataset.size()-1){
            layoutParams.setMargins(0, 0, mMarginLeftRight, 0);
        }else{
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // Setting the params back asks for a new layout so that the changed margins take effect.
        holder.rootView.setLayoutParams(layoutParams);

        final ServiceRealmModel model = mDataset.get(position);

        holder.title.setText(model.getTitle());
        // The cast drops the fraction: a call cost of 149.9 shows as 149 followed by the rouble
        // label.
        int callCost = (int) model.getCall_cost();
        final String cost = callCost + " " + holder.fixedCost.getContext().getString(R.string.ui_service_rub);
        holder.fixedCost.setText(cost);
        holder.includeTime.setText(cost);

        // Fills the string pattern with the extra cost truncated to an int and the extra time as
        // stored; for example, 50.5 and 10 give 50 and 10.
        final String addCost = holder.costPerTime.getContext()
                .getString(R.string.ui_service_pattern_additional_cost, (int) model.getAdditional_cost(), model.getAdditional_time());
        holder.costPerTime.setText(addCost);
        holder.description.setText(model.getDescription());

        int iconBig;
        int iconSmall;
        // Types 1, 2 and 3 each get their own big and small icon; any other value falls back to
        // small_circle for both.
        switch (model.getType()){
            case 1:
                iconBig = R.drawable.manipulator_big;
                iconSmall = R.drawable.manipulator_small;
                break;
            case 2:
                iconBig = R.drawable.evac_big;
                iconSmall = R.drawable.evac_small;
                break;
            case 3:
                iconBig = R.drawable.techhelp_big;
                iconSmall = R.drawable.techhelp_small;
                break;
            default:
                iconSmall = iconBig = R.drawable.small_circle;
                break;
        }

        // Both drawables load through the big icon's context, which is fine because both views
        // come from the same inflated card.
        Drawable bigIcon = AppCompatDrawableManager.get().getDrawable(holder.bigIcon.getContext(), iconBig);
        Drawable smallIcon = AppCompatDrawableManager.get().getDrawable(holder.bigIcon.getContext(), iconSmall);
        holder.smallIcon.setImageDrawable(smallIcon);
        holder.bigIcon.setImageDrawable(bigIcon);

        // Replaced on every bind, so a recycled card always reports the service most recently
        // bound to it.
        holder.serviceRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardListener.onClicked(model);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live results, so the count grows from 0 once the async query has loaded.
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView title;
        public TextView fixedCost;
        public TextView costPerTime;
        public TextView description;
        public TextView includeTime;
        public ImageView bigIcon;
        public ImageView smallIcon;
        public CardView serviceRootView;

        public ViewHolder(View v) {
            super(v);
            rootView = v;
        }

    }

    public interface OnServiceCardClickListener{
        void onClicked(final ServiceRealmModel model);
    }
}
