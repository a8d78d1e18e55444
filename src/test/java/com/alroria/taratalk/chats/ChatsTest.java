/*
 * Checks the chat screens and how the shared MusicManager player follows the chat that is on
 * screen, building on the media screen setup from MediaTestBase. Before each test, a friend user
 * is made on QuickBloxServer, saved as an accepted friend and given a private dialog stored in the
 * database. Each test drives the UI by clicks, then reads the intent that was started to build the
 * next screen. openStarted also checks which activity class that intent targets.
 */
package com.alroria.taratalk.chats;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alroria.taratalk.R;
import com.alroria.taratalk.media.MediaTestBase;
import com.alroria.taratalk.ui.authorization.base.BaseAuthActivity;
import com.alroria.taratalk.ui.chats.BaseDialogActivity;
import com.alroria.taratalk.ui.chats.GroupDialogActivity;
import com.alroria.taratalk.ui.chats.PrivateDialogActivity;
import com.alroria.taratalk.ui.chats.dialogs.DialogsFragment;
import com.alroria.taratalk.ui.chats.mediaplayer.MediaNotificationClass;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.SoundCloudFindTracksAsyncTask;
import com.alroria.taratalk.ui.mediaroom.FriendListAdapter;
import com.alroria.taratalk_core.db.managers.ChatDatabaseManager;
import com.alroria.taratalk_core.db.managers.UsersDatabaseManager;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.User;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.standin.QuickBloxServer;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7's listen together and job 9: the chats, and the player handed to the chat on screen. */
public class ChatsTest extends MediaTestBase {

    private User friend;
    private QBDialog chat;

    @Before
    public void addChat() throws Exception {
        BaseAuthActivity.toAddTaraTalkSupportAccount = false;
        // signIn gives the friend's QBUser with its server id; the full name is then set and
        // stored through updateUser, and the returned user is copied into a User.
        QBUser qbFriend = QuickBloxServer.signIn(new QBUser(null, "pw", "mya@example.com"));
        qbFriend.setFullName("Mya");
        friend = User.fromQBUser(QuickBloxServer.updateUser(qbFriend));
        // false marks the friend as accepted, not pending.
        UsersDatabaseManager.saveFriend(context(), friend, false);
        // AppSession must already hold a signed-in user here; the dialog is saved so the friend
        // list and chat list can find it.
        chat = QuickBloxServer.getOrCreatePrivateDialog(AppSession.getSession().getUser().getId(), friend.getUserId());
        ChatDatabaseManager.saveDialog(context(), chat);
    }

    @Test
    public void listenTogetherOpensTheChatWithThePickedTrack() {
        launch();
        search("rain", 3);
        play(0);

        // The edit button on row 1 opens a bottom sheet of actions for that track, which is not
        // the track play(0) started.
        list().getAdapter().getView(1, null, list()).findViewById(R.id.song_edit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // tap finds the sheet entry by its menu item id, so the test does not depend on the
        // entry's position.
        tap((AdapterView<?>) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview), R.id.listen_together_with);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.friend_list_layout).getVisibility());
        ListView friends = activity.findViewById(R.id.dialogsListView);
        assertEquals("Mya", rowName(friends, 0));
        // Clicking the friend's row starts the private chat; openStarted checks that the intent
        // targets PrivateDialogActivity and builds that screen.
        friends.performItemClick(null, 0, 0);

        BaseDialogActivity chatScreen = openStarted(PrivateDialogActivity.class);
        assertEquals("Mya", chatScreen.getTitle().toString());
        assertEquals(chat.getDialogId(), chatScreen.getRoomId());
        // assertSame checks identity: the static field must hold this very chat screen instance.
        assertSame(chatScreen, MusicManager.nowEnteringMediaActivity);
        assertEquals(View.VISIBLE, chatScreen.findViewById(R.id.view_support_container).getVisibility());
        // the picked track, not the one that was playing, plays in the chat
        waitFor(() -> "102".equals(MusicManager.getInstance().playingTrackId) && playing());
        assertEquals("Rain_dance / live", ((TextView) chatScreen.findViewById(R.id.songName)).getText().toString());
        assertEquals(View.VISIBLE, chatScreen.findViewById(R.id.pauseButton).getVisibility());
    }

    @Test
    public void chatListOpensPrivateAndGroupChats() {
        // The group is saved after the private dialog from setup; rows 0 and 1 below expect that
        // order.
        QBDialog group = QuickBloxServer.createGroupDialog(AppSession.getSession().getUser().getId(), "Band",
                Collections.singletonList(friend.getUserId()));
        ChatDatabaseManager.saveDialog(context(), group);
        launch();

        // The connect_to_chat menu item puts the chats fragment in the container; the swap may
        // finish later, hence waitFor.
        shadowOf(activity).clickMenuItem(R.id.connect_to_chat);
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof DialogsFragment);
        DialogsFragment chats = (DialogsFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // MusicManager keeps the shown chats fragment in a static field; assertSame checks that it
        // is this instance.
        assertSame(chats, MusicManager.dialogsFragmentContext);
        ListView rows = activity.findViewById(R.id.chats_listview);
        assertEquals("Mya", rowName(rows, 0));
        assertEquals("Band", rowName(rows, 1));

        // Clicks row 0 with position 0 and id 0; the list's item click needs no view.
        rows.performItemClick(null, 0, 0);
        BaseDialogActivity privateChat = openStarted(PrivateDialogActivity.class);
        assertEquals("Mya", privateChat.getTitle().toString());
        // Opened from the list, not to listen: the panel stays hidden while nothing plays there
        assertEquals(View.GONE, privateChat.findViewById(R.id.view_support_container).getVisibility());

        // Row 1 is the group, which opens GroupDialogActivity instead.
        rows.performItemClick(null, 1, 1);
        assertEquals("Band", openStarted(GroupDialogActivity.class).getTitle().toString());
    }

    @Test
    public void chatOnScreenGetsPauseSearchResultAndTrackEnd() {
        launch();
        search("rain", 3);
        play(0);
        // Opens the chat in listen mode directly, without the friend list, while the first track
        // plays.
        PrivateDialogActivity.start(activity, friend, chat, BaseDialogActivity.DialogOpenType.OPEN_LISTEN_MODE);
        BaseDialogActivity chatScreen = openStarted(PrivateDialogActivity.class);

        // Pausing through MusicManager must reach the chat on screen: its play button shows and
        // the player state becomes the pause text.
        MusicManager.pauseMediaPlayer();
        assertFalse(playing());
        assertEquals(View.VISIBLE, chatScreen.findViewById(R.id.playButton).getVisibility());
        assertEquals(activity.getString(R.string.pause), MusicManager.getInstance().playerstate);

        // A track found while the chat is on screen plays there, for this chat
        new SoundCloudFindTracksAsyncTask(chatScreen).execute("201", "", "", "", "");
        // waitFor polls until the task has loaded track 201 and the player is running.
        waitFor(() -> "201".equals(MusicManager.getInstance().playingTrackId) && playing());
        // The player now belongs to this chat's dialog id and to this screen.
        assertEquals(chat.getDialogId(), MusicManager.getInstance().getDialogId());
        assertSame(chatScreen, MusicManager.mediaPlayingActivity);
        assertEquals("Blue jazz", ((TextView) chatScreen.findViewById(R.id.songName)).getText().toString());
        // its details show when the chat's panel opens
        openPanel(chatScreen);
        // The uploader name is filled in later, so the test polls for it.
        waitFor(() -> "uploader201".equals(((TextView) chatScreen.findViewById(R.id.uploaderName)).getText().toString()));

        // Robolectric's shadow calls the player's completion listener as if the track had reached
        // its end.
        shadowOf(MusicManager.getInstance().mp).invokeCompletionListener();
        assertEquals(activity.getString(R.string.finished), MusicManager.getInstance().playerstate);
        // After completion the remaining time reads zero, in the minutes-and-seconds form.
        assertEquals("0 min, 0 sec", ((TextView) chatScreen.findViewById(R.id.remainingDuration)).getText().toString());
        assertEquals(View.VISIBLE, chatScreen.findViewById(R.id.playButton).getVisibility());
        // The finished track's notification names the chat
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's RemoteViews are inflated into a view so the test can read the friend
        // name it shows.
        View shown = shadowOf(notifications).getNotification(MediaNotificationClass.NOTIFICATION_ID).contentView.apply(activity, null);
        assertEquals("Mya", ((TextView) shown.findViewById(R.id.friend_name)).getText().toString());
    }

    @Test
    public void chatFollowsRepeatModeAndMarksItsRowWhilePlaying() {
        launch();
        search("rain", 3);
        // play(2) starts the last track the search gave, so the next track in order wraps around
        // to the first, id 101.
        play(2);
        PrivateDialogActivity.start(activity, friend, chat, BaseDialogActivity.DialogOpenType.OPEN_LISTEN_MODE);
        BaseDialogActivity chatScreen = openStarted(PrivateDialogActivity.class);

        // In order, the last track of its playlist is followed by the first
        MusicManager.getInstance().repeated = MusicManager.RepeatedType.PLAY_IN_ORDER;
        shadowOf(MusicManager.getInstance().mp).invokeCompletionListener();
        waitFor(() -> "101".equals(MusicManager.getInstance().playingTrackId) && playing());

        // With repeat ON, the same track, 101, starts again and the state returns to the playing
        // text.
        MusicManager.getInstance().repeated = MusicManager.RepeatedType.ON;
        shadowOf(MusicManager.getInstance().mp).invokeCompletionListener();
        assertEquals("101", MusicManager.getInstance().currentTrack.id);
        assertEquals(activity.getString(R.string.play_progress), MusicManager.getInstance().playerstate);

        // Nothing found: the track goes on and the state is kept
        new SoundCloudFindTracksAsyncTask(chatScreen).execute("999", "", "", "", "");
        // Track id 999 finds nothing, which is shown as a toast with the no-items text.
        waitFor(() -> activity.getString(R.string.media_settings_no_items).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.play_progress), MusicManager.getInstance().playerstate);
        assertTrue(playing());

        // The chat list marks the chat the player plays for
        FriendListAdapter rows = new FriendListAdapter(chatScreen, ChatDatabaseManager.getAllDialogs(chatScreen));
        TextView state = rows.getView(0, null, null).findViewById(R.id.dialog_player_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(activity.getString(R.string.play_progress), state.getText().toString());
        assertEquals("Mya", rows.getOccupantById(friend.getUserId()).getFullName());
        // The test opened this cursor through getAllDialogs, so it closes it.
        rows.getCursor().close();
    }

    /**
     * Looks through an adapter of MenuItem entries for the one with this id, clicks its row and
     * lets the main looper run; fails when no entry matches.
     */
    private static void tap(AdapterView<?> items, int itemId) {
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    /**
     * Builds the row's view fresh from the adapter, so it works even before the ListView has laid
     * out any rows.
     */
    private static String rowName(ListView rows, int position) {
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.dialog_name)).getText().toString();
    }

    /**
     * Takes the next intent the test's main activity started, checks that it targets the expected
     * class, and builds that activity through its whole start-up with the same intent.
     */
    private <T extends BaseDialogActivity> T openStarted(Class<T> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Runs all work already queued on the paused main looper, without moving its clock.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
