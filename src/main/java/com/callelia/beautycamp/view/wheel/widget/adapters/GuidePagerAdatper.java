package com.callelia.beautycamp.view.wheel.widget.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over ready-made page views, one page per view in list order. The list is held as
 * given, not copied.
 */
public class GuidePagerAdatper extends PagerAdapter {

    private final ArrayList<View> mViews;

    public GuidePagerAdatper(ArrayList<View> views) {
        mViews = views != null ? views : new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A page view can have only one parent; detach it if the pager still holds it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
