package com.alroria.taratalk.ui.authorization.base;

import android.content.Intent;

import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.ui.settings.ChangeLanguageActivity;
import com.alroria.taratalk_core.qb.commands.QBLoginCommand;
import com.parse.ParseObject;

/**
 * The base of the sign-in screens: a successful sign-in opens MainActivity, whose creation then
 * sends the friend request to the support account; a failed one shows its error.
 */
public abstract class BaseAuthActivity extends BaseActivity {

    public static boolean toAddTaraTalkSupportAccount;
    public static ParseObject currentParseUser;

    @Override
    protected void onResume() {
        super.onResume();
        addAction(QBLoginCommand.FAIL_ACTION, failAction);
    }

    @Override
    protected void onSuccessAction(String action) {
        if (QBLoginCommand.SUCCESS_ACTION.equals(action)) {
            toAddTaraTalkSupportAccount = true;
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens the language screen, which comes back to this screen by its name.
     */
    protected void startChangeLanguageActivity() {
        Intent intent = new Intent(this, ChangeLanguageActivity.class);
        intent.putExtra("arg", getClass().getSimpleName());
        startActivity(intent);
    }
}
