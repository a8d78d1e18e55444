/*
 * When the login button is tapped, reads the email and password fields, shows progress and hands
 * both to LoginUtils.login with this activity. BaseAuthActivity listens for QBLoginCommand's fail
 * action, and its success action opens MainActivity.
 */
package com.alroria.taratalk.ui.authorization.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.authorization.base.BaseAuthActivity;
import com.alroria.taratalk.utils.LoginUtils;

/**
 * Signs in with email and password (the first sign-in with an email registers it).
 */
public class LoginActivity extends BaseAuthActivity {

    private EditText emailEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailEditText = (EditText) findViewById(R.id.email_edittext);
        passwordEditText = (EditText) findViewById(R.id.password_edittext);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.change_language_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChangeLanguageActivity();
            }
        });
    }

    private void login() {
        // Only the email is trimmed; the password is passed exactly as typed, so leading or
        // trailing spaces stay part of it.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        showProgress();
        LoginUtils.login(email, password, this);
    }
}
