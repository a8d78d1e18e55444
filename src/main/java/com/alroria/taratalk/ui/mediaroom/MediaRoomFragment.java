/*
 * Runs the media room screen: a horizontal strip of playlist buttons, a search box and one shared
 * ListView that shows the tracks of whichever playlist is selected. Every button click or search
 * becomes an integer playlist index, which is both a position in BaseActivity.allSoundItems and a
 * key into MusicManager.soundItemTaraTracksLists. Cached tracks are shown at once; otherwise a
 * SoundCloudFindTracksAsyncTask is started, and its result comes back through
 * runSoundCloudFindTrackAsyncPostExecute. Playback state lives in the MusicManager singleton
 * (selectedTrack, currentTrack, playerstate), which this fragment reads and rewrites when a row is
 * tapped and when a track ends. onCreateView must run initUI before initListeners, because the
 * listeners attach to views that initUI finds and links to sound items.
 */
package com.alroria.taratalk.ui.mediaroom;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.share.widget.ShareDialog;
import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.base.BaseFragment;
import com.alroria.taratalk.ui.chats.dialogs.DialogsFragment;
import com.alroria.taratalk.ui.chats.mediaplayer.MediaNotificationClass;
import com.alroria.taratalk.ui.chats.mediaplayer.MediaPlayerStartAsyncTask;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.SoundCloudFindTracksAsyncTask;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.ui.servermessage.FacebookShareMessage;
import com.alroria.taratalk.ui.servermessage.MediaHomeMessage;
import com.alroria.taratalk.ui.servermessage.PAccess;
import com.alroria.taratalk.utils.DeviceInfoUtils;
import com.alroria.taratalk.utils.FacebookHelper;
import com.alroria.taratalk.utils.ServerMessageUtil;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.UserCustomData;
import com.alroria.taratalk_core.utils.Utils;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaRoomFragment extends BaseFragment {
    /**
     * Lazily built shared instance, kept apart from the ones newInstance creates. The volatile
     * field and the second null check inside the lock let only one instance be built when threads
     * race.
     */
    private static volatile MediaRoomFragment instance = null;

    /**
     * Static, so it is shared by every instance of this fragment; playSelectedItem sets it to
     * MusicManager.listenAlone before starting playback.
     */
    public static String searchOption = "";

    /**
     * Static index of the playlist on screen. runSoundCloudFindTrackAsyncPostExecute compares a
     * finished search's index against it to decide whether the results replace the visible list,
     * and the refresh button re-runs the search stored at this position.
     */
    public static int selectedPlaylistIndex = 0;
    protected ActionBar actionBar;
    /**
     * One adapter serves every playlist; showPlayListListViewItems swaps its playlist field rather
     * than building a new adapter.
     */
    public PlayListAdapter thePlayListAdapter;
    protected LinearLayout playercontainer;
    /**
     * Rebuilt from the tapped list on every playSelectedItem call, so entry i matches list
     * position i.
     */
    CharSequence[] titleArray;
    CharSequence[] idArray;
    String[] urlArray;
    /**
     * Indices of playlists whose track search is still running. showHidePlayListUI adds an index
     * when it shows the spinner and runSoundCloudFindTrackAsyncPostExecute removes it, so going
     * back to a playlist that is still loading shows the spinner again.
     */
    ArrayList<Integer> progressBarShowingItems;
    protected AtomicBoolean canPerformLogout = new AtomicBoolean(true);
    /**
     * True from onCreateView until onDestroy; audioPlayingFinished shows the server message dialog
     * only while it is true.
     */
    protected boolean canDialogShow = false;
    protected String itemListTitle;
    EqualizerView equalizer;
    HorizontalScrollView horizontalScrollView;
    RelativeLayout progressBarLayout;
    RelativeLayout header_view;
    EditText search_box_edit_text;
    private RelativeLayout thePlayListRelativeLayout;
    private ListView thePlaylistListView;
    ImageView user_search_background;
    ProgressBar progressBar;
    protected TextView progressMessage;

    //search
    ImageButton search_button;
    ImageButton refresh_sound_item;

    RelativeLayout playlistTitleLayout;
    protected TextView playlistTitle;

    RelativeLayout favourite_playlist_button;
    RelativeLayout lastsearched_playlist_button;
    RelativeLayout lastplayed_playlist_button;
    RelativeLayout phonemusic_playlist_button;
    RelativeLayout dhamma_talks_playlist_button;
    RelativeLayout rfa_playlist_button;
    RelativeLayout bbc_playlist_button;
    RelativeLayout voa_playlist_button;
    RelativeLayout literature_talks_playlist_button;
    RelativeLayout home_playlist_button;
    RelativeLayout nursery_rhymes_playlist_button;
    RelativeLayout hiphop_playlist_button;
    RelativeLayout pop_playlist_button;
    RelativeLayout rock_playlist_button;
    RelativeLayout jazz_playlist_button;
    RelativeLayout indie_playlist_button;
    RelativeLayout metal_playlist_button;
    RelativeLayout sound_playlist_button;
    RelativeLayout world_playlist_button;
    RelativeLayout country_playlist_button;
    RelativeLayout classical_playlist_button;
    RelativeLayout techno_playlist_button;
    RelativeLayout disco_playlist_button;
    RelativeLayout electronic_playlist_button;
    RelativeLayout house_playlist_button;
    RelativeLayout reggae_playlist_button;
    RelativeLayout edm_playlist_button;

    ShareDialog shareDialog;
    private View view;
    private Context context;
    protected Resources resources;
    private UserCustomData userCustomData;
    /**
     * Holds whatever getRoomId returns at onCreate, which is the screen title.
     */
    private String dialogId;

    public static MediaRoomFragment newInstance() {
        return new MediaRoomFragment();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops a second thread from building another instance after waiting on the lock.
     */
    public static MediaRoomFragment getInstance() {
        if (instance == null) {
            synchronized (MediaRoomFragment.class) {
                if (instance == null) {
                    instance = new MediaRoomFragment();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the title, so after onCreate the room id is the media room title string;
     * displayPlayerState passes it on as the friend name.
     */
    public String getRoomId() {
        return getTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Set before getRoomId is read on the next line, so dialogId gets this string and not an
        // earlier title.
        title = getString(R.string.nvd_title_media_room);
        dialogId = getRoomId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view supplies the context and resources that the init methods below rely
        // on, so they must come first.
        view = inflater.inflate(R.layout.media_room_fragment, container, false);
        context = view.getContext();
        resources = context.getResources();
        canDialogShow = true;
        shareDialog = new ShareDialog(getActivity());

        initUI();
        initListeners();
        initCustomData();
        // Static back reference that lets the notification code reach the live fragment; each new
        // view replaces it.
        MediaNotificationClass.mediaRoomFragment = this;

        return view;
    }

    private void initCustomData() {
        // Falls back to an empty UserCustomData when the stored custom data gives no object, so
        // later reads never see null.
        userCustomData = Utils.customDataToObject(AppSession.getSession().getUser().getCustomData());
        if (userCustomData == null) {
            userCustomData = new UserCustomData();
        }
    }

    /**
     * Associates each playlist button layout with its sound item, indexed by UI display index.
     */
    private void populatePlaylistButtonLayouts() {

        for (int i = 0; i < BaseActivity.allSoundItems.size(); i++) {
            int uiDisplayIndex = BaseActivity.allSoundItems.get(i).uiDisplayIndex;
        }
        // Links fixed list positions to their buttons. Position 25 never gets a button, which is
        // why the loops elsewhere skip it. Positions up to 27 are read, so allSoundItems must hold
        // at least 28 entries or get throws IndexOutOfBoundsException.
        BaseActivity.allSoundItems.get(0).playListButton = favourite_playlist_button;
        BaseActivity.allSoundItems.get(2).playListButton = lastplayed_playlist_button;
        BaseActivity.allSoundItems.get(1).playListButton = lastsearched_playlist_button;
        BaseActivity.allSoundItems.get(26).playListButton = home_playlist_button;
        BaseActivity.allSoundItems.get(3).playListButton = phonemusic_playlist_button;
        BaseActivity.allSoundItems.get(4).playListButton = dhamma_talks_playlist_button;
        BaseActivity.allSoundItems.get(27).playListButton = literature_talks_playlist_button;
        BaseActivity.allSoundItems.get(5).playListButton = rfa_playlist_button;
        BaseActivity.allSoundItems.get(7).playListButton = bbc_playlist_button;
        BaseActivity.allSoundItems.get(6).playListButton = voa_playlist_button;
        BaseActivity.allSoundItems.get(8).playListButton = nursery_rhymes_playlist_button;
        BaseActivity.allSoundItems.get(9).playListButton = hiphop_playlist_button;
        BaseActivity.allSoundItems.get(10).playListButton = pop_playlist_button;
        BaseActivity.allSoundItems.get(11).playListButton = rock_playlist_button;
        BaseActivity.allSoundItems.get(12).playListButton = jazz_playlist_button;
        BaseActivity.allSoundItems.get(13).playListButton = indie_playlist_button;
        BaseActivity.allSoundItems.get(14).playListButton = metal_playlist_button;
        BaseActivity.allSoundItems.get(15).playListButton = sound_playlist_button;
        BaseActivity.allSoundItems.get(16).playListButton = world_playlist_button;
        BaseActivity.allSoundItems.get(17).playListButton = country_playlist_button;
        BaseActivity.allSoundItems.get(18).playListButton = classical_playlist_button;
        BaseActivity.allSoundItems.get(19).playListButton = techno_playlist_button;
        BaseActivity.allSoundItems.get(20).playListButton = disco_playlist_button;
        BaseActivity.allSoundItems.get(21).playListButton = electronic_playlist_button;
        BaseActivity.allSoundItems.get(22).playListButton = house_playlist_button;
        BaseActivity.allSoundItems.get(23).playListButton = reggae_playlist_button;
        BaseActivity.allSoundItems.get(24).playListButton = edm_playlist_button;

    }

    private void initUI() {
        refresh_sound_item = (ImageButton) view.findViewById(R.id.refresh_sound_list);
        equalizer = (EqualizerView) view.findViewById(R.id.equalizer_view);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);

        progressBarLayout = (RelativeLayout) view.findViewById(R.id.progressBarLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Looked up inside progressBarLayout, not the whole view, so the id only has to be unique
        // within that layout.
        progressMessage = (TextView) progressBarLayout.findViewById(R.id.progressMessage);

        playlistTitleLayout = (RelativeLayout) view.findViewById(R.id.playlistTilteLayout);
        playlistTitle = (TextView) view.findViewById(R.id.playlistTilte);

        user_search_background = (ImageView) view.findViewById(R.id.background);

        header_view = (RelativeLayout) view.findViewById(R.id.header_view);

        search_box_edit_text = (EditText) view.findViewById(R.id.search_box_for_listen);
        search_button = (ImageButton) view.findViewById(R.id.search_button);

        home_playlist_button = (RelativeLayout) view.findViewById(R.id.home_palylist_button);

        favourite_playlist_button = (RelativeLayout) view.findViewById(R.id.favourite_palylist_button);
        lastsearched_playlist_button = (RelativeLayout) view.findViewById(R.id.lastsearched_palylist_button);
        lastplayed_playlist_button = (RelativeLayout) view.findViewById(R.id.lastplayed_palylist_button);
        phonemusic_playlist_button = (RelativeLayout) view.findViewById(R.id.phonemusic_palylist_button);
        dhamma_talks_playlist_button = (RelativeLayout) view.findViewById(R.id.dhamma_talks_palylist_button);
        rfa_playlist_button = (RelativeLayout) view.findViewById(R.id.rfa_playlist_button);
        voa_playlist_button = (RelativeLayout) view.findViewById(R.id.voa_playlist_button);
        bbc_playlist_button = (RelativeLayout) view.findViewById(R.id.bbc_playlist_button);
        nursery_rhymes_playlist_button = (RelativeLayout) view.findViewById(R.id.nursery_rhymes_palylist_button);
        hiphop_playlist_button = (RelativeLayout) view.findViewById(R.id.hiphop_playlist_button);
        pop_playlist_button = (RelativeLayout) view.findViewById(R.id.pop_playlist_button);
        rock_playlist_button = (RelativeLayout) view.findViewById(R.id.rock_playlist_button);
        jazz_playlist_button = (RelativeLayout) view.findViewById(R.id.jazz_playlist_button);
        indie_playlist_button = (RelativeLayout) view.findViewById(R.id.indie_playlist_button);
        metal_playlist_button = (RelativeLayout) view.findViewById(R.id.metal_playlist_button);
        sound_playlist_button = (RelativeLayout) view.findViewById(R.id.sound_playlist_button);
        world_playlist_button = (RelativeLayout) view.findViewById(R.id.world_playlist_button);
        country_playlist_button = (RelativeLayout) view.findViewById(R.id.country_playlist_button);
        classical_playlist_button = (RelativeLayout) view.findViewById(R.id.classical_playlist_button);
        techno_playlist_button = (RelativeLayout) view.findViewById(R.id.techno_playlist_button);
        disco_playlist_button = (RelativeLayout) view.findViewById(R.id.disco_playlist_button);
        electronic_playlist_button = (RelativeLayout) view.findViewById(R.id.electronic_playlist_button);
        house_playlist_button = (RelativeLayout) view.findViewById(R.id.house_playlist_button);
        reggae_playlist_button = (RelativeLayout) view.findViewById(R.id.reggae_playlist_button);
        edm_playlist_button = (RelativeLayout) view.findViewById(R.id.edm_playlist_button);

        literature_talks_playlist_button = (RelativeLayout) view.findViewById(R.id.literature_talks_palylist_button);

        progressBarShowingItems = new ArrayList<>();
        thePlayListAdapter = new PlayListAdapter(context, R.layout.playlist_list_item, false, this);
        thePlaylistListView = (ListView) view.findViewById(R.id.favourite_listView);

        thePlayListRelativeLayout = (RelativeLayout) view.findViewById(R.id.favouriteLayout);
        //populate the play list layout
        populatePlaylistButtonLayouts();

        //show the home playlist first
        ArrayList<TaraTrack> taraTracks = MusicManager.soundItemTaraTracksLists.get(26);
        // Must run after populatePlaylistButtonLayouts, because showHidePlayListUI restyles every
        // linked button. If the home cache is null or empty, showPlayListListViewItems hides the
        // list and the refresh button.
        showPlayListLayout(26, taraTracks);
        home_playlist_button.setPressed(true);
    }


    /**
     * Tapping the search box makes it focusable and asks for the soft keyboard. SHOW_IMPLICIT is
     * only a request, so the system may decline to show it.
     */
    public void searchButtonEffect() {
        search_box_edit_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search_box_edit_text.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(search_box_edit_text, InputMethodManager.SHOW_IMPLICIT);

            }
        });
    }

    /**
     * Opens a bottom sheet of actions for MusicManager.selectedTrack, which must already be set
     * because its title fills the first row. Delete removes the track by id from the list passed
     * in, then refreshes the adapter and saves the playlists. Add-to-favourite, listen-together
     * and Facebook share are handed to their helpers.
     */
    public void showSongEditDialog(final ArrayList<TaraTrack> taraTracks) {

        BottomSheet.Builder builder = new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog);
        builder.sheet(R.menu.edit_track_sliding_menu);
        builder.listener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.delete:
                        // The adapter refresh and save run only when the removal reports success;
                        // on failure the list and stored playlists stay as they were.
                        boolean result = MusicManager.deleteTrackAlreadyInPlaylistBySongStringId(taraTracks, MusicManager.getInstance().selectedTrack.id);
                        if (result) {
                            thePlayListAdapter.notifyDataSetChanged();
                            MusicManager.savePlaylist();
                            Toast.makeText(getActivity(), baseActivity.getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), baseActivity.getString(R.string.delete_unsuccess), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                    case R.id.addToFavourite:
                        MusicManager.addToFavouriteList(true, baseActivity.selectFavourite, getActivity());
                        break;
                    case R.id.listen_together_with:
                        ((MainActivity) baseActivity).initChatsDialogs();
                        break;
                    case R.id.share_facebook:
                        FacebookHelper.facebookShareFunction(null, null, shareDialog, getActivity(), FacebookHelper.FacebookShareFrom.MEDIA_ROOM);
                        break;
                }
            }
        });
        BottomSheet bottomSheet = builder.build();
        Menu menu = bottomSheet.getMenu();
        // Uses the first menu row as a header showing the track title in black. The span covers
        // the whole string, from 0 to its length.
        SpannableString s = new SpannableString(MusicManager.getInstance().selectedTrack.title);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        menu.getItem(0).setTitle(s);
        bottomSheet.show();

    }

    /**
     * Playlists 0 to 3 and 26 get their own handlers, because their tracks come from MusicManager
     * lists or need extra steps. Every other linked button uses the shared
     * handlePlayListButtonOnClick path in the loop further down.
     */
    private void initListeners() {

        searchButtonEffect();

        favourite_playlist_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScrollToSelected(favourite_playlist_button);
                selectedPlaylistIndex = 0;
                showPlayListLayout(selectedPlaylistIndex, MusicManager.favouritePlayList);
            }
        });

        lastsearched_playlist_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScrollToSelected(lastsearched_playlist_button);
                selectedPlaylistIndex = 1;
                showPlayListLayout(selectedPlaylistIndex, MusicManager.recentSearchPlayList);
            }
        });

        lastplayed_playlist_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScrollToSelected(lastplayed_playlist_button);
                selectedPlaylistIndex = 2;
                // The last-played list loads in the background, and this flag shows when it is
                // ready. Until then the spinner shows, and a main-thread Handler checks again
                // every 500 ms. The poll repeats until the flag is set, then fills the list for
                // index 2 whatever playlist is selected by then.
                if (MusicManager.get_last_played_file_finish) {
                    showPlayListLayout(selectedPlaylistIndex, MusicManager.recentPlayedPlayList);
                } else {
                    showHidePlayListUI(selectedPlaylistIndex, true);

                    // poll until the last played list has been loaded
                    final Handler handler = new Handler();
                    // Re-posts itself instead of looping, so the main thread is never blocked
                    // while it waits.
                    Runnable r = new Runnable() {

                        @Override
                        public void run() {
                            if (MusicManager.get_last_played_file_finish) {
                                showPlayListListViewItems(2, MusicManager.recentPlayedPlayList);
                            } else {
                                handler.postDelayed(this, 500);
                            }
                        }
                    };
                    handler.postDelayed(r, 500);
                }


            }
        });


        home_playlist_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home background image is applied only if one has been loaded; otherwise the
                // current background stays.
                if (MediaHomeMessage.homeImage != null)
                    user_search_background.setImageBitmap(MediaHomeMessage.homeImage);
                setScrollToSelected(home_playlist_button);
                refresh_sound_item.setVisibility(View.GONE);
                selectedPlaylistIndex = 26;
                ArrayList<TaraTrack> taraTracks = MusicManager.soundItemTaraTracksLists.get(selectedPlaylistIndex);
                showPlayListLayout(selectedPlaylistIndex, taraTracks);
                home_playlist_button.setPressed(true);
            }
        });

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchOnClick();
            }
        });

        search_box_edit_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Acting only on ACTION_DOWN runs one search per Enter press, not one for the down
                // event and one for the up event. Returning true consumes the key, so no newline
                // reaches the box.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchOnClick();
                    result = true;
                }
                return result;
            }
        });

        phonemusic_playlist_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScrollToSelected(phonemusic_playlist_button);
                selectedPlaylistIndex = 3;
                showPlayListLayout(selectedPlaylistIndex, MusicManager.phoneMusicPlayList);
            }
        });

        // Indices 0 to 3 and 26 already have handlers above, and 25 has no button, so they are
        // skipped. For the rest, the click passes the item's uiDisplayIndex, which
        // handlePlayListButtonOnClick uses both as a position in allSoundItems and as the cache
        // key.
        final int allSoundItemsSize = BaseActivity.allSoundItems.size();
        for (int i = 0; i < allSoundItemsSize; i++) {
            final int uiDisplayIndex = BaseActivity.allSoundItems.get(i).uiDisplayIndex;
            switch (uiDisplayIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 25:
                case 26:
                    break;
                default:
                    BaseActivity.allSoundItems.get(i).playListButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handlePlayListButtonOnClick(uiDisplayIndex);
                        }
                    });
                    break;
            }
        }

        refresh_sound_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHidePlayListUI(selectedPlaylistIndex, true);
                // Re-runs the stored search arguments of the current playlist behind the spinner.
                // runSoundCloudFindTrackAsyncPostExecute replaces the cached list with the results.
                new SoundCloudFindTracksAsyncTask(context).execute(BaseActivity.allSoundItems.get(selectedPlaylistIndex).soundCloudFindTrackArgs);
            }
        });


    }

    /**
     * A blank query only shows a toast. Otherwise the keyboard is hidden and the home cache (index
     * 26) is emptied, so handlePlayListButtonOnClick finds nothing cached and starts a fresh
     * network search with the new arguments.
     */
    private void searchOnClick() {
        String songName = search_box_edit_text.getText().toString();
        if (songName.equals("")) {
            Toast.makeText(context, baseActivity.getString(R.string.sg_name_ept), Toast.LENGTH_SHORT).show();
        } else {
            hideKeyboard();
            if (MusicManager.soundItemTaraTracksLists.get(26) != null && !MusicManager.soundItemTaraTracksLists.get(26).isEmpty()) {
                MusicManager.soundItemTaraTracksLists.get(26).clear();
            }
            // Query first, three empty slots, and the index 26 as text last; for example, "rain"
            // gives {"rain", "", "", "", "26"}. userEnteredSong is kept so showHidePlayListUI can
            // put the text back when home is shown again.
            BaseActivity.allSoundItems.get(26).soundCloudFindTrackArgs = new String[]{songName, "", "", "", Integer.toString(26)};
            MusicManager.userEnteredSong = songName;
            handlePlayListButtonOnClick(26);
        }
    }

    /**
     * Bounces the view once: it starts 25 px above its place and settles at 0 over 2000 ms with a
     * bounce interpolator.
     */
    private void leapingView(View v) {
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationY", -25f, 0f);
        animY.setDuration(2000);
        animY.setInterpolator(new BounceInterpolator());
        animY.setRepeatCount(0);
        animY.start();

    }

    /**
     * Scrolls to and records the chosen playlist, then takes one of three paths: a non-empty cache
     * is shown at once; with no connection a toast shows and the list is hidden without a spinner;
     * otherwise the spinner shows and a search starts that reports to
     * runSoundCloudFindTrackAsyncPostExecute.
     */
    private void handlePlayListButtonOnClick(int uiDisplayIndex) {
        setScrollToSelected(BaseActivity.allSoundItems.get(uiDisplayIndex).playListButton);
        selectedPlaylistIndex = uiDisplayIndex;
        ArrayList<TaraTrack> taraTracks = MusicManager.soundItemTaraTracksLists.get(uiDisplayIndex);
        if ((taraTracks != null) && (!taraTracks.isEmpty())) {
            showPlayListLayout(uiDisplayIndex, taraTracks);
        } else {
            // Checked only when nothing is cached, so cached playlists still open offline.
            if (!DeviceInfoUtils.isConnectingToInternet(getActivity())) {
                Toast.makeText(getActivity(), baseActivity.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                showHidePlayListUI(uiDisplayIndex, false);
                thePlayListRelativeLayout.setVisibility(View.GONE);
            } else {
                showHidePlayListUI(uiDisplayIndex, true);
                new SoundCloudFindTracksAsyncTask(context).execute(BaseActivity.allSoundItems.get(uiDisplayIndex).soundCloudFindTrackArgs);
            }
        }
    }

    /**
     * Scrolls the button strip so the given button is centred. The cast assumes the view's context
     * is an Activity.
     */
    private void setScrollToSelected(RelativeLayout playListButton) {
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Button centre minus half the screen. For example, with a 1080 px screen, a button at
        // left 900 and width 200 gives x = 900 - 540 + 100 = 460.
        int x = playListButton.getLeft() - (screenWidth / 2) + (playListButton.getWidth() / 2);
        horizontalScrollView.smoothScrollTo(x, 0);

    }

    /**
     * Switches the header between the search box (index 26) and a title bar (other indices). It
     * then highlights and disables the selected button, so tapping it again does nothing, and
     * resets all the others. Last, it decides whether to show the spinner.
     */
    private void showHidePlayListUI(int selectedPlaylist, boolean showProgressBar) {
        switch (selectedPlaylist) {
            case 26:
                header_view.setVisibility(View.VISIBLE);
                search_box_edit_text.setText(MusicManager.userEnteredSong);
                playlistTitleLayout.setVisibility(View.GONE);
                break;
            default:
                header_view.setVisibility(View.GONE);
                playlistTitleLayout.setVisibility(View.VISIBLE);
                playlistTitle.setText(BaseActivity.allSoundItems.get(selectedPlaylist).playlistTitle);
                break;
        }

        // Index 25 has no linked button, so it is skipped in both branches to avoid calling
        // methods on a missing button.
        for (int i = 0; i < BaseActivity.allSoundItems.size(); i++) {
            if (i == selectedPlaylist) {
                System.out.println("selectedPlaylist  " + Integer.toString(selectedPlaylist));
                if (i != 25) {
                    leapingView(BaseActivity.allSoundItems.get(i).playListButton);
                    BaseActivity.allSoundItems.get(i).playListButton.setBackgroundResource(R.drawable.rounded_blue_rectangle);
                    BaseActivity.allSoundItems.get(i).playListButton.setEnabled(false);
                    BaseActivity.allSoundItems.get(i).playListButton.setClickable(false);
                }
                thePlayListRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                if (i == 25) continue;
                BaseActivity.allSoundItems.get(i).playListButton.setBackgroundResource(R.drawable.rounded_white_rectangle);
                BaseActivity.allSoundItems.get(i).playListButton.setEnabled(true);
                BaseActivity.allSoundItems.get(i).playListButton.setClickable(true);
            }
        }

        //prepare to show progress bar
        boolean alreadyShowingProgressBar = false;
        // A search still running for this playlist forces the spinner even when the caller passed
        // false, so returning to a loading playlist never shows a stale or empty list.
        for (int i = 0; i < progressBarShowingItems.size(); ++i) {
            if (progressBarShowingItems.get(i).equals(selectedPlaylist)) {
                //progress bar already showing
                alreadyShowingProgressBar = true;
                break;
            }
        }
        // Hides the list that was just made visible above, so only the spinner shows while
        // loading. Each index is added at most once.
        if (showProgressBar || alreadyShowingProgressBar) {
            showProgress(baseActivity.getString(R.string.waiting_search));
            thePlayListRelativeLayout.setVisibility(View.GONE);
            if (!alreadyShowingProgressBar) {
                progressBarShowingItems.add(selectedPlaylist);

            }
        } else {
            hideProgress();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_box_edit_text.getWindowToken(), 0);
    }

    /**
     * Hides the spinner, points the shared adapter at the given tracks and re-attaches it with a
     * fresh click listener bound to this list. A null or empty list hides the list area; every
     * playlist but home also shows a no-items toast.
     */
    private void showPlayListListViewItems(int selectedPlaylist, final ArrayList<TaraTrack> taraTracks) {
        hideProgress();
        if ((taraTracks != null) && (!taraTracks.isEmpty())) {
            //update playlistAdapter playlist
            thePlayListAdapter.playlist = taraTracks;

            thePlaylistListView.setAdapter(thePlayListAdapter);

            thePlaylistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {

                    // Taps are refused while playerstate equals the waiting_search or
                    // getting_streaming_URL string, which playSelectedItem sets to block a second
                    // start before the first one resolves.
                    if (!MusicManager.getInstance().playerstate.equals(baseActivity.getString(R.string.waiting_search))
                            && !MusicManager.getInstance().playerstate.equals(baseActivity.getString(R.string.getting_streaming_URL)))
                    {
                        playSelectedItem(position, taraTracks);

                    } else {
                        Toast.makeText(getActivity(), baseActivity.getString(R.string.waiting_search), Toast.LENGTH_SHORT).show();
                    }
                }


            });
            //refresh is not offered for home, favourite, recent and phone music playlists
            if ((selectedPlaylistIndex == 26) || (selectedPlaylistIndex == 0) || (selectedPlaylistIndex == 1)
                    || (selectedPlaylistIndex == 2) || (selectedPlaylistIndex == 3))
                refresh_sound_item.setVisibility(View.GONE);
            else refresh_sound_item.setVisibility(View.VISIBLE);
            // Runs after the adapter's list has been replaced, so the rows show the new tracks.
            thePlayListAdapter.notifyDataSetChanged();
            thePlayListRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty home list is normal before any search, so home hides quietly with no toast.
            if (selectedPlaylist != 26) {
                thePlayListRelativeLayout.setVisibility(View.GONE);
                Toast.makeText(context, baseActivity.getString(R.string.media_settings_no_items), Toast.LENGTH_SHORT).show();
            } else {
                thePlayListRelativeLayout.setVisibility(View.GONE);
                refresh_sound_item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Styling runs before filling the list. Passing false means the spinner shows only if a search
     * for this index is still running.
     */
    private void showPlayListLayout(int selectedPlaylist, ArrayList<TaraTrack> taraTracks) {
        showHidePlayListUI(selectedPlaylist, false);
        showPlayListListViewItems(selectedPlaylist, taraTracks);
    }

    /**
     * Builds selectedTrack from the tapped row and starts playback unless it has the same id as
     * currentTrack. position must be a valid index in taraTracks.
     */
    public void playSelectedItem(int position, ArrayList<TaraTrack> taraTracks) {
        //assume taraTracks won't be empty since previously checked

        titleArray = new CharSequence[taraTracks.size()];
        urlArray = new String[taraTracks.size()];
        idArray = new String[taraTracks.size()];

        for (int i = 0; i < taraTracks.size(); i++) {
            titleArray[i] = taraTracks.get(i).title;
            idArray[i] = taraTracks.get(i).id.toString();
        }

        //if selected song already played, we still have streamurl and media info existing, so reuse them.
        if ((taraTracks.get(position).streamUrl != null) && !(taraTracks.get(position).streamUrl.equals(""))
                && (taraTracks.get(position).taraTrackType.equals(TaraTrack.TaraTrackType.ALREADY_PLAYED_SOUND))) {
            System.out.println("Selected song is already played, existing streamurl and media info are available!!");
            MusicManager.getInstance().selectedTrack = new TaraTrack(taraTracks.get(position));
        } else {
            // A fresh track copies only the identifying fields and no stream URL, so a track that
            // has not been played yet goes through the by-id search below.
            MusicManager.getInstance().selectedTrack = new TaraTrack();
            MusicManager.getInstance().selectedTrack.title = titleArray[position].toString();
            MusicManager.getInstance().selectedTrack.isPlayed = false;
            System.out.println("selectedTrack : title : " + MusicManager.getInstance().selectedTrack.title);
            MusicManager.getInstance().selectedTrack.id = taraTracks.get(position).id.toString();
            MusicManager.getInstance().selectedTrack.displaySongId = taraTracks.get(position).displaySongId;
            MusicManager.getInstance().selectedTrack.soundCloudTrack = taraTracks.get(position).soundCloudTrack;
            MusicManager.getInstance().selectedTrack.songDuration = taraTracks.get(position).songDuration;
            MusicManager.getInstance().selectedTrack.size = taraTracks.get(position).size;
        }

        // Tapping the track that is already current does nothing, so playback does not restart.
        if (MusicManager.getInstance().currentTrack.id.equals(MusicManager.getInstance().selectedTrack.id)) {
            System.out.println("sound track is already played .");
        } else {

            // Setting waiting_search makes the row click listener refuse further taps until the
            // start resolves.
            MusicManager.getInstance().playerstate = baseActivity.getString(R.string.waiting_search);
            System.out.println("Player state is " + MusicManager.getInstance().playerstate);
            System.out.println("Current Track is " + MusicManager.getInstance().currentTrack.title);
            System.out.println("Selected Track is " + MusicManager.getInstance().selectedTrack.title);

            thePlayListAdapter.notifyDataSetChanged();

            searchOption = MusicManager.listenAlone;
            // A downloaded file becomes currentTrack straight away and is played from its
            // streamUrl. Any other track is looked up by id, and the single result reaches
            // playback through runSoundCloudFindTrackAsyncPostExecute.
            if (!MusicManager.getInstance().selectedTrack.downloadedAbsolutePath.isEmpty()) //if it is a downloaded file
            {
                MusicManager.getInstance().currentTrack = new TaraTrack(MusicManager.getInstance().selectedTrack);
                new MediaPlayerStartAsyncTask(context).execute(new String[]{MusicManager.getInstance().selectedTrack.streamUrl});

            } else { //if it is not downloaded file
                System.out.println("executeSoundCloudFindTracksAsyncTask by id : id is " + MusicManager.getInstance().currentTrack.id);
                // Same five-slot layout as a text search, but with the track id in the first slot
                // and an empty index slot.
                new SoundCloudFindTracksAsyncTask(context).execute(new String[]{MusicManager.getInstance().selectedTrack.id, "", "", "", ""});

            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops audioPlayingFinished from opening the server message dialog once the fragment is
        // gone.
        canDialogShow = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.media_room_menu, menu);
    }

    /**
     * Returns true for every item, so menu events never reach other handlers. Media home shows
     * index 26 with no tracks, which hides the list area.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.connect_to_chat:
                Fragment fragment = DialogsFragment.newInstance();
                baseActivity.setCurrentFragment(fragment);
                break;
            case R.id.action_media_home:
                setScrollToSelected(BaseActivity.allSoundItems.get(26).playListButton);
                showPlayListLayout(26, null);
                home_playlist_button.setPressed(true);
                // Media controls show only when a player exists and a track id is set.
                if (MusicManager.getInstance().mp != null && !MusicManager.getInstance().currentTrack.id.isEmpty()) {
                    baseActivity.showMediaControlsLayout(true);
                } else {
                    baseActivity.showMediaControlsLayout(false);
                }
                break;
        }

        return true;
    }


    public void refreshPlaylistAdapter() {
        thePlayListAdapter.notifyDataSetChanged();
    }

    public void runSoundCloudFindTrackAsyncPreExecute() {
        Toast.makeText(context, context.getString(R.string.waiting_search), Toast.LENGTH_SHORT).show();
    }

    /**
     * Result handler for track searches, reached by playlist fetches, refreshes, text searches and
     * by-id lookups. Zero tracks restore playerstate and show a toast; one track starts playing it
     * directly; two or more fill and cache the playlist and add to the recent searches.
     */
    public void runSoundCloudFindTrackAsyncPostExecute(int playlistIndex, final ArrayList<TaraTrack> taraTracks) {
        System.out.println("Entering FindTracksAsync : onPostExecute");

        // Clears the pending mark for this index, so the spinner no longer shows for it.
        for (int i = 0; i < progressBarShowingItems.size(); ++i) {
            if (progressBarShowingItems.get(i).equals(playlistIndex)) {
                progressBarShowingItems.remove(i);
                break;
            }
        }

        // Restores playerstate to play_progress if audio is still playing, or to the "playerstate"
        // placeholder otherwise, so the tap block set by playSelectedItem is lifted.
        if (taraTracks.size() == 0) {
            if ((MusicManager.getInstance().mp != null) && (MusicManager.getInstance().mp.isPlaying()))
                MusicManager.getInstance().playerstate = baseActivity.getString(R.string.play_progress);
            else
                MusicManager.getInstance().playerstate = "playerstate";
            refreshPlaylistAdapter();
            hideProgress();
            if (!DeviceInfoUtils.isConnectingToInternet(getActivity())) {
                Toast.makeText(getActivity(), baseActivity.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Not available, please select another one!", Toast.LENGTH_SHORT).show();
            }

        } else {
            // A one-track result plays at once instead of being listed. This is how id lookups
            // from playSelectedItem and audioPlayingFinished reach playback, and a text search
            // with one hit behaves the same way.
            if (taraTracks.size() == 1)  //only one track. skip showing option dialog
            {
                System.out.println("FindTracksAysnc: only one song, skipping selection dialog");
                // A playlist fetch or text search behind the spinner shows its one track in place
                // of the spinner.
                if (playlistIndex == selectedPlaylistIndex && progressBarLayout.getVisibility() == View.VISIBLE) {
                    showPlayListListViewItems(playlistIndex, taraTracks);
                }
                //id not same, start playing
                if ((MusicManager.getInstance().currentTrack != null) && (MusicManager.getInstance().playingTrackId.equalsIgnoreCase(taraTracks.get(0).id))) {
                    // If the track is the one playing, the method returns before starting the
                    // player again; the final log line is skipped.
                    System.out.println("SoundCloudFindTracksAsyncTask : onPostExecute : songId to play is same as current track id " + MusicManager.getInstance().currentTrack.id + " skip execution and about to return");
                    return;
                }

                // Builds a new currentTrack from the result's fields, including its stream URL,
                // and hands that URL to MediaPlayerStartAsyncTask.
                MusicManager.getInstance().currentTrack = new TaraTrack();
                MusicManager.getInstance().currentTrack.title = taraTracks.get(0).title;
                MusicManager.getInstance().currentTrack.streamUrl = taraTracks.get(0).streamUrl;
                MusicManager.getInstance().currentTrack.id = taraTracks.get(0).id;
                MusicManager.getInstance().currentTrack.displaySongId = taraTracks.get(0).displaySongId;
                MusicManager.getInstance().currentTrack.isPlayed = false;
                MusicManager.getInstance().currentTrack.soundCloudTrack = taraTracks.get(0).soundCloudTrack;
                MusicManager.getInstance().currentTrack.songDuration = taraTracks.get(0).songDuration;
                MusicManager.getInstance().currentTrack.size = taraTracks.get(0).size;
                System.out.println("CurrentTrack : title : " + MusicManager.getInstance().currentTrack.title + " id :" + MusicManager.getInstance().currentTrack.id);
                new MediaPlayerStartAsyncTask(context).execute(new String[]{MusicManager.getInstance().currentTrack.streamUrl});

            } else {
                //at least two tracks, show them in the list
                if (playlistIndex == selectedPlaylistIndex) {
                    // The list is replaced only if the user is still on the playlist that was
                    // searched; otherwise the results are only cached below.
                    showPlayListListViewItems(playlistIndex, taraTracks);
                }

                // Keeps playerstate while playing or paused, and resets it to the placeholder
                // otherwise, which lifts the row tap block.
                if (!MusicManager.getInstance().playerstate.equals(context.getString(R.string.play_progress))
                        && !MusicManager.getInstance().playerstate.equals(context.getString(R.string.pause))) {
                    MusicManager.getInstance().playerstate = "playerstate";
                }

                // The new results, as copies, replace the cache entry, so a refresh does not
                // repeat the tracks.
                MusicManager.soundItemTaraTracksLists.put(playlistIndex, new ArrayList<TaraTrack>());
                for (int i = 0; i < taraTracks.size(); ++i) {
                    MusicManager.soundItemTaraTracksLists.get(playlistIndex).add(new TaraTrack(taraTracks.get(i)));
                }

                //update recentSearchedTracks
                if (MusicManager.getInstance().recentSearchPlayList.size() >= 1000) MusicManager.getInstance().recentSearchPlayList.subList(MusicManager.getInstance().recentSearchPlayList.size() - 200, MusicManager.getInstance().recentSearchPlayList.size()).clear();

                // New results go to the front and the older entries follow. Once the list reaches
                // 1000 entries, the 200 oldest, at its end, are cleared first; for example, 1000
                // becomes 800, and adding 30 results gives 830.
                ArrayList<TaraTrack> bufferTracks = new ArrayList<>();
                bufferTracks.addAll(MusicManager.getInstance().recentSearchPlayList);
                MusicManager.getInstance().recentSearchPlayList.clear();
                MusicManager.getInstance().recentSearchPlayList.addAll(taraTracks);
                MusicManager.getInstance().recentSearchPlayList.addAll(bufferTracks);
            }
            System.out.println("Exiting FindTracksAsync : onPostExecute");
        }
    }

    /**
     * Marks the track finished and refreshes the UI. It may show the offer dialog once, then picks
     * what plays next from the repeat mode: replay, next in order, random, or stop.
     */
    public void audioPlayingFinished() {
        MusicManager.getInstance().playerstate = baseActivity.getString(R.string.finished);
        baseActivity.updateUIForAudioPlayingFinished();
        thePlayListAdapter.notifyDataSetChanged();

        // Shown only when the server message fields are loaded, the user flag is set, the dialog
        // has not been shown yet, and the fragment still has a view.
        if (PAccess.title != null && PAccess.description != null && MusicManager.pUser && !MusicManager.showLaunchOfferDialog
                && FacebookShareMessage.appendToTitle != null && canDialogShow) {
            ServerMessageUtil.createServerMessageDialog(context, PAccess.title, PAccess.description, "", true, null).show();
            // Set after showing, so the dialog appears at most once.
            MusicManager.showLaunchOfferDialog = true;
        }

        // Repeat ON replays the current track without changing currentTrack.
        if (MusicManager.getInstance().repeated.equals(MusicManager.RepeatedType.ON)) {  //repeat the current track
            baseActivity.playMediaPlayer(null);

        } else if (MusicManager.getInstance().repeated.equals(MusicManager.RepeatedType.PLAY_IN_ORDER)) {  //loop the playlist of the current track in order
            MusicManager.playNextOfPlaylistOfCurrentTrack(context, false);

        } else if (MusicManager.getInstance().repeated.equals(MusicManager.RepeatedType.SHUFFLE)) {
            MusicManager.playNextOfPlaylistOfCurrentTrack(context, true);

        } else {
            // No repeat mode: the UI is told playback is over and the finished state is passed on
            // for notification.
            baseActivity.updateUIForReallyPlayingFinished();
            thePlayListAdapter.notifyDataSetChanged();

            displayPlayerState(MusicManager.getInstance().playerstate);
        }
    }

    /**
     * Acts only when the passed reference is not the one already stored in currentPlayerState.
     * Paused, seeking, loading and placeholder states, and tracks not marked played, are only
     * logged; any other state posts a notification with the track title, a finished flag and the
     * room id.
     */
    private void displayPlayerState(String playerState) {
        if (MusicManager.getInstance().currentPlayerState != playerState) {
            MusicManager.getInstance().currentPlayerState = playerState;

            if (MusicManager.isPlayerStateToNotify(baseActivity, MusicManager.getInstance().currentPlayerState)) {
                // The room id is the screen title, so that is what the notification shows as the
                // friend name.
                String friendName = getRoomId();
                boolean isFinished = MusicManager.getInstance().currentPlayerState.equalsIgnoreCase(baseActivity.getString(R.string.finished));
                MediaNotificationClass.setNotificationWithFragment(context, MusicManager.getInstance().currentTrack.title, isFinished, friendName, this);
            } else {
                System.out.println("displayPlayerState : skipped sending message for state :" + playerState);
            }
        }
    }

    /**
     * Also hides the refresh button, so no second search starts while one is loading.
     */
    private void showProgress(String message) {
        progressMessage.setText(message);
        progressBar.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.VISIBLE);
        refresh_sound_item.setVisibility(View.GONE);
    }

    /**
     * Leaves the refresh button hidden; showPlayListListViewItems decides whether it shows again.
     */
    private void hideProgress() {
        progressMessage.setText("");
        progressBar.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
    }

}
