/*
 * Callback with one method, invoked once the local video view has been created.
 */
package com.alroria.taratalk.ui.mediacall;

public interface LocalVideoViewCreationListener {

    void onLocalVideoViewCreated();

}
