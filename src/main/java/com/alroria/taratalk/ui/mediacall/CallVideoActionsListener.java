/*
 * Callback for call video controls: switching camera and setting the camera on or off.
 */
package com.alroria.taratalk.ui.mediacall;

public interface CallVideoActionsListener {

    void switchCam();

    void onCam(boolean on);
}
