/*
 * Reacts to ViewPager page selection for the five chart pages. The selected page's chart is
 * cleared, reset or released at once. Then a matching Tab refresh runnable reloads that page 400
 * ms later and also clears or releases the charts of the neighbouring pages.
 */
package app.caltaro.listeners;

import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.milenor.caltaro.Main;

public class PageChangeListener
implements ViewPager.OnPageChangeListener {
    public final Main main;

    public PageChangeListener(Main main) {
        this.main = main;
    }

    /**
     * Scroll progress is not used; only the final selection matters.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            Main.getFirstPage(this.main).clearChart();
            // new Handler() binds to the calling thread's looper, which is the UI thread for
            // ViewPager callbacks.
            new Handler().postDelayed(new TabOneRefreshRunnable(this), 400L);
        }
        if (position == 1) {
            Main.getSecondPage(this.main).resetChart();
            new Handler().postDelayed(new TabTwoRefreshRunnable(this), 400L);
        }
        if (position == 2) {
            Main.getThirdPage(this.main).releaseChart();
            new Handler().postDelayed(new TabThreeRefreshRunnable(this), 400L);
        }
        if (position == 3) {
            Main.getFourthPage(this.main).releaseChart();
            new Handler().postDelayed(new TabFourRefreshRunnable(this), 400L);
        }
        if (position == 4) {
            Main.getFifthPage(this.main).releaseChart();
            new Handler().postDelayed(new TabFiveRefreshRunnable(this), 400L);
        }
    }
}
