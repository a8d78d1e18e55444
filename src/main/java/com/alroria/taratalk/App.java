/*
 * Keeps the running Application in a static field and, when the process starts, sets up
 * PrefsHelper and then Parse with the application id, client key and server URL read from string
 * resources.
 */
package com.alroria.taratalk;

import android.app.Application;

import com.alroria.taratalk_core.utils.PrefsHelper;
import com.parse.Parse;

/**
 * The application: sets up the app's settings (PrefsHelper) and Parse, from res/values/settings.xml.
 */
public class App extends Application {

    private static App instance;
    // Parse takes one initialisation a process.
    private static boolean parseInitialized;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PrefsHelper.initPrefsHelper(this);
        initParse();
    }

    private void initParse() {
        if (!parseInitialized) {
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(getString(R.string.parse_application_id))
                    .clientKey(getString(R.string.parse_client_key))
                    .server(getString(R.string.parse_server_url))
                    .build());
            parseInitialized = true;
        }
    }
}
