// Stand-in for the QuickBlox sign-in and chat service, not the real library or server: a plain
// in-memory service for this process. It holds the app's support account (user 3565635, whom every
// new user is asked to befriend); users register on their first sign-in; friend requests are
// kept per user, and a pair of users has one private dialog. Every answer is a copy, so callers
// never change what is stored. Thread-safe: every method synchronizes on the class.
package com.quickblox.standin;

import com.quickblox.auth.model.QBProvider;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class QuickBloxServer {

    /** The app's support account, as the service holds it. */
    private static final int SUPPORT_USER_ID = 3565635;
    private static final String SUPPORT_FULL_NAME = "TaraTalk Support";

    private static final Map<Integer, QBUser> usersById = new HashMap<Integer, QBUser>();
    /** Email (or login when there is no email), lower case, to user id. */
    private static final Map<String, Integer> idsByAccount = new HashMap<String, Integer>();
    /** "provider:token" to user id. */
    private static final Map<String, Integer> idsBySocialToken = new HashMap<String, Integer>();
    private static final Map<Integer, Set<Integer>> pendingFriends = new HashMap<Integer, Set<Integer>>();
    private static final Map<String, QBDialog> dialogsById = new HashMap<String, QBDialog>();
    private static final Map<String, String> privateDialogIds = new HashMap<String, String>();
    private static int lastUserId;
    private static long lastDialogNumber;

    static {
        addSupportAccount();
    }

    private QuickBloxServer() {
    }

    /**
     * Signs in by email, or by login when the email is null. The first sign-in registers the user
     * with a new id and the given password; later ones must give the same password.
     */
    public static synchronized QBUser signIn(QBUser user) throws Exception {
        String account = user.getEmail() != null ? user.getEmail() : user.getLogin();
        if (account == null || account.isEmpty()) {
            throw new Exception("Unauthorized");
        }
        account = account.toLowerCase(Locale.ROOT);
        Integer id = idsByAccount.get(account);
        if (id == null) {
            QBUser stored = copy(user);
            stored.setId(++lastUserId);
            // a registration gives the user a full name, as the sign-up form would
            if (stored.getFullName() == null) stored.setFullName(account);
            usersById.put(stored.getId(), stored);
            idsByAccount.put(account, stored.getId());
            return copy(stored);
        }
        QBUser stored = usersById.get(id);
        String password = stored.getPassword();
        if (password == null ? user.getPassword() != null : !password.equals(user.getPassword())) {
            throw new Exception("Unauthorized");
        }
        return copy(stored);
    }

    /** A token stands for one user of that provider, who is registered on the token's first use. */
    public static synchronized QBUser signInWithSocial(String provider, String token, String secret) throws Exception {
        if (token == null || token.isEmpty()) {
            throw new Exception("Token is required");
        }
        String key = provider + ":" + token;
        Integer id = idsBySocialToken.get(key);
        if (id == null) {
            id = ++lastUserId;
            QBUser stored = new QBUser(provider + "_" + id, null, null);
            stored.setId(id);
            stored.setFullName(stored.getLogin());
            if (QBProvider.FACEBOOK.equals(provider)) {
                stored.setFacebookId("fb" + id);
            }
            usersById.put(id, stored);
            idsBySocialToken.put(key, id);
        }
        return copy(usersById.get(id));
    }

    /** Stores the non-null password, full name and custom data of the user with that id. */
    public static synchronized QBUser updateUser(QBUser user) throws Exception {
        QBUser stored = user.getId() == null ? null : usersById.get(user.getId());
        if (stored == null) {
            throw new Exception("Entity you are looking for was not found");
        }
        if (user.getPassword() != null) stored.setPassword(user.getPassword());
        if (user.getFullName() != null) stored.setFullName(user.getFullName());
        if (user.getCustomData() != null) stored.setCustomData(user.getCustomData());
        return copy(stored);
    }

    public static synchronized QBUser getUser(int id) {
        QBUser stored = usersById.get(id);
        return stored == null ? null : copy(stored);
    }

    public static synchronized void addFriend(int userId, int friendId) {
        Set<Integer> friends = pendingFriends.get(userId);
        if (friends == null) {
            friends = new LinkedHashSet<Integer>();
            pendingFriends.put(userId, friends);
        }
        friends.add(friendId);
    }

    public static synchronized QBDialog getOrCreatePrivateDialog(int userId, int occupantId) {
        String pair = Math.min(userId, occupantId) + ":" + Math.max(userId, occupantId);
        String dialogId = privateDialogIds.get(pair);
        if (dialogId == null) {
            List<Integer> occupants = new ArrayList<Integer>();
            occupants.add(occupantId);
            dialogId = newDialog(userId, null, QBDialogType.PRIVATE, occupants).getDialogId();
            privateDialogIds.put(pair, dialogId);
        }
        return copy(dialogsById.get(dialogId));
    }

    public static synchronized QBDialog createGroupDialog(int userId, String name, List<Integer> occupantIds) {
        return copy(newDialog(userId, name, QBDialogType.GROUP, occupantIds));
    }

    /** Forgets every user, friend and dialog but the support account. */
    public static synchronized void reset() {
        usersById.clear();
        idsByAccount.clear();
        idsBySocialToken.clear();
        pendingFriends.clear();
        dialogsById.clear();
        privateDialogIds.clear();
        lastUserId = 0;
        lastDialogNumber = 0;
        addSupportAccount();
    }

    private static void addSupportAccount() {
        QBUser support = new QBUser("taratalk_support", null, null);
        support.setId(SUPPORT_USER_ID);
        support.setFullName(SUPPORT_FULL_NAME);
        usersById.put(SUPPORT_USER_ID, support);
    }

    /** Stores a dialog of the creator and the occupants. */
    private static QBDialog newDialog(int userId, String name, QBDialogType type, List<Integer> occupantIds) {
        Set<Integer> occupants = new LinkedHashSet<Integer>();
        occupants.add(userId);
        if (occupantIds != null) occupants.addAll(occupantIds);
        QBDialog dialog = new QBDialog();
        dialog.setDialogId(String.format(Locale.ROOT, "%024x", ++lastDialogNumber));
        dialog.setName(name);
        dialog.setType(type);
        dialog.setOccupantsIds(new ArrayList<Integer>(occupants));
        dialogsById.put(dialog.getDialogId(), dialog);
        return dialog;
    }

    private static QBUser copy(QBUser user) {
        QBUser copy = new QBUser(user.getLogin(), user.getPassword(), user.getEmail());
        copy.setId(user.getId());
        copy.setFullName(user.getFullName());
        copy.setCustomData(user.getCustomData());
        copy.setFacebookId(user.getFacebookId());
        return copy;
    }

    private static QBDialog copy(QBDialog dialog) {
        QBDialog copy = new QBDialog();
        copy.setDialogId(dialog.getDialogId());
        copy.setName(dialog.getName());
        copy.setType(dialog.getType());
        copy.setOccupantsIds(new ArrayList<Integer>(dialog.getOccupants()));
        return copy;
    }
}
