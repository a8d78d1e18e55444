/*
 * Writes and reads users and friend marks in the users and friends tables. saveUser replaces any
 * row with the same user id, and getUserById reads one row back as a User. saveFriend saves the
 * user first and then replaces the friends row with the pending flag, so each friend also has a
 * users row with its name. isFriendInBaseWithPending checks only that a friends row exists,
 * whatever its flag.
 */
package com.alroria.taratalk_core.db.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alroria.taratalk_core.db.DatabaseHelper;
import com.alroria.taratalk_core.models.User;

/**
 * The users the app knows (chat occupants) and which of them are friends, pending or not.
 */
public class UsersDatabaseManager {

    public static void saveUser(Context context, User user) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.USER_ID, user.getUserId());
        values.put(DatabaseHelper.FULL_NAME, user.getFullName());
        values.put(DatabaseHelper.LOGIN, user.getLogin());
        values.put(DatabaseHelper.EMAIL, user.getEmail());
        // CONFLICT_REPLACE on the user_id key makes a second save overwrite the earlier row, so
        // the latest name, login and email win.
        DatabaseHelper.getInstance(context).getWritableDatabase().insertWithOnConflict(
                DatabaseHelper.TABLE_USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static User getUserById(Context context, int userId) {
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().query(
                DatabaseHelper.TABLE_USERS, null, DatabaseHelper.USER_ID + " = ?",
                new String[]{String.valueOf(userId)}, null, null, null);
        try {
            // When no row has this id, the method returns null, and the finally block still closes
            // the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new User(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.USER_ID)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.FULL_NAME)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.LOGIN)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.EMAIL)));
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps the user and marks them a friend; pending while the request is not yet accepted.
     */
    public static void saveFriend(Context context, User user, boolean pending) {
        // Saving the user first keeps a name for the friend, which the friends table itself does
        // not hold.
        saveUser(context, user);
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.USER_ID, user.getUserId());
        // SQLite has no boolean column, so true is stored as 1 and false as 0.
        values.put(DatabaseHelper.PENDING, pending ? 1 : 0);
        DatabaseHelper.getInstance(context).getWritableDatabase().insertWithOnConflict(
                DatabaseHelper.TABLE_FRIENDS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return whether the user is a friend, accepted or still pending
     */
    public static boolean isFriendInBaseWithPending(Context context, int userId) {
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().query(
                DatabaseHelper.TABLE_FRIENDS, new String[]{DatabaseHelper.USER_ID}, DatabaseHelper.USER_ID + " = ?",
                new String[]{String.valueOf(userId)}, null, null, null);
        try {
            // moveToFirst is true when at least one row matched; the pending column is not read,
            // so a pending friend counts too.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
