/*
 * Callback with one method, invoked once the remote video view has been created.
 */
package com.alroria.taratalk.ui.mediacall;

public interface RemoteVideoViewCreationListener {

    void onRemoteVideoViewCreated();

}
