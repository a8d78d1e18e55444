/*
 * Walks the language picker as it is reached from the landing, login and main screens. Each tap
 * saves the language code, finishes the picker and starts the screen it came from. The test then
 * checks that the picker marks the saved choice, that its info dialog closes on OK, and that back
 * returns to the main screen with clear-top set. Last, the main screen, started with no saved user
 * id, forwards to the landing screen. The helpers chain: open taps a screen's language button,
 * start builds the picker from an intent, and choose taps a language and returns the intent for
 * the next screen.
 */
package com.alroria.taratalk.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alroria.taratalk.R;
import com.alroria.taratalk.media.MediaTestBase;
import com.alroria.taratalk.ui.authorization.landing.LandingActivity;
import com.alroria.taratalk.ui.authorization.login.LoginActivity;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.ui.settings.ChangeLanguageActivity;
import com.alroria.taratalk.utils.PreferenceUtil;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: each choice is saved and the screen it came from reopens; the info dialog; back. */
public class ChangeLanguageTest extends MediaTestBase {

    @Test
    public void choiceSavedScreenReopenedInfoAndBack() {
        // Rebuilding the landing screen from the returned intent shows its email button in
        // Chinese, which proves the saved "zh" took effect on the next screen.
        Intent landing = choose(open(Robolectric.setupActivity(LandingActivity.class)), R.id.radio_china, "zh", LandingActivity.class);
        Activity chinese = Robolectric.buildActivity(LandingActivity.class, landing).setup().get();
        assertEquals("使用电子邮件登录", ((TextView) chinese.findViewById(R.id.login_email_button)).getText().toString());
        // From the login screen the picker reopens login and saves "my", so the main screen's
        // picker below must show radio_myan as checked.
        choose(open(Robolectric.setupActivity(LoginActivity.class)), R.id.radio_myan, "my", LoginActivity.class);

        launch();
        shadowOf(activity).clickMenuItem(R.id.action_change_language);
        ChangeLanguageActivity language = start(shadowOf(activity).getNextStartedActivity());
        assertTrue(((RadioButton) language.findViewById(R.id.radio_myan)).isChecked());
        // When the picker was opened from the main menu, choosing reopens the picker itself; the
        // new one marks mm and the default Locale is now "mm".
        language = start(choose(language, R.id.radio_mm3, "mm", ChangeLanguageActivity.class));
        assertTrue(((RadioButton) language.findViewById(R.id.radio_mm3)).isChecked());
        assertEquals("mm", Locale.getDefault().getLanguage());

        shadowOf(language).clickMenuItem(R.id.action_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(language.getString(R.string.language_info), ((TextView) info.findViewById(R.id.description)).getText().toString());
        info.findViewById(R.id.ok).performClick();
        assertFalse(info.isShowing());

        language.onBackPressed();
        Intent back = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is tested as a bit because other flags may be set on the same
        // intent.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // with nobody signed in, the screen it goes back to sends on to the landing screen
        PrefsHelper.getPrefsHelper().savePref(AppSession.PREF_USER_ID, null);
        // Only create is run: that is enough for the main screen to see no saved user, start the
        // landing screen and finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).create().get();
        assertEquals(LandingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The language button of a sign-in screen. */
    private static ChangeLanguageActivity open(Activity from) {
        from.findViewById(R.id.change_language_button).performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static ChangeLanguageActivity start(Intent intent) {
        // setup takes the activity through create, start and resume, so its views and checked
        // state can be read at once.
        return Robolectric.buildActivity(ChangeLanguageActivity.class, intent).setup().get();
    }

    /** Taps a language: it is saved, this screen closes and the returned intent opens the next. */
    private static Intent choose(ChangeLanguageActivity language, int radio, String code, Class<?> reopened) {
        language.findViewById(radio).performClick();
        // Every choice must be saved before the screen closes; the asserts run in the order tap,
        // saved code, finishing, next screen.
        assertEquals(code, PreferenceUtil.getPreferenceLanguage(language));
        assertTrue(language.isFinishing());
        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(reopened.getName(), next.getComponent().getClassName());
        return next;
    }
}
