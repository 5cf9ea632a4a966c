/*
 * Callback for opening or closing a details view, with a smooth-scroll flag.
 */
package com.garrorio.www.goudiwapp.util;

public interface ISlideCallback {
    void openDetails(boolean isSmoothScroll);

    void closeDetails(boolean isSmoothScroll);
}
