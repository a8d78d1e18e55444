/*
 * Puts each media-room test in a known state and gives subclasses the steps a user would take in
 * MainActivity. setUpMediaRoom runs before every test. It writes a six-track JSON catalogue to a
 * temporary file and names that file in the soundcloud.catalogue system property. It also gives
 * every ShadowMediaPlayer source a fixed length, reports free storage, resets the static state
 * that MusicManager and other classes carry from one test to the next, and signs a user in through
 * QuickBloxServer and AppSession. A test then calls launch, which fills the activity field that
 * every view helper reads. The helpers idle the main looper after acting and poll through waitFor,
 * because the app's results arrive on later looper turns.
 */
package com.alroria.taratalk.media;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MediaNotificationClass;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.ui.mediaroom.MediaRoomFragment;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;
import com.alroria.taratalk.utils.CodeDecryptor;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.LoginType;
import com.quickblox.standin.QuickBloxServer;
import com.quickblox.users.model.QBUser;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media room as a person meets it: signed in, MainActivity launched, SoundCloud answered by
 * the stand-in from a small catalogue, the player given media info and the storage free space.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MediaTestBase {

    /**
     * Set only by launch, so click, text, list and the other view helpers throw a
     * NullPointerException if called before it.
     */
    protected MainActivity activity;

    @Before
    public void setUpMediaRoom() throws Exception {
        // Three Pop titles hold "Rain", so a search for "rain" expects three rows (101, 102, 103).
        // The title of 102 carries an underscore and a slash, which PlayTrackTest expects to see
        // escaped in the download file name.
        File catalogue = File.createTempFile("catalogue", ".json");
        catalogue.deleteOnExit();
        FileWriter out = new FileWriter(catalogue);
        out.write("[" + track(101, "Rain song", "Pop") + "," + track(102, "Rain_dance / live", "Pop") + ","
                + track(103, "Rain night", "Pop") + "," + track(201, "Blue jazz", "Jazz") + ","
                + track(202, "Late jazz", "Jazz") + "," + track(301, "Old file", "Rock") + "]");
        out.close();
        System.setProperty("soundcloud.catalogue", catalogue.getPath());
        // Every data source reports a length of 60000 ms, the same as each catalogue entry's
        // duration, and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The external storage reports 100000 blocks in total, free and available, so free-space
        // checks see an unused disk.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        // What one run leaves in the shared statics
        MusicManager.setMusicManagerReset();
        // A new list is assigned rather than cleared, the same way TrackSheetTest drops the
        // favourites to imitate a restart.
        MusicManager.favouritePlayList = new ArrayList<>();
        MusicManager.recentPlayedPlayList.clear();
        MusicManager.recentSearchPlayList.clear();
        MusicManager.phoneMusicPlayList.clear();
        MusicManager.soundItemTaraTracksLists.clear();
        MusicManager.nowEnteringMediaActivity = null;
        MusicManager.mediaPlayingActivity = null;
        MusicManager.userEnteredSong = "";
        MusicManager.stopDL = false;
        MusicManager.pUser = false;
        MediaRoomFragment.selectedPlaylistIndex = 0;
        MediaNotificationClass.mediaRoomFragment = null;
        MediaNotificationClass.notificationContext = null;
        CodeDecryptor.sc = null;
        // These four limits go back to fixed values because the fields are static and tests such
        // as TrackSheetTest lower them.
        DownloadSizeLimit.numberOfFavouriteLimit = 25;
        DownloadSizeLimit.numberOfDlFileLimit = 30;
        DownloadSizeLimit.availableStorageLimit = 300;
        DownloadSizeLimit.dlFileSizeByDuration = 10;

        // QuickBloxServer is reset, and the signed-in user gets a password and full name before
        // AppSession starts an email session with it, so MainActivity opens already signed in.
        QuickBloxServer.reset();
        QBUser user = QuickBloxServer.signIn(new QBUser(null, "secret", "listener@example.com"));
        user.setPassword("secret");
        user.setFullName("Listener");
        AppSession.startSession(LoginType.EMAIL, user);
    }

    /**
     * Builds one entry as raw JSON text with the title dropped in unescaped, so titles must not
     * hold quotes or backslashes. For example, track(101, "Rain song", "Pop") gives an object with
     * id 101, that title and genre, duration 60000 and user.username "uploader101". Only id 201
     * also gets an artwork_url.
     */
    private static String track(int id, String title, String genre) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"genre\":\"" + genre
                + "\",\"duration\":60000,\"user\":{\"username\":\"uploader" + id + "\"}"
                + (id == 201 ? ",\"artwork_url\":\"http://localhost:9/blue.jpg\"}" : "}");
    }

    protected void launch() {
        // setup takes the activity through create, start, resume and becoming visible. The wait
        // then holds until MusicManager.get_last_played_file_finish is true; StoragePlaylistsTest
        // relies on this when it checks the renamed download files straight after launch.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MusicManager.get_last_played_file_finish);
    }

    protected MediaRoomFragment room() {
        // The media room is looked up in the framework fragment manager under R.id.container; the
        // cast fails if a different fragment sits there.
        return (MediaRoomFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper (without moving its clock) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, 15 seconds from the call.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs only tasks already due at the looper's current time, so anything posted
            // with a delay waits until a test calls idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that turns true on the
            // last pass still passes. waitFor(() -> true) therefore just idles the looper once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected ListView list() {
        return activity.findViewById(R.id.favourite_listView);
    }

    protected boolean listShows(int count) {
        // One ListView shows every playlist and every search result, so this is true only when its
        // layout is visible and the adapter holds exactly count rows. Three rows while two are
        // wanted keeps a wait going.
        return activity.findViewById(R.id.favouriteLayout).getVisibility() == View.VISIBLE
                && list().getAdapter() != null && list().getAdapter().getCount() == count;
    }

    protected String rowId(int position) {
        // Every adapter item is a TaraTrack, and its id is the catalogue id as a string, such as
        // "102".
        return ((TaraTrack) list().getAdapter().getItem(position)).id;
    }

    protected void search(String text, int results) {
        ((EditText) activity.findViewById(R.id.search_box_for_listen)).setText(text);
        click(R.id.search_button);
        // The wait ends only when the list shows exactly results rows, so a wrong count times out
        // after 15 seconds.
        waitFor(() -> listShows(results));
    }

    /** Taps a row and waits until its track plays. */
    protected void play(int position) {
        // The id is read before the tap so the wait compares against the tapped row even if the
        // list changes afterwards.
        final String id = rowId(position);
        // A fresh row view is built for the tap, and the position doubles as the row id.
        list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
        // Both must hold: the manager names this track as playing, and its MediaPlayer reports
        // isPlaying.
        waitFor(() -> id.equals(MusicManager.getInstance().playingTrackId) && playing());
    }

    protected static boolean playing() {
        // mp is null until the first track starts, which counts as not playing.
        return MusicManager.getInstance().mp != null && MusicManager.getInstance().mp.isPlaying();
    }

    /** Opens the screen's media panel, letting it slide until it is open. */
    protected static void openPanel(Activity screen) {
        SlidingUpPanelLayout panel = screen.findViewById(R.id.sliding_layout);
        // The panel slides through its own scroller. After asking for EXPANDED, each pass moves
        // the looper clock 20 ms and calls computeScroll. The loop stops once the panel is
        // EXPANDED or after 100 passes (2 seconds of looper time), without failing.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        for (int i = 0; i < 100 && panel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
    }

    protected static File finishedFile(String name) {
        // Only the path inside the manager's finished-downloads folder is built; the file need not
        // exist.
        return new File(MusicManager.getInstance().getDlFinishedFolderDir(), name);
    }
}
