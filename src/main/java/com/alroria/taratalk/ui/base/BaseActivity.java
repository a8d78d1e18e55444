/*
 * Abstract base activity that every screen extends: it applies the saved language, forwards
 * lifecycle calls to an ActivityHelper that keeps the broadcast actions, and hosts a shared
 * sliding media panel whose controls pass their work to the MusicManager singleton. Sign-in
 * success and failure broadcasts run SuccessAction and FailAction, which hide progress and then
 * call the onSuccessAction and onFailAction hooks that subclasses override. The panel's view
 * fields are only assigned in initMediaPanel, so a subclass must set a content view holding those
 * ids and call initMediaPanel before any media method runs. Track details reach the panel through
 * ShowSoundCloudDetailDialogAsyncTask, which fills currentTrack on a background thread and writes
 * the views in onPostExecute. The class also switches fragments, shows a progress dialog and can
 * require a second back press to exit.
 */
package com.alroria.taratalk.ui.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.widget.ShareDialog;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.alroria.taratalk.App;
import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.authorization.base.BaseAuthActivity;
import com.alroria.taratalk.ui.chats.BaseDialogActivity;
import com.alroria.taratalk.ui.chats.GroupDialogActivity;
import com.alroria.taratalk.ui.chats.PrivateDialogActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.GifMovieView;
import com.alroria.taratalk.ui.chats.mediaplayer.MediaNotificationClass;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;
import com.alroria.taratalk.ui.chats.mediaplayer.UpdateSeekBarTime;
import com.alroria.taratalk.ui.dialogs.ProgressDialog;
import com.alroria.taratalk.ui.mediacall.CallActivity;
import com.alroria.taratalk.ui.mediaroom.FriendListAdapter;
import com.alroria.taratalk.ui.mediaroom.SoundItem;
import com.alroria.taratalk.ui.splash.SplashActivity;
import com.alroria.taratalk.utils.FileHelper;
import com.alroria.taratalk.utils.MediaHelper;
import com.alroria.taratalk.utils.PreferenceUtil;
import com.alroria.taratalk.utils.PremiumStarUtils;
import com.alroria.taratalk.utils.SizeUtility;
import com.alroria.taratalk_core.core.command.Command;
import com.alroria.taratalk_core.db.managers.ChatDatabaseManager;
import com.alroria.taratalk_core.db.managers.UsersDatabaseManager;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.User;
import com.alroria.taratalk_core.qb.commands.QBAddFriendCommand;
import com.alroria.taratalk_core.qb.commands.QBLoginCommand;
import com.alroria.taratalk_core.service.QBService;
import com.alroria.taratalk_core.utils.ChatUtils;
import com.alroria.taratalk_core.utils.DialogUtils;
import com.alroria.taratalk_core.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements ServiceConnectionListener because onCreate passes this as the listener to
 * ActivityHelper, which can then call onConnectedToService.
 */
public abstract class BaseActivity extends Activity implements ActivityHelper.ServiceConnectionListener {


    /**
     * Length of the second-press window in milliseconds; onBackPressed passes it to
     * Handler.postDelayed to clear the armed flag.
     */
    public static final int DOUBLE_BACK_DELAY = 2000;
    protected static final int DIALOGS_LOADER_ID = 0;
    /**
     * A single dialog per activity instance; showProgress checks isAdded so repeated calls never
     * add it twice.
     */
    protected final ProgressDialog progress = ProgressDialog.newInstance(R.string.dlg_wait_please);
    protected App app;
    protected ActivityHelper activityHelper;
    /**
     * Both actions are created in onCreate; successAction is registered for the login success
     * broadcast in onResume, and failAction is exposed through getFailAction.
     */
    protected FailAction failAction;
    protected SuccessAction successAction;
    protected ActionBar actionBar;
    /**
     * False unless a subclass sets it; when false, every back press goes straight to the exit
     * branch of onBackPressed.
     */
    protected boolean useDoubleBackPressed;
    /**
     * Static, so every activity shares one list; populateSoundItems replaces it with a fresh list
     * instead of appending.
     */
    public static ArrayList<SoundItem> allSoundItems = new ArrayList<SoundItem>();
    public static boolean downloadException = false;

    // for social sharing
    protected ShareDialog shareDialog;
    protected Button shareButton;
    protected ImageView shareImageView;
    protected LinearLayout friend_list_layout;
    protected RelativeLayout smallMediaControl;
    protected LinearLayout sliding_track_detail_view;
    protected ImageButton hideMediaButton;
    protected RelativeLayout view_support_container;
    protected TextView share_friend_song_title;

    protected FriendListAdapter friendListAdapter;
    protected SlidingUpPanelLayout slidingUpPanelLayout;
    protected FrameLayout songDetailLayout;
    protected ProgressBar friend_share_progress;

    // MediaPlayer
    protected TextView songName, songNameDemo, finishedDuration, remainingDuration;
    protected TextView uploaderName, genre, song_type, size;
    protected ImageView playButton, pauseButton, rewButton, ffButton, repeatButton, play_current_track, pause_current_track;
    protected ImageView artwork;
    protected RelativeLayout waveSeekBarLayout;
    public ImageView selectFavourite;
    protected TextView state;
    protected SeekBar bar, seekBar;
    /**
     * Captured once when the activity is constructed and used only by onBackPressed; the rest of
     * the class calls getInstance each time.
     */
    MusicManager musicManager = MusicManager.getInstance();

    // Handlers
    protected Handler durationHandler = new Handler();

    // Runnables
    protected UpdateSeekBarTime updateSeekBarTime;

    protected GifMovieView fb_share_loading, mediaLoading;
    protected Fragment currentFragment;
    /**
     * Set by the first back press and cleared after DOUBLE_BACK_DELAY; a second press while it is
     * set leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce;

    protected Cursor dialogsCursor;
    protected ListView dialogsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and before any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        //  Restore your saved language
        final String lan = PreferenceUtil.getPreferenceLanguage(this);
        // The locale is built from the saved language code alone, with no country part, and
        // becomes the process default.
        Locale locale = new Locale(lan);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updating the base context's resources makes later getString calls in this activity
        // resolve in the saved language, which is why setTitle and the rest of onCreate run after
        // it.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setTitle(R.string.app_name);

        //get instance of app from singleton
        app = App.getInstance();

        // get Action Bar
        actionBar = this.getActionBar();

        // initialize commands
        failAction = new FailAction();
        successAction = new SuccessAction();
        // The helper receives this activity, a GlobalListener for app-wide broadcasts and this as
        // the service connection listener; each lifecycle method below forwards to it.
        activityHelper = new ActivityHelper(this, new GlobalListener(), this);
        activityHelper.onCreate();

        // The flag is static on BaseAuthActivity; addTaraTalkToFriendList clears it in a finally
        // block, so only the first activity created after it is set sends the request, even when
        // the check throws.
        if (BaseAuthActivity.toAddTaraTalkSupportAccount){
            addTaraTalkToFriendList();
        }
    }

    /**
     * Looks up user id 3565635 in the local users database, pending requests included, and starts
     * QBAddFriendCommand only when no entry is found. Any exception is logged and swallowed so
     * activity creation carries on.
     */
    private void addTaraTalkToFriendList(){
        try{
            boolean alreadyFriend = UsersDatabaseManager.isFriendInBaseWithPending(this, 3565635);
            if (!alreadyFriend){
                QBAddFriendCommand.start(this, 3565635);
            }else{
                System.out.println("BaseActivity addTaraTalkToFriendList already friend with TaraTalk support account, friend request will not be sent!");
            }
        }catch (Exception e){
            Log.d(BaseActivity.class.getName(), "Exception in addTaraTalkToFriendList");
        }finally {
            BaseAuthActivity.toAddTaraTalkSupportAccount = false;
        }
    }

    @Override
    protected void onStart() {
        // The helper is started before the framework's onStart, while onResume below forwards to
        // it only after super.onResume.
        activityHelper.onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityHelper.onResume();

        // Init actions
        addAction(QBLoginCommand.SUCCESS_ACTION, successAction);
    }

    @Override
    protected void onPause() {
        // Stop actions
        activityHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        activityHelper.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // MediaPlayer Implementation
    public void updateUIForAudioPlayingFinished() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        play_current_track.setVisibility(View.VISIBLE);
        pause_current_track.setVisibility(View.GONE);
    }

    /**
     * Fills both seek bars to the track's duration and removes the pending updater so it cannot
     * move them back after the end.
     */
    public void updateUIForReallyPlayingFinished() {
        seekBar.setProgress(MusicManager.getInstance().currentTrack.songDuration);
        bar.setProgress(MusicManager.getInstance().currentTrack.songDuration);
        remainingDuration.setText("0 min, 0 sec");
        durationHandler.removeCallbacks(updateSeekBarTime);
    }

    /**
     * Releases and resets the player before touching the views, then hides the panel and clears
     * the media notification, so no control points at a released player.
     */
    public void clearMediaControl() {
        resetMusicManager();
        songName.setText("");
        songNameDemo.setText("");
        remainingDuration.setText("");
        pauseButton.setVisibility(View.GONE);
        mediaLoading.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        showMediaControlsLayout(false);
        MediaNotificationClass.clearMediaNotification();
    }

    public void resetMusicManager() {
        System.out.println("MediaRoomFragment  : resetMusicManager : want to reset music manger ");
        // The player is released before setMusicManagerReset runs, so the reset works on a manager
        // that no longer holds a playing track.
        MusicManager.getInstance().releaseMediaPlayer(false);
        MusicManager.getInstance().setMusicManagerReset();
    }

    /**
     * Rebuilds the panel from MusicManager when a track with a non-zero display id exists and the
     * player state is not one of the two waiting texts; otherwise the panel is hidden. The state
     * is compared with localized strings, so playerstate must hold text from the same string
     * resources.
     */
    public void checkAndSetMediaPlayerControl() {
        if (MusicManager.getInstance().currentTrack.displaySongId != 0 && MusicManager.getInstance() != null
                && MusicManager.getInstance().mp != null
                && !(MusicManager.getInstance().playerstate.equals(getString(R.string.waiting_search)))
                && !(MusicManager.getInstance().playerstate.equals(getString(R.string.getting_streaming_URL)))) {
            System.out.println("reentering room...................................");
            // Expanded or anchored panels get their track details refreshed; any other state is
            // collapsed so the controls show.
            checkShowSlidingUpPanelLayout();
            MusicManager.getInstance().currentPlayerState = MusicManager.getInstance().playerstate;
            songName.setText(MusicManager.getInstance().currentTrack.title);
            songNameDemo.setText(MusicManager.getInstance().currentTrack.title);
            // Both bars take songDuration as their maximum, the same value
            // updateUIForReallyPlayingFinished uses as full progress.
            seekBar.setMax(MusicManager.getInstance().currentTrack.songDuration);
            bar.setMax(MusicManager.getInstance().currentTrack.songDuration);
            if (MusicManager.getInstance().mp.isPlaying()) {
                // Titles are put in the selected state only while playing; paused titles are
                // deselected.
                songName.setSelected(false);
                songName.setSelected(true);
                songNameDemo.setSelected(false);
                songNameDemo.setSelected(true);
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                play_current_track.setVisibility(View.GONE);
                pause_current_track.setVisibility(View.VISIBLE);
            } else {
                songName.setSelected(false);
                songNameDemo.setSelected(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                play_current_track.setVisibility(View.VISIBLE);
                pause_current_track.setVisibility(View.GONE);
            }
            // Restarts the periodic updater 100 ms later so the bars follow the restored track.
            durationHandler.postDelayed(updateSeekBarTime, 100);
        } else {
            showMediaControlsLayout(false);
        }
    }

    /**
     * Reuses the dialogs list to show friendListAdapter, so tapping a row opens that chat in
     * listen mode; the panel expands with the friend list in place of the track details.
     * friendListAdapter must already be set before this runs.
     */
    public void showFriendList() {
        dialogsListView.setAdapter(friendListAdapter);
        dialogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is a cursor positioned on a dialog row, which
                // ChatDatabaseManager turns into a QBDialog.
                Cursor selectedChatCursor = (Cursor) friendListAdapter.getItem(position);
                QBDialog dialog = ChatDatabaseManager.getDialogFromCursor(selectedChatCursor);
                // Only PRIVATE opens a private chat; every other dialog type opens a group chat.
                if (dialog.getType() == QBDialogType.PRIVATE){
                    startPrivateChatActivity(dialog);
                }else{
                    startGroupChatActivity(dialog);
                }
                // Runs after the chat activity is started, so this activity's panel is rebuilt
                // from the player state.
                checkAndSetMediaPlayerControl();
            }
        });

        friend_share_progress.setVisibility(View.GONE);
        sliding_track_detail_view.setVisibility(View.GONE);
        friend_list_layout.setVisibility(View.VISIBLE);
        // The header shows selectedTrack, the track being shared, not necessarily the one playing.
        share_friend_song_title.setText(MusicManager.getInstance().selectedTrack.title);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void startPrivateChatActivity(QBDialog dialog){
        // The occupant is taken from the adapter by the id ChatUtils picks out of the dialog's
        // occupants.
        final int occupantId = ChatUtils.getOccupantIdFromList(dialog.getOccupants());
        User occupant = friendListAdapter.getOccupantById(occupantId);
        // A dialog with an empty id opens nothing.
        if (!TextUtils.isEmpty(dialog.getDialogId())) {
            PrivateDialogActivity.start(BaseActivity.this, occupant, dialog, BaseDialogActivity.DialogOpenType.OPEN_LISTEN_MODE);
        }
    }

    private void startGroupChatActivity(QBDialog dialog){
        GroupDialogActivity.start(this, dialog, BaseDialogActivity.DialogOpenType.OPEN_LISTEN_MODE);
    }

    /**
     * With false the container is hidden and the panel set to HIDDEN; with true the small control
     * and track details show, the friend list is hidden, and the panel is only COLLAPSED, not
     * expanded.
     */
    public void showMediaControlsLayout(boolean show) {
        if (!show) {
            view_support_container.setVisibility(View.GONE);
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            System.out.println("Hiding sliding up panel layout");
        } else {
            view_support_container.setVisibility(View.VISIBLE);
            hideMediaButton.setVisibility(View.GONE);
            smallMediaControl.setVisibility(View.VISIBLE);
            sliding_track_detail_view.setVisibility(View.VISIBLE);
            friend_list_layout.setVisibility(View.GONE);
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    public void checkShowSlidingUpPanelLayout() {
        // Uses the same expanded-or-anchored test as onBackPressed.
        if (slidingUpPanelLayout != null && (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            new ShowSoundCloudDetailDialogAsyncTask().execute();
        } else {
            showMediaControlsLayout(true);
        }
    }

    /**
     * Binds the media panel fields to layout media_panel, which the content view includes in a
     * SlidingUpPanelLayout with id sliding_layout, and wires the panel's controls.
     */
    protected void initMediaPanel() {
        slidingUpPanelLayout = _findViewById(R.id.sliding_layout);
        view_support_container = _findViewById(R.id.view_support_container);
        smallMediaControl = _findViewById(R.id.smallMediaControl);
        sliding_track_detail_view = _findViewById(R.id.sliding_track_detail_view);
        songDetailLayout = _findViewById(R.id.songDetailLayout);
        waveSeekBarLayout = _findViewById(R.id.waveSeekBarLayout);
        hideMediaButton = _findViewById(R.id.hideMediaButton);
        songName = _findViewById(R.id.songName);
        songNameDemo = _findViewById(R.id.songNameDemo);
        finishedDuration = _findViewById(R.id.finishedDuration);
        remainingDuration = _findViewById(R.id.remainingDuration);
        uploaderName = _findViewById(R.id.uploaderName);
        genre = _findViewById(R.id.genre);
        song_type = _findViewById(R.id.song_type);
        size = _findViewById(R.id.size);
        state = _findViewById(R.id.state);
        artwork = _findViewById(R.id.artwork);
        seekBar = _findViewById(R.id.seekBar);
        bar = _findViewById(R.id.bar);
        playButton = _findViewById(R.id.playButton);
        pauseButton = _findViewById(R.id.pauseButton);
        rewButton = _findViewById(R.id.rewButton);
        ffButton = _findViewById(R.id.ffButton);
        play_current_track = _findViewById(R.id.play_current_track);
        pause_current_track = _findViewById(R.id.pause_current_track);
        repeatButton = _findViewById(R.id.repeatButton);
        selectFavourite = _findViewById(R.id.selectFavourite);
        mediaLoading = _findViewById(R.id.mediaLoading);
        fb_share_loading = _findViewById(R.id.fb_share_loading);
        shareButton = _findViewById(R.id.shareButton);
        shareImageView = _findViewById(R.id.shareImageView);
        friend_list_layout = _findViewById(R.id.friend_list_layout);
        share_friend_song_title = _findViewById(R.id.share_friend_song_title);
        friend_share_progress = _findViewById(R.id.friend_share_progress);
        dialogsListView = _findViewById(R.id.dialogsListView);
        // The loading animation is set once here; playMediaPlayer and clearMediaControl only
        // change its visibility.
        mediaLoading.setMovieResource(R.drawable.media_loading_state);
        // The details of the track are filled in when the panel is opened
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // Only EXPANDED starts a refresh; a panel that stops at ANCHORED is refreshed
                    // only through checkShowSlidingUpPanelLayout.
                    new ShowSoundCloudDetailDialogAsyncTask().execute();
                }
            }
        });

        // One listener serves both play buttons, so the full and small controls behave the same;
        // pause below does likewise.
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMediaPlayer(v);
            }
        };
        View.OnClickListener pause = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseMediaPlayer(v);
            }
        };
        playButton.setOnClickListener(play);
        play_current_track.setOnClickListener(play);
        pauseButton.setOnClickListener(pause);
        pause_current_track.setOnClickListener(pause);
        ffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardMediaPlayer(v);
            }
        });
        rewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewindMediaPlayer(v);
            }
        });
        // The icon is set from the current mode before the listener is attached, so it is right
        // when the panel first opens.
        displayRepeatButton(repeatButton);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRepeatButtonOnClick(repeatButton, BaseActivity.this);
            }
        });
        // The star marks the track that is playing
        selectFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addToFavouriteList is given no track, so selectedTrack is first replaced with a
                // copy of currentTrack.
                MusicManager.getInstance().selectedTrack = new TaraTrack(MusicManager.getInstance().currentTrack);
                MusicManager.addToFavouriteList(false, selectFavourite, BaseActivity.this);
            }
        });
    }

    // On Play Button Click
    public void playMediaPlayer(View v) {
        // All the panel's views are passed in so MusicManager can show loading, swap play and
        // pause, and size both seek bars itself.
        MusicManager.playMediaPlayer(v, mediaLoading, songName, songNameDemo, playButton, pauseButton, play_current_track, pause_current_track, seekBar, bar, selectFavourite,this);
        // The updater starts 100 ms after play is requested.
        durationHandler.postDelayed(updateSeekBarTime, 100);
    }

    // On Pause Button Click
    public void pauseMediaPlayer(View v) {
        // Only the controls are switched here; the updater keeps running while paused.
        MusicManager.pauseMediaPlayer(v, songName, songNameDemo, playButton, pauseButton, pause_current_track, play_current_track,this);
    }

    public void forwardMediaPlayer(View v) {
        MusicManager.forwardMediaPlayer(v,this);
    }

    public void rewindMediaPlayer(View v) {
       MusicManager.rewindMediaPlayer(v,this);
    }

    /**
     * Replaces the shared list with 28 items whose ids 0 to 27 match their positions. Items 0 to
     * 3, 25 and 26 have no search arguments; 4 to 7 and 27 use preset arrays from MusicManager; 8
     * to 24 carry genre arguments.
     */
    protected void populateSoundItems() {
        BaseActivity.allSoundItems = new ArrayList<SoundItem>();
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_favourite_playlist), 0, null, R.drawable.favourite));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_last_searched_playlist), 1, null, R.drawable.lastsearchedplaylist));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_last_playede_playlist), 2, null, R.drawable.lastplayedplaylist));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_music_from_phone_playlist), 3, null, R.drawable.localmusic));

        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_dhamma_talk_playlist), 4, MusicManager.dhammaTalksSoundCloudFindTrackArgs, R.drawable.dhamma_talk));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_rfa_news_playlist), 5, MusicManager.rfaNewsSoundCloudFindTrackArgs, R.drawable.rfa));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_voa_news_playlist), 6, MusicManager.voaNewsSoundCloudFindTrackArgs, R.drawable.voa_burmese));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_bbc_news_playlist), 7, MusicManager.bbcNewsSoundCloudFindTrackArgs, R.drawable.bbc));

        // pass genre type as an argument
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_nursery_playlist), 8, new String[]{"", MusicManager.genreTypes[0], MusicManager.genreTypeShowInListView[0], "", Integer.toString(8)}, R.drawable.nursery));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_hiphop_playlist), 9, new String[]{"", MusicManager.genreTypes[1], MusicManager.genreTypeShowInListView[1], "", Integer.toString(9)}, R.drawable.hiphop));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_pop_playlist), 10, new String[]{"", MusicManager.genreTypes[2], MusicManager.genreTypeShowInListView[2], "", Integer.toString(10)}, R.drawable.pop));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_rock_playlist), 11, new String[]{"", MusicManager.genreTypes[3], MusicManager.genreTypeShowInListView[3], "", Integer.toString(11)}, R.drawable.rock));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_jazz_playlist), 12, new String[]{"", MusicManager.genreTypes[4], MusicManager.genreTypeShowInListView[4], "", Integer.toString(12)}, R.drawable.jazz));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_indie_playlist), 13, new String[]{"", MusicManager.genreTypes[5], MusicManager.genreTypeShowInListView[5], "", Integer.toString(13)}, R.drawable.indie));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_heavymetal_playlist), 14, new String[]{"", MusicManager.genreTypes[6], MusicManager.genreTypeShowInListView[6], "", Integer.toString(14)}, R.drawable.metal));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_soundtracks_playlist), 15, new String[]{"", MusicManager.genreTypes[7], MusicManager.genreTypeShowInListView[7], "",  Integer.toString(15)}, R.drawable.soundtrack));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_kpop_playlist), 16, new String[]{"", MusicManager.genreTypes[8], MusicManager.genreTypeShowInListView[8], "",  Integer.toString(16)}, R.drawable.world));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_country_playlist), 17, new String[]{"", MusicManager.genreTypes[9], MusicManager.genreTypeShowInListView[9], "",  Integer.toString(17)}, R.drawable.country));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_classical_playlist), 18, new String[]{"", MusicManager.genreTypes[10], MusicManager.genreTypeShowInListView[10], "",  Integer.toString(18)}, R.drawable.classical));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_techno_playlist), 19, new String[]{"", MusicManager.genreTypes[11], MusicManager.genreTypeShowInListView[11], "",  Integer.toString(19)}, R.drawable.techno));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_disco_playlist), 20, new String[]{"", MusicManager.genreTypes[12], MusicManager.genreTypeShowInListView[12], "",  Integer.toString(20)}, R.drawable.disco));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_electro_playlist), 21, new String[]{"", MusicManager.genreTypes[13], MusicManager.genreTypeShowInListView[13], "",  Integer.toString(21)}, R.drawable.elctronic));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_house_playlist), 22, new String[]{"", MusicManager.genreTypes[14], MusicManager.genreTypeShowInListView[14], "",  Integer.toString(22)}, R.drawable.house));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_reggae_playlist), 23, new String[]{"", MusicManager.genreTypes[15], MusicManager.genreTypeShowInListView[15], "",  Integer.toString(23)}, R.drawable.reggae));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_edm_playlist), 24, new String[]{"", MusicManager.genreTypes[16], MusicManager.genreTypeShowInListView[16], "",  Integer.toString(24)}, R.drawable.edm));

        // These two items carry no search arguments, like items 0 to 3.
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_usersearched_playlist), 25, null, R.drawable.ic_action_playlist_gray));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_home_playlist), 26, null, R.drawable.media_room_home));
        BaseActivity.allSoundItems.add(new SoundItem(getString(R.string.media_settings_literature_talk_playlist), 27, MusicManager.literatureTalksSoundCloudFindTrackArgs, R.drawable.literature_talks));
    }

    /**
     * Static so any screen can show the icon for the shared repeat mode on its own button; each of
     * the four modes has its own drawable.
     */
    public static void displayRepeatButton(ImageView repeatButton) {
        switch (MusicManager.getInstance().repeated)
        {
            case PLAY_IN_ORDER:
                repeatButton.setImageResource(R.drawable.ic_play_in_order);
                break;
            case ON:
                repeatButton.setImageResource(R.drawable.repeat_media_selected);
                break;
            case SHUFFLE:
                repeatButton.setImageResource(R.drawable.ic_shuffle);
                break;
            case OFF:
                repeatButton.setImageResource(R.drawable.repeat_media);
                break;
        }
    }

    /**
     * Moves the shared mode one step around the cycle PLAY_IN_ORDER, ON, SHUFFLE, OFF and back to
     * PLAY_IN_ORDER, shows a toast naming the new mode, and sets the same icon displayRepeatButton
     * would. From ON, one tap gives SHUFFLE and the shuffle icon.
     */
    public static void handleRepeatButtonOnClick(ImageView repeatButton, Context context) {
        switch (MusicManager.getInstance().repeated){
            case PLAY_IN_ORDER:
                Toast.makeText(context, context.getString(R.string.repeat_on), Toast.LENGTH_SHORT).show();
                MusicManager.getInstance().repeated = MusicManager.RepeatedType.ON;
                repeatButton.setImageResource(R.drawable.repeat_media_selected);
                break;
            case ON:
                Toast.makeText(context, context.getString(R.string.shuffle_on), Toast.LENGTH_SHORT).show();
                MusicManager.getInstance().repeated = MusicManager.RepeatedType.SHUFFLE;
                repeatButton.setImageResource(R.drawable.ic_shuffle);
                break;
            case SHUFFLE:
                Toast.makeText(context, context.getString(R.string.repeat_off), Toast.LENGTH_SHORT).show();
                MusicManager.getInstance().repeated = MusicManager.RepeatedType.OFF;
                repeatButton.setImageResource(R.drawable.repeat_media);
                break;
            case OFF:
                Toast.makeText(context, context.getString(R.string.play_in_order), Toast.LENGTH_SHORT).show();
                MusicManager.getInstance().repeated = MusicManager.RepeatedType.PLAY_IN_ORDER;
                repeatButton.setImageResource(R.drawable.ic_play_in_order);
                break;
        }
    }

    public FailAction getFailAction() {
        return failAction;
    }

    /**
     * Synchronized together with hideProgress; the isAdded check stops a second show while the
     * dialog is already attached.
     */
    public synchronized void showProgress() {
        if (!progress.isAdded()) {
            progress.show(getFragmentManager(), null);
        }
    }

    public synchronized void hideProgress() {
        // A dialog that is not attached to an activity is left alone; dismissAllowingStateLoss
        // lets this run even after the activity state has been saved, without throwing.
        if ((progress != null) && (progress.getActivity() != null)) {
            progress.dismissAllowingStateLoss();
        }
    }

    public void hideActionBarProgress() {
        activityHelper.hideActionBarProgress();
    }

    public void showActionBarProgress() {
        activityHelper.showActionBarProgress();
    }

    /**
     * Add broadcast action with reaction
     *
     * @param action broadcast action
     * @param reaction reaction on action
     */
    public void addAction(String action, Command reaction) {
        activityHelper.addAction(action, reaction);
    }

    /**
     * Checking if consists action in list of actions by key
     *
     * @param action broadcast action
     */
    public boolean hasAction(String action) {
        return activityHelper.hasAction(action);
    }

    /**
     * Delete action by key
     *
     * @param action broadcast action
     */
    public void removeAction(String action) {
        activityHelper.removeAction(action);
    }

    /**
     * Update the list of broadcast actions
     */
    public void updateBroadcastActionList() {
        activityHelper.updateBroadcastActionList();
    }

    /**
     * Uses the parent activity declared for this activity; with none it just finishes. CLEAR_TOP
     * with SINGLE_TOP brings an existing parent instance forward instead of creating a new one.
     */
    protected void navigateToParent() {
        Intent intent = NavUtils.getParentActivityIntent(this);
        if (intent == null) {
            finish();
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NavUtils.navigateUpTo(this, intent);
        }
    }

    /**
     * When double back is on, a first press on an expanded or anchored panel only collapses it and
     * does not arm the exit. Otherwise the first press arms the flag and shows a prompt; a press
     * at 1500 ms then exits, while a press at 2500 ms arms it again. On exit the player is
     * released unless playback was started from PROFILE_ACTIVITY.
     */
    @Override
    public void onBackPressed() {
        if (!doubleBackToExitPressedOnce && useDoubleBackPressed) {
            if (slidingUpPanelLayout != null && (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                doubleBackToExitPressedOnce = true;
                DialogUtils.show(this, getString(R.string.dlg_click_back_again));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, DOUBLE_BACK_DELAY);
            }
        } else {
            System.out.println("When action in back press");
            if (!MusicManager.currentCallingFrom.equals(MusicManager.CallingFrom.PROFILE_ACTIVITY)){
                musicManager.releaseMediaPlayer(false);
            }
            super.onBackPressed();
        }
    }

    /**
     * Empty hook; subclasses override it to act once the service connects.
     */
    @Override
    public void onConnectedToService(QBService service) {
        // describe actions if you need
    }

    /**
     * Unchecked cast: the type is inferred from the assignment, so a view of another type throws
     * ClassCastException where it is assigned.
     */
    protected <T> T _findViewById(int resourceViewId) {
        return ((T) findViewById(resourceViewId));
    }

    /**
     * Method setCurrentFragment - Store current fragment and set on top Activity
     *
     * @param fragment fragment to be shown
     *
     */
    public void setCurrentFragment(Fragment fragment) {

        // Stored before the transaction runs, so currentFragment already names the new fragment
        // while the commit is pending.
        currentFragment = fragment;
        FragmentManager fm = getFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack, so the new fragment
        // is not stacked on old entries; the content view must hold R.id.container.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = buildTransaction();
        ft.replace(R.id.container, fragment, null);
        ft.commit();
    }

    private FragmentTransaction buildTransaction() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Each fragment switch uses the standard open animation.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);


        return ft;
    }

    /**
     * Chat message and contact request notifications are not shown while the helper's context is
     * the splash or call screen.
     */
    private boolean needShowReceivedNotification() {
        boolean isSplashActivity = activityHelper.getContext() instanceof SplashActivity;
        boolean isCallActivity = activityHelper.getContext() instanceof CallActivity;
        return !isSplashActivity && !isCallActivity;
    }

    protected void onFailAction(String action) {
    }

    protected void onSuccessAction(String action) {
    }

    /**
     * Receives app-wide broadcasts from ActivityHelper; message and contact notifications pass
     * through needShowReceivedNotification, while relogin and session refresh always run.
     */
    private class GlobalListener implements ActivityHelper.GlobalActionsListener {

        @Override
        public void onReceiveChatMessageAction(Bundle extras) {
            if (needShowReceivedNotification()) {
                activityHelper.onReceivedChatMessageNotification(extras);
            }
        }

        @Override
        public void onReceiveForceReloginAction(Bundle extras) {
            activityHelper.forceRelogin();
        }

        @Override
        public void onReceiveRefreshSessionAction(Bundle extras) {
            // The user is told before the session refresh starts; a forced relogin above shows
            // nothing first.
            DialogUtils.show(BaseActivity.this, getString(R.string.dlg_refresh_session));
            activityHelper.refreshSession();
        }

        @Override
        public void onReceiveContactRequestAction(Bundle extras) {
            if (needShowReceivedNotification()) {
                activityHelper.onReceivedContactRequestNotification(extras);
            }
        }
    }

    /**
     * Reads the exception under key error and the action name under key action. A failure whose
     * message is "Token is required" shows no error, but progress is still hidden and onFailAction
     * still runs.
     */
    public class FailAction implements Command {

        @Override
        public void execute(Bundle bundle) {
            Exception exception = (Exception) bundle.getSerializable("error");
            if(!"Token is required".equals(exception.getMessage())) {
                ErrorUtils.showError(BaseActivity.this, exception);
            }
            hideProgress();
            hideActionBarProgress();

            BaseActivity.this.onFailAction(bundle.getString("action"));
        }
    }

    /**
     * Hides the progress dialog, records the premium flag from the signed-in user, then passes the
     * action name to onSuccessAction.
     */
    public class SuccessAction implements Command {

        @Override
        public void execute(Bundle bundle) {
            hideProgress();
            // A sign-in succeeded: premium is what the signed-in user's stored status says
            MusicManager.pUser = PremiumStarUtils.isPUser(PremiumStarUtils.getAppSessionUserCustomData(
                    AppSession.getSession().getUser()).getStatus(), getString(R.string.dd2));

            onSuccessAction(bundle.getString("action"));
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker;
     * currentTrack fields filled in the background are read by onPostExecute afterwards.
     */
    public class ShowSoundCloudDetailDialogAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            songDetailLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A track with no downloaded path gets its image through MusicManager; a local file is
            // only read when genre, uploader and type are all empty, so tags read earlier are
            // kept.
            if (MusicManager.getInstance().currentTrack.downloadedAbsolutePath.isEmpty()) {
                MusicManager.getTrackImage();
            } else if (MusicManager.getInstance().currentTrack.genre.isEmpty() && MusicManager.getInstance().currentTrack.uploaderName.isEmpty() && MusicManager.getInstance().currentTrack.type.isEmpty()) {
                // Read metadata from the local file only when all fields are empty
                MediaHelper mediaHelper = new MediaHelper(MusicManager.getInstance().currentTrack.downloadedAbsolutePath);
                if (mediaHelper.albumArt != null) {
                    MusicManager.getInstance().currentTrack.artworkBitmap = mediaHelper.albumArt;
                    // Album art found in the file is used for the track and also written out
                    // through FileHelper.
                    FileHelper.saveCurrentTrackArtWorkImageBitMapToFile(mediaHelper.albumArt);
                }
                // The file's artist fills uploaderName and its album fills type.
                MusicManager.getInstance().currentTrack.genre = mediaHelper.genre;
                MusicManager.getInstance().currentTrack.uploaderName = mediaHelper.artist;
                MusicManager.getInstance().currentTrack.type = mediaHelper.album;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            songName.setText(MusicManager.getInstance().currentTrack.title);
            songNameDemo.setText(MusicManager.getInstance().currentTrack.title);
            // A track without a profile URL keeps no listener from the track before
            uploaderName.setOnClickListener(null);
            // An empty uploader name clears the text so the name from the track before does not
            // remain.
            if (!MusicManager.getInstance().currentTrack.uploaderName.equals("")) {
                uploaderName.setText(MusicManager.getInstance().currentTrack.uploaderName);
                if (!MusicManager.getInstance().currentTrack.userProfileUrl.isEmpty()) {
                    uploaderName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // The URL is read from currentTrack at click time, not when the
                            // listener is attached.
                            i.setData(Uri.parse(MusicManager.getInstance().currentTrack.userProfileUrl));
                            i.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(i);
                        }
                    });
                }
            } else {
                uploaderName.setText("");
            }
            // A size of zero shows blank; any other size is formatted by SizeUtility.
            if (MusicManager.getInstance().currentTrack.size != 0) {
                size.setText(SizeUtility.readableFileSize(MusicManager.getInstance().currentTrack.size));
            } else {
                size.setText("");
            }
            // A dash is treated like an empty value for genre here and for type below.
            if (!MusicManager.getInstance().currentTrack.genre.isEmpty() && !MusicManager.getInstance().currentTrack.genre.equals("-")) {
                genre.setText(MusicManager.getInstance().currentTrack.genre);
            } else {
                genre.setText("");
            }
            if (!MusicManager.getInstance().currentTrack.type.isEmpty() && !MusicManager.getInstance().currentTrack.type.equals("-")) {
                song_type.setText(MusicManager.getInstance().currentTrack.type);
            } else {
                song_type.setText("");
            }

            // With no wave bitmap the layout keeps whatever background it already has.
            if (MusicManager.getInstance().currentTrack.waveBitmap != null) {
                // setBackground exists from API 16 on; older devices use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    waveSeekBarLayout.setBackground(new BitmapDrawable(MusicManager.getInstance().currentTrack.waveBitmap));
                } else {
                    waveSeekBarLayout.setBackgroundDrawable(new BitmapDrawable(MusicManager.getInstance().currentTrack.waveBitmap));
                }
            }
            // Without artwork the image comes from currentTrackSoundItemImageId.
            if (MusicManager.getInstance().currentTrack.artworkBitmap != null) {
                artwork.setImageBitmap(MusicManager.getInstance().currentTrack.artworkBitmap);
            } else {
                artwork.setImageResource(MusicManager.getInstance().currentTrackSoundItemImageId);
            }
        }
    }
}
