/*
 * Builds the shared SoundCloud client off the main thread, stores it in CodeDecryptor.sc and logs
 * in with the values from SoundCloudSetup. When the task finishes it always starts
 * GetPlaylistFromFile, so playlist loading depends on this task running first.
 */
package com.alroria.taratalk.ui.chats.mediaplayer;

import android.os.AsyncTask;

import com.alroria.taratalk.ui.servermessage.SoundCloudSetup;
import com.alroria.taratalk.utils.CodeDecryptor;
import com.alroria.taratalk.utils.GetPlaylistFromFile;

import de.voidplus.soundcloud.SoundCloud;

public class SoundCloudSetupAsyncTask extends AsyncTask<Void, Void, SoundCloud> {


    @Override
    protected void onPreExecute() {
        System.out.println("Entering & Exiting SoundCloudSetupAsyncTask onPreExecute");
    }

    @Override
    protected SoundCloud doInBackground(Void... params) {
        SoundCloud sc = null;

        System.out.println("Entering SoundCloudSetupAsyncTask doInBackground");

        //try to login to soundCloud
        CodeDecryptor.sc = new SoundCloud(SoundCloudSetup.cc, SoundCloudSetup.cc2);

        // The client is stored in the static field before login is attempted, so CodeDecryptor.sc
        // is set even if login fails; only the returned value is null in that case.
        Boolean scLogin = CodeDecryptor.sc.login(SoundCloudSetup.cc3, SoundCloudSetup.cc4);

        if (scLogin) {
            System.out.println("Exiting SoundCloudSetupAsyncTask doInBackground\n Successfully log in to SoundCloud with Sample Account!");
            sc = CodeDecryptor.sc;
        } else {
            System.out.println("Exiting SoundCloudSetupAsyncTask doInBackground\n Failed to log in to SoundCloud with Sample Account!");

        }
        return sc;
    }

    /**
     * Playlist loading starts whether or not login succeeded; the sc argument is not checked.
     */
    @Override
    protected void onPostExecute(SoundCloud sc) {
        new GetPlaylistFromFile().execute();
    }


}
