/*
 * Callback with one method, invoked when the user taps hang up.
 */
package com.alroria.taratalk.ui.mediacall;

public interface CallStoppedListener {

    void hangUpClick();
}
