/*
 * Shows each plan stored in Realm as a page inflated from item_plan. The constructor opens the
 * default Realm and starts an async query of all plans. Each change wraps every record in a Plan,
 * swaps in the new list and notifies the pager, which then calls getCount and bindView. bindView
 * fills the prices, title and service image from the plan's fix record, and wires the order button
 * to the click listener and the info icon to PlanActivity. close removes the listener and releases
 * the Realm.
 */
package ru.teldania.ui.main.plans;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.viewpageradapter.ViewPagerAdapter;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import ru.teldania.R;
import ru.teldania.storage.realm.models.PlanRealmModel;

public class PlanAdapter extends ViewPagerAdapter {

    private OnClickListener onClickListener;
    private Realm mRealm;
    private RealmResults<PlanRealmModel> mDataset;
    /**
     * Starts empty so getCount and bindView work before the first query result, and is replaced as
     * a whole, never edited in place.
     */
    private List<Plan> plans = new ArrayList<>();

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    /**
     * Pairs a fix record with a time record, but this adapter reads only fix.
     */
    public class Plan {
        private PlanRealmModel fix;
        private PlanRealmModel time;

        /**
         * time stays null until setTime is called.
         */
        public Plan(PlanRealmModel fix) {
            this.fix = fix;
            this.time = time;
        }

        public void setTime(PlanRealmModel time) {
            this.time = time;
        }

        public void setFix(PlanRealmModel fix) {
            this.fix = fix;
        }

        public PlanRealmModel getFix() {
            return fix;
        }

        public PlanRealmModel getTime() {
            return time;
        }
    }

    public interface OnClickListener {
        void onClick(long planId);
    }

    public PlanAdapter() {
        mRealm = Realm.getDefaultInstance();
        mDataset = mRealm.where(PlanRealmModel.class).findAllAsync();
        // Runs when the async query first completes and again after each change to the plan
        // records.
        mDataset.addChangeListener(new RealmChangeListener<RealmResults<PlanRealmModel>>() {
            @Override
            public void onChange(RealmResults<PlanRealmModel> element) {
                Log.d("DEBUG", "mDataset.addChangeListener");
                // An empty result keeps the previous plans list but still notifies the pager.
                if (element.size() == 0) {

                } else {
                    List<Plan> models = new ArrayList<>();
                    // Counts from 1 to size and reads index i - 1, so three records are read at
                    // indexes 0, 1 and 2.
                    for (int i = 1; i <= element.size(); i++) {
                        PlanRealmModel model = element.get(i - 1);
                        String service_type = model.getService_type();
                        Plan plan = new Plan(model);
                        Log.d("DEBUG", "service: " + service_type);
                        models.add(plan);
                    }

                    // The list is assigned only after the loop, so bindView never sees a partly
                    // built list.
                    plans = models;
                }
                notifyDataSetChanged();
            }
        });
    }

    /** Stops following the plans and gives back the Realm instance; the owner calls it when it drops the adapter. */
    public void close() {
        mDataset.removeAllChangeListeners();
        mRealm.close();
    }

    /**
     * Ignores planServices and only refreshes the pager from the current plans.
     */
    public void update(List<String> planServices) {
        notifyDataSetChanged();
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        return LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_plan, parent, false);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    protected void bindView(View view, final int position) {

        // The int casts below cut each price to whole rubles, so 149.9 is shown as 149.
        final Plan plan = plans.get(position);

        ((TextView) view.findViewById(R.id.plan_price1)).setText((int) plan.getFix().getCall_cost() + " ₽");
        ((TextView) view.findViewById(R.id.plan_price2)).setText("Далее " + (int) plan.getFix().getAdditional_cost() + " ₽ / мин");
        ((TextView) view.findViewById(R.id.plan_price3)).setText((int) plan.getFix().getCountry_cost() + " ₽ / 1 км за городом");
        ((TextView) view.findViewById(R.id.plan_title)).setText(plan.getFix().getTitle());

        // Any other service type leaves the image the view already holds.
        if (plan.getFix().getService_type().equals("truck")) ((ImageView) view.findViewById(R.id.plan_image)).setImageResource(R.drawable.evac);
        else if (plan.getFix().getService_type().equals("manipulator")) ((ImageView) view.findViewById(R.id.plan_image)).setImageResource(R.drawable.manipul);
        else if (plan.getFix().getService_type().equals("help")) ((ImageView) view.findViewById(R.id.plan_image)).setImageResource(R.drawable.tech);

        // A tap reports the fix record's id, so onClickListener must be set before the user taps.
        view.findViewById(R.id.plan_create_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(plan.getFix().getId());
            }
        });
        view.findViewById(R.id.info_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the description and title as extras under PlanActivity's own keys.
                Intent intent = new Intent(view.getContext(), PlanActivity.class);
                intent.putExtra(PlanActivity.EXT_DESCRIPTION, plan.getFix().getDescription());
                intent.putExtra(PlanActivity.EXT_TITLE, plan.getFix().getTitle());
                view.getContext().startActivity(intent);
            }
        });



        // A zero cost hides its price line with INVISIBLE, which keeps the line's space in the
        // layout.
        view.findViewById(R.id.plan_price1).setVisibility(plan.getFix().getCall_cost() == 0 ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.plan_price2).setVisibility(plan.getFix().getAdditional_cost() == 0 ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.plan_price3).setVisibility(plan.getFix().getCountry_cost() == 0 ? View.INVISIBLE : View.VISIBLE);

        ((TextView) view.findViewById(R.id.plan_price1)).setText("От " + (int) plan.getFix().getCall_cost() + " ₽");
        ((TextView) view.findViewById(R.id.plan_price2)).setText("Далее " + (int) plan.getFix().getAdditional_cost() + " ₽ / мин");
        ((TextView) view.findViewById(R.id.plan_price3)).setText((int) plan.getFix().getCountry_cost() + " ₽ / 1 км за городом");

        view.findViewById(R.id.plan_price1).setVisibility(plan.getFix().getCall_cost() == 0 ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.plan_price2).setVisibility(plan.getFix().getAdditional_cost() == 0 ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.plan_price3).setVisibility(plan.getFix().getCountry_cost() != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getCount() {
        Log.d("DEBUG", "size: " + plans.size());
        // Size of the last list swapped in, which is zero until the first non-empty query result.
        return plans.size();
    }
}
