/*
 * Lists DobroLocation results in a RecyclerView, one address line per row, and hands the tapped
 * location to the listener given at construction. swapContent replaces the whole list and redraws
 * every row. The adapter copies the items into its own list, so later changes to the caller's list
 * do not show until the next swap.
 */
package ru.teldania.ui.create.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.teldania.R;
import ru.teldania.web.response.models.location.DobroLocation;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

    private ArrayList<DobroLocation> mDataset;
    private OnAddressClickListener listener;

    public AddressListAdapter(OnAddressClickListener listener) {
        this.listener = listener;

        mDataset = new ArrayList<>();
    }

    /**
     * Clearing first makes the result exactly the new list, with no leftovers from the last
     * search; an empty list empties the view.
     */
    public void swapContent(final List<DobroLocation> locations){
        mDataset.clear();
        mDataset.addAll(locations);
        notifyDataSetChanged();
    }

    @Override
    public AddressListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_result_list, parent, false);

        ViewHolder holder = new ViewHolder(rootView);
        // The address view is looked up once here and kept in the holder, so binding does not
        // search the view tree again.
        holder.address = rootView.findViewById(R.id.search_item_result);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams();
        holder.rootView.setLayoutParams(layoutParams);

        // Captured as final so the click listener set below reports the item bound at this moment;
        // each bind replaces the listener on a recycled row.
        final DobroLocation model = mDataset.get(position);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(model);
            }
        });

        holder.address.setText(model.getAddress());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView address;

        public ViewHolder(View v) {
            super(v);
            rootView = v;
        }

    }

    public interface OnAddressClickListener{
        void onClicked(DobroLocation location);
    }
}
