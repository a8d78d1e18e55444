/*
 * Callback with two methods, for rejecting or accepting an incoming call.
 */
package com.alroria.taratalk.ui.mediacall;

public interface IncomingCallActionsListener {

    void rejectCallClick();

    void acceptCallClick();
}
