/*
 * Gives a ViewPager one page: an item_banner view with the placeholder image and its text hidden.
 * The page's view is itself the key object, which isViewFromObject checks by identity and
 * destroyItem removes from the container.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.telvavik.dorletro.R;

/**
 * A single placeholder banner, shown while the banners load.
 */
public class BannerLoadingPagerAdapter extends PagerAdapter {

    private final Context context;

    public BannerLoadingPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_banner, null, false);
        ImageView imageView = layout.findViewById(R.id.banner_img);
        imageView.setImageResource(R.drawable.menu_placeholder_list);
        layout.findViewById(R.id.text).setVisibility(View.GONE);
        // instantiateItem must add the page to container itself; the pager only keeps the returned
        // key.
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
