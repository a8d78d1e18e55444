/*
 * Declares the same reject and accept methods as IncomingCallActionsListener, as a separate type.
 */
package com.alroria.taratalk.ui.mediacall;

public interface IncomingCallFragmentInterface {
    void rejectCallClick();

    void acceptCallClick();
}
