/*
 * Callback for call audio controls: toggling the speaker and setting the microphone on or off.
 */
package com.alroria.taratalk.ui.mediacall;

public interface CallAudioActionsListener {

    void switchSpeaker();

    void onMic(boolean on);
}
