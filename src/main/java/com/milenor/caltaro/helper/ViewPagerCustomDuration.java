/*
 * ViewPager that uses reflection to replace its internal scroller with a ScaledScroller and
 * ignores touch input unless pagingEnabled is true. Both constructors install the scroller.
 * pagingEnabled starts false, so until setPagingEnabled(true) is called, page changes come only
 * from code. setScrollDurationFactor writes the scroller's multiplier.
 */
package com.milenor.caltaro.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import app.storage.ScaledScroller;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {
    /**
     * Stays null if initScroller fails.
     */
    public ScaledScroller scroller = null;
    public boolean pagingEnabled;

    public ViewPagerCustomDuration(Context context, AttributeSet attr){
        super(context,attr);
        this.initScroller();
        this.pagingEnabled = false;
    }

    public ViewPagerCustomDuration(Context context){
        super(context);
        this.initScroller();
    }

    // replaces the pager's scroller and interpolator via reflection
    public final void initScroller(){
        try{
            // Swaps in ScaledScroller, keeping the pager's own interpolator so only the duration
            // changes. Any exception leaves the stock scroller and scroller null.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolatorField.setAccessible(true);
            // sInterpolator is a static field, so get(null) reads it without an instance.
            scroller = new ScaledScroller(this.getContext(),(Interpolator)sInterpolatorField.get(null));
            mField.set(this,scroller);
        }
        catch(Exception e){}
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        if(this.pagingEnabled){
            return super.onInterceptTouchEvent(event);
        }
        // Returning false keeps the pager from taking the gesture, leaving touches to its
        // children.
        return false;
    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event){
        if(this.pagingEnabled){
            return super.onTouchEvent(event);
        }
        // Declining the event means a drag never scrolls the pager while paging is disabled.
        return false;
    }

    public void setPagingEnabled(boolean enabled){
        this.pagingEnabled = enabled;
    }
    /**
     * Needs initScroller to have succeeded, because scroller is null otherwise.
     */
    public void setScrollDurationFactor(double scrollFactor){
        scroller.multiplier = scrollFactor;
    }
}
