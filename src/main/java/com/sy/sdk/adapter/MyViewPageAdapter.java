/*
 * Feeds a fixed list of ready-made views to a ViewPager. A page's view is added to the container
 * when the page is created, and the same view is removed when the page is destroyed.
 */
package com.sy.sdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPageAdapter extends PagerAdapter {
    private List<View> views;

    public MyViewPageAdapter(List<View> list) {
        this.views = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views.get(position) != null) {
            container.removeView(views.get(position));
        }
    }

    /**
     * 在ViewPager中创建条目（界面）
     *
     * @param container ViewPager容器
     * @param position  条目对应的位置.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (views.get(position) != null) {
            // The view itself is returned as the page key, which isViewFromObject matches by
            // identity. A null entry adds nothing and yields a null key.
            container.addView(views.get(position), 0);
            view = views.get(position);
        }
        return view;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
