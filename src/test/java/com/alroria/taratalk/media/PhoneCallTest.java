/*
 * Plays a track, then drives call states through the shadow TelephonyManager. It checks that
 * ringing and off-hook pause the player, that idle resumes it, and that a new outgoing call
 * broadcast pauses it.
 */
package com.alroria.taratalk.media;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: a call pauses the player, the line going idle resumes it, an outgoing call pauses it. */
public class PhoneCallTest extends MediaTestBase {

    @Test
    public void callsPauseAndResumePlayback() {
        launch();
        search("rain", 3);
        play(0);

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone-state broadcast goes out first, and the looper runs once so its handling is
        // done before any call state is set.
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        waitFor(() -> true);
        // The shadow tells the registered listeners at once, so playing() is checked on the next
        // line without idling.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(playing());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(playing());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(playing());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(playing());

        // This broadcast is handled on the looper, hence the wait rather than a direct check.
        activity.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        waitFor(() -> !playing());
    }
}
