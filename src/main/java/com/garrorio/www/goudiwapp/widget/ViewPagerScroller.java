/*
 * Extends the platform Scroller and hands the context straight to its constructor, changing no
 * scrolling behavior.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * Page-switch scroller of the banner widgets.
 */
public class ViewPagerScroller extends Scroller {

    public ViewPagerScroller(Context context) {
        super(context);
    }
}
