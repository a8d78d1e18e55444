package com.alroria.taratalk.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import com.alroria.taratalk.ParsePushBroadcastReceiver;
import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.authorization.landing.LandingActivity;
import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.utils.DeviceInfoUtils;
import com.alroria.taratalk.utils.LoginUtils;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.qb.commands.QBLoginCommand;

/**
 * The launcher: with a saved sign-in it signs in again and opens MainActivity (at once when there
 * is no connection to sign in with), otherwise it opens the landing screen.
 */
public class SplashActivity extends BaseActivity {

    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getIntent().hasExtra("push")) {
            ParsePushBroadcastReceiver.clearNotification();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        addAction(QBLoginCommand.FAIL_ACTION, failAction);
        // Started once the login actions are registered, so their broadcast is not missed.
        if (!started) {
            started = true;
            if (AppSession.getSession().getUser() == null) {
                openAndFinish(LandingActivity.class);
            } else if (!DeviceInfoUtils.isConnectingToInternet(this)) {
                openAndFinish(MainActivity.class);
            } else {
                LoginUtils.doAutoLogin(this);
            }
        }
    }

    @Override
    protected void onSuccessAction(String action) {
        if (QBLoginCommand.SUCCESS_ACTION.equals(action)) {
            openAndFinish(MainActivity.class);
        }
    }

    @Override
    protected void onFailAction(String action) {
        openAndFinish(LandingActivity.class);
    }

    private void openAndFinish(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
        finish();
    }
}
