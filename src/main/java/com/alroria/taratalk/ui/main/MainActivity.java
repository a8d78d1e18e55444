package com.alroria.taratalk.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.about.AboutFragment;
import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.SoundCloudSetupAsyncTask;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;
import com.alroria.taratalk.ui.chats.mediaplayer.UpdateSeekBarTime;
import com.alroria.taratalk.ui.mediaroom.FriendListAdapter;
import com.alroria.taratalk.ui.mediaroom.MediaRoomFragment;
import com.alroria.taratalk.ui.settings.ChangeLanguageActivity;
import com.alroria.taratalk.ui.tarastore.TaraStoreFragment;
import com.alroria.taratalk.utils.FileHelper;
import com.alroria.taratalk.utils.GetPlaylistFromFile;
import com.alroria.taratalk.utils.ParseUserSyncThread;
import com.alroria.taratalk_core.db.managers.ChatDatabaseManager;
import com.alroria.taratalk_core.models.AppSession;

import java.util.ArrayList;

/**
 * The media room: MediaRoomFragment above the media panel, and the menu to the media room, about,
 * store and language screens.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nobody signed in (back from the language screen before sign-in): to the landing screen
        if (AppSession.getSession().getUser() == null) {
            activityHelper.forceRelogin();
            return;
        }
        setContentView(R.layout.activity_main);
        useDoubleBackPressed = true;

        initMediaPanel();
        updateSeekBarTime = new UpdateSeekBarTime(remainingDuration, finishedDuration, seekBar, bar, durationHandler, this);

        // MediaRoomFragment reads the sound items as it builds its view
        populateSoundItems();

        ArrayList<TaraTrack> favourites = GetPlaylistFromFile.GetSerializedObjectFromFile(FileHelper.FAVOURITE_PLAYLIST_FILE_NAME);
        if (favourites != null) {
            MusicManager.favouritePlayList = favourites;
        }
        // The task rebuilds the last played list from the downloaded files
        MusicManager.recentPlayedPlayList.clear();
        MusicManager.get_last_played_file_finish = false;
        new SoundCloudSetupAsyncTask().execute();

        if (AppSession.getSession().getUser() != null) {
            new ParseUserSyncThread(this).start();
        }

        if (savedInstanceState == null) {
            setCurrentFragment(MediaRoomFragment.newInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A chat shown over this activity takes the player's screen over; it comes back here
        MusicManager.nowEnteringMediaActivity = this;
        checkAndSetMediaPlayerControl();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_media_room:
                setCurrentFragment(MediaRoomFragment.newInstance());
                return true;
            case R.id.action_about:
                setCurrentFragment(AboutFragment.newInstance());
                return true;
            case R.id.action_tarastore:
                setCurrentFragment(TaraStoreFragment.newInstance());
                return true;
            case R.id.action_change_language:
                Intent intent = new Intent(this, ChangeLanguageActivity.class);
                // Any arg but the sign-in screens' reopens the language screen itself
                intent.putExtra("arg", MainActivity.class.getSimpleName());
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initChatsDialogs() {
        friendListAdapter = new FriendListAdapter(this, ChatDatabaseManager.getAllDialogs(this));
        showFriendList();
    }
}
