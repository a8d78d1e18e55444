/*
 * First screen for a signed-out user. Its two buttons open LoginActivity or the language screen;
 * the language screen is opened through the inherited startChangeLanguageActivity with this
 * class's name as its return target.
 */
package com.alroria.taratalk.ui.authorization.landing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.authorization.base.BaseAuthActivity;
import com.alroria.taratalk.ui.authorization.login.LoginActivity;

/**
 * The first screen for someone not signed in: on to the email sign-in, or to the language screen.
 */
public class LandingActivity extends BaseAuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        findViewById(R.id.login_email_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so Back from the login screen returns to it.
                startActivity(new Intent(LandingActivity.this, LoginActivity.class));
            }
        });
        findViewById(R.id.change_language_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChangeLanguageActivity();
            }
        });
    }
}
