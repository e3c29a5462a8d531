/*
 * Drives the banner pager: it binds to a pager and indicator found in a given view, switches
 * between a loading adapter and the real banner adapter, and advances pages on a timer. The timer
 * is a self-rescheduling runnable that ticks every five seconds until onPause cancels it, and it
 * moves a page only when the delegate allows. A page-change listener logs swipe and change
 * analytics. initBanners binds views once until changedParents resets it.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.antonyt.infiniteviewpager.InfinitePagerAdapter;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Banner;
import com.telvavik.dorletro.presentation.widget.CirclePageIndicator;
import com.telvavik.dorletro.utils.Analytics;

import java.util.List;

import timber.log.Timber;

public class BannersController {
    private static final long BANNER_SWITCH_INTERVAL = 5 * 1000;

    public interface Delegate {
        boolean canScroll();
    }

    private Context context;
    private BannerPagerAdapter pagerAdapter;
    private ViewPager bannerPager;
    private CirclePageIndicator indicator;
    private boolean initialized;
    private int currentBannerPosition;
    private Handler handler;
    private boolean visible = true;

    public BannersController(Context context, Delegate delegate) {
        this.context = context;

        // The no-argument Handler posts to the looper of the thread that builds the controller.
        handler = new Handler();
        bannerTimer = () -> {
            // The runnable reschedules itself even when it does not scroll, so the loop runs until
            // stopScrolling removes it; the next index wraps to 0 once it reaches the banner
            // count.
            if (pagerAdapter != null && delegate.canScroll()) {
                int newItem = bannerPager.getCurrentItem() + 1;
                if (newItem >= pagerAdapter.getCount()) {
                    newItem = 0;
                }
                bannerPager.setCurrentItem(newItem, true);
            }
            scheduleBannerScroll();
        };
    }

    private Runnable bannerTimer;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // pager adapter does not exist => ViewPager is showing loading banner
            if (pagerAdapter == null) {
                currentBannerPosition = position;
                return;
            }

            // prevent repetitive analytics logs.
            if (currentBannerPosition == position) {
                return;
            }

            // Example: moving from position 7 to 6 logs side 'right'; with 3 banners, 7 % 3 = 1
            // and 6 % 3 = 0 pick the old and new banners.
            final String side = position < currentBannerPosition ? "right" : "left";
            final int oldBannerPosition = currentBannerPosition % pagerAdapter.getCount();
            Analytics.logBannerSwiped(
                    pagerAdapter.getBanners().get(oldBannerPosition).getId(),
                    side);

            final int newBannerPosition = position % pagerAdapter.getCount();
            Analytics.logBannerChanged(pagerAdapter.getBanners().get(newBannerPosition).getId());
            currentBannerPosition = position;
            Timber.i("onPageSelected %d", position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void stopScrolling() {
        handler.removeCallbacks(bannerTimer);
    }


    /**
     * Lets the next initBanners bind to new views, and detaches the listener from the old pager.
     */
    public void changedParents() {
        initialized = false;
        if (bannerPager != null) {
            bannerPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    public void setBanners(final List<Banner> banners) {
        // Only the first call after construction or setLoading creates the adapter and rebuilds
        // the pager; later calls just refresh the list. An empty list marks the banners hidden.
        boolean shouldSetup = pagerAdapter == null;
        if (shouldSetup) {
            pagerAdapter = new BannerPagerAdapter(context);
        }
        pagerAdapter.setBanners(banners);
        visible = !banners.isEmpty();

        if (shouldSetup) {
            setupPager();
        }
    }

    public void initBanners(final View view) {
        if (initialized) {
            return;
        }

        initialized = true;
        bannerPager = view.findViewById(R.id.pager);
        indicator = view.findViewById(R.id.indicator);
        bannerPager.setClipToPadding(false);
        setupPager();
        // Seeded so that the first onPageSelected compares against the starting page.
        currentBannerPosition = bannerPager.getCurrentItem();

        scheduleBannerScroll();
    }

    public void setLoading() {
        this.pagerAdapter = null;
        setupPager();
    }

    private void setupPager() {
        if (bannerPager == null) {
            return;
        }

        // Removed first so that repeated setup never registers the listener twice; the loading
        // branch leaves it unregistered.
        bannerPager.removeOnPageChangeListener(pageChangeListener);

        if (pagerAdapter != null) {
            InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(pagerAdapter);
            // Zero or one banner uses the plain adapter and hides the indicator; more banners are
            // wrapped in the infinite adapter.
            bannerPager.setAdapter(pagerAdapter.getCount() <= 1 ? pagerAdapter : infinitePagerAdapter);

            indicator.setPager(bannerPager, pagerAdapter.getCount());
            indicator.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);

            float rightPadding = pagerAdapter.getCount() > 1 ?
                    context.getResources().getDimension(R.dimen.banner_padding_right) :
                    context.getResources().getDimension(R.dimen.banner_padding_right_single);

            bannerPager.setPadding(0, 0, (int) rightPadding, 0);
            bannerPager.addOnPageChangeListener(pageChangeListener);
        } else {
            InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(new BannerLoadingPagerAdapter(context));
            bannerPager.setAdapter(infinitePagerAdapter);
        }
    }

    public void onResume() {
        if (bannerPager != null) {
            scheduleBannerScroll();
        }
    }

    public void onPause() {
        stopScrolling();
    }

    public boolean isVisible() {
        return visible;
    }

    private void scheduleBannerScroll() {
        // Cancelling first keeps at most one pending tick.
        stopScrolling();
        handler.postDelayed(bannerTimer, BANNER_SWITCH_INTERVAL);
    }
}
