/*
 * Pages service card fragments built from the service records in Realm. The listener constructor
 * opens the default Realm and starts an async query for all services. When a change brings exactly
 * three records and no fragments exist yet, it creates one fragment per record and hands them to
 * setFragments, which notifies the pager. Until then getCount is zero and getCardViewAt returns
 * null. close must be called to drop the listener and release the Realm, and the collapsed flag
 * holds the last state pushed to every fragment.
 */
package ru.teldania.ui.main.cards;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import ru.teldania.storage.realm.models.ServiceRealmModel;

public class ServiceCardsAdapter extends FragmentPagerAdapter implements ITransformerAdapter {

    private List<ServiceCardFragment> mFragments;
    private Realm mRealm;
    private RealmResults<ServiceRealmModel> mDataset;

    /**
     * Starts true and changes only when setFragmentsCollapsed reaches fragments.
     */
    private boolean mCollapsed = true;

    /**
     * Opens no Realm and adds no listener, so fragments arrive only through setFragments.
     */
    public ServiceCardsAdapter(FragmentManager fm) {
        super(fm);
    }

    public ServiceCardsAdapter(FragmentManager fm, final OnServiceCardClickListener listener) {
        super(fm);
        mRealm = Realm.getDefaultInstance();
        mDataset = mRealm.where(ServiceRealmModel.class).findAllAsync();
        // Fragments are created once, when all three services are loaded
        mDataset.addChangeListener(new RealmChangeListener<RealmResults<ServiceRealmModel>>() {
            @Override
            public void onChange(RealmResults<ServiceRealmModel> element) {
                // Any other size, such as the empty first async result, is ignored, and the
                // getCount check keeps later changes from rebuilding fragments that already exist.
                if (element.size() == 3) {
                    if (getCount() == 0) {
                        List<ServiceCardFragment> fragments = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            fragments.add(ServiceCardFragment.Companion.newInstance(element.get(i).getId(), listener));
                        }
                        setFragments(fragments);
                    }
                }
            }
        });
    }

    /** Stops following the services and gives back the Realm instance; the owner calls it at its destroy. */
    public void close() {
        mDataset.removeAllChangeListeners();
        mRealm.close();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance instead of making a new one, so the pager shows the same
        // fragments that setFragmentsCollapsed updates.
        return mFragments.get(position);
    }

    @Override
    public CardView getCardViewAt(int position) {
        if (mFragments == null)
            return null;
        return mFragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    public void setFragments(List<ServiceCardFragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }


    public void setFragmentsCollapsed(boolean isCollapsed) {
        if (mFragments == null)
            return;

        for (ServiceCardFragment serviceCardFragment : mFragments) {
            serviceCardFragment.setCollapsedViews(isCollapsed);
        }
        // With no fragments the early return leaves the previous value in place.
        mCollapsed = isCollapsed;
    }

    public interface OnServiceCardClickListener {
        void onClicked(Long serviceId);
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }
}
