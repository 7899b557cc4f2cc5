// Stand-in for com.novoda.viewpageradapter.ViewPagerAdapter (novoda view-pager-adapter, served by no registry).
package com.novoda.viewpageradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter over plain views: a subclass makes a page's view in createView and fills it in
 * bindView. notifyDataSetChanged rebuilds every page, so changed data shows at once.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    protected abstract View createView(ViewGroup container, int position);

    protected abstract void bindView(View view, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container, position);
        bindView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
