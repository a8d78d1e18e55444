/*
 * Callbacks for outgoing-call screens: video views created, hang-up, camera, microphone and
 * speaker controls, with separate on and off methods.
 */
package com.alroria.taratalk.ui.mediacall;

public interface OutgoingCallFragmentInterface {
    void onRemoteVideoViewCreated();

    void hangUpClick();

    void switchCam();

    void onCam();
    void offCam();

    void onMic();
    void offMic();

    void switchSpeaker();

    void onLocalVideoViewCreated();
}
