/*
 * Runs, on the command thread, a friend request from the signed-in user to one user id, then
 * records the friend as pending and stores the private dialog between the two. start builds the
 * command and queues it. perform makes the server calls in order and writes the database.
 * QBCommand broadcasts SUCCESS_ACTION when perform returns, or FAIL_ACTION when it throws.
 */
package com.alroria.taratalk_core.qb.commands;

import android.content.Context;

import com.alroria.taratalk_core.db.managers.ChatDatabaseManager;
import com.alroria.taratalk_core.db.managers.UsersDatabaseManager;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.User;
import com.quickblox.standin.QuickBloxServer;
import com.quickblox.users.model.QBUser;

/**
 * Sends the signed-in user's friend request and keeps the friend, pending, and the private dialog
 * with them in the database.
 */
public class QBAddFriendCommand extends QBCommand {

    public static final String SUCCESS_ACTION = "add_friend_success_action";
    public static final String FAIL_ACTION = "add_friend_fail_action";

    private final int userId;

    private QBAddFriendCommand(Context context, int userId) {
        super(context, SUCCESS_ACTION, FAIL_ACTION);
        this.userId = userId;
    }

    public static void start(Context context, int userId) {
        new QBAddFriendCommand(context, userId).execute();
    }

    @Override
    protected void perform() throws Exception {
        // Needs a signed-in session; with none, getUser() is null, perform throws, and the failure
        // is broadcast as FAIL_ACTION.
        int signedInId = AppSession.getSession().getUser().getId();
        QuickBloxServer.addFriend(signedInId, userId);
        QBUser friend = QuickBloxServer.getUser(userId);
        // When the server returns no user for this id, the friend is still saved by id alone, with
        // null name, login and email.
        User user = friend != null ? User.fromQBUser(friend) : new User(userId, null, null, null);
        UsersDatabaseManager.saveFriend(context, user, true);
        ChatDatabaseManager.saveDialog(context, QuickBloxServer.getOrCreatePrivateDialog(signedInId, userId));
    }
}
