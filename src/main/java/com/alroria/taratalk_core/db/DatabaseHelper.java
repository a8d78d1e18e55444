/*
 * Creates the app's SQLite database and hands out one shared SQLiteOpenHelper, whose public
 * column-name constants the database managers use to build every query. Callers reach it only
 * through getInstance. SQLiteOpenHelper calls onCreate to make the three tables the first time the
 * database is opened on a device without the file.
 */
package com.alroria.taratalk_core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database: users, friends (with their pending state) and chat dialogs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "taratalk_core.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already hold the
     * file.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_USERS = "users";
    public static final String USER_ID = "user_id";
    public static final String FULL_NAME = "full_name";
    public static final String LOGIN = "login";
    public static final String EMAIL = "email";

    public static final String TABLE_FRIENDS = "friends";
    /**
     * Stored as 1 or 0 in an INTEGER column, as saveFriend writes it.
     */
    public static final String PENDING = "pending";

    public static final String TABLE_DIALOGS = "dialogs";
    /**
     * CursorAdapter needs a column named _id; the dialogs table supplies it as its autoincrement
     * key, while DIALOG_ID holds the server's own dialog id.
     */
    public static final String ID = "_id";
    public static final String DIALOG_ID = "dialog_id";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String OCCUPANTS_IDS = "occupants_ids";

    private static DatabaseHelper instance;
    private static Context instanceContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is made when none exists or when the application context differs from the
        // one the helper was made with, so calls in one process share one helper.
        if (instance == null || instanceContext != appContext) {
            instance = new DatabaseHelper(appContext);
            instanceContext = appContext;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // users and friends both key on user_id; friends holds only the id and the pending flag,
        // so a friend's name comes from the users row with the same id.
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (" + USER_ID + " INTEGER PRIMARY KEY, "
                + FULL_NAME + " TEXT, " + LOGIN + " TEXT, " + EMAIL + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_FRIENDS + " (" + USER_ID + " INTEGER PRIMARY KEY, "
                + PENDING + " INTEGER NOT NULL)");
        // DIALOG_ID is UNIQUE, so a second insert with the same dialog id fails; saveDialog
        // therefore tries an update before inserting.
        db.execSQL("CREATE TABLE " + TABLE_DIALOGS + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DIALOG_ID + " TEXT UNIQUE NOT NULL, " + NAME + " TEXT, " + TYPE + " TEXT, "
                + OCCUPANTS_IDS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
