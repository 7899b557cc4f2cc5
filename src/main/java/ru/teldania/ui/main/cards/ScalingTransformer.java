package ru.teldania.ui.main.cards;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Enlarges the card in the middle of the pager. While a page scrolls, the current card shrinks
 * and the next one grows in step with the scroll offset.
 */
public class ScalingTransformer implements ViewPager.PageTransformer, ViewPager.OnPageChangeListener {

    private static final float SCALE_GAIN = 0.1f;

    private final ViewPager mViewPager;
    private final ITransformerAdapter mAdapter;
    private boolean mScalingEnabled;

    public ScalingTransformer(ViewPager viewPager, ITransformerAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        scaleCard(mViewPager.getCurrentItem(), enable ? 1f : 0f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!mScalingEnabled) return;
        scaleCard(position, 1f - positionOffset);
        scaleCard(position + 1, positionOffset);
    }

    /**
     * share runs from 0 (normal size) to 1 (fully enlarged).
     */
    private void scaleCard(int position, float share) {
        if (position < 0 || position >= mAdapter.getCount()) return;
        CardView card = mAdapter.getCardViewAt(position);
        if (card == null) return;
        card.setScaleX(1f + SCALE_GAIN * share);
        card.setScaleY(1f + SCALE_GAIN * share);
    }

    /**
     * The scale is set per card in onPageScrolled; the pages themselves are not moved.
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
