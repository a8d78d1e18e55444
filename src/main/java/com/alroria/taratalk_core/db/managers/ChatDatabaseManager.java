/*
 * Stores chat dialogs in the dialogs table and reads them back as QBDialog objects. saveDialog
 * writes one dialog per row, getAllDialogs gives a cursor over all rows ordered by _id, and
 * getDialogFromCursor rebuilds a QBDialog from the cursor's current row. The type is kept by its
 * enum name and the occupants as comma-joined ids, so the writing and reading sides must keep the
 * same forms.
 */
package com.alroria.taratalk_core.db.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alroria.taratalk_core.db.DatabaseHelper;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;

import java.util.ArrayList;

/**
 * The signed-in user's chat dialogs, one row each with an "_id" column for CursorAdapter.
 */
public class ChatDatabaseManager {

    public static Cursor getAllDialogs(Context context) {
        // Ordering by the autoincrement _id gives the order in which dialogs were first inserted,
        // since updates keep a row's _id; the caller must close the returned cursor.
        return DatabaseHelper.getInstance(context).getReadableDatabase().query(
                DatabaseHelper.TABLE_DIALOGS, null, null, null, null, null, DatabaseHelper.ID);
    }

    public static QBDialog getDialogFromCursor(Cursor cursor) {
        QBDialog dialog = new QBDialog();
        dialog.setDialogId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.DIALOG_ID)));
        dialog.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.NAME)));
        String type = cursor.getString(cursor.getColumnIndex(DatabaseHelper.TYPE));
        // valueOf reverses the name() that saveDialog writes; a null type column stays null.
        dialog.setType(type == null ? null : QBDialogType.valueOf(type));
        ArrayList<Integer> occupants = new ArrayList<Integer>();
        String occupantsIds = cursor.getString(cursor.getColumnIndex(DatabaseHelper.OCCUPANTS_IDS));
        // A null or empty column gives an empty occupants list; for example "3,7" gives [3, 7].
        if (!TextUtils.isEmpty(occupantsIds)) {
            for (String id : occupantsIds.split(",")) {
                occupants.add(Integer.valueOf(id));
            }
        }
        dialog.setOccupantsIds(occupants);
        return dialog;
    }

    /**
     * Adds the dialog, or updates the row that has its dialog id.
     */
    public static void saveDialog(Context context, QBDialog dialog) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.DIALOG_ID, dialog.getDialogId());
        values.put(DatabaseHelper.NAME, dialog.getName());
        values.put(DatabaseHelper.TYPE, dialog.getType() == null ? null : dialog.getType().name());
        // TextUtils.join writes the ids with commas, so [3, 7] becomes "3,7", the form
        // getDialogFromCursor splits.
        values.put(DatabaseHelper.OCCUPANTS_IDS, TextUtils.join(",", dialog.getOccupants()));
        int updated = DatabaseHelper.getInstance(context).getWritableDatabase().update(DatabaseHelper.TABLE_DIALOGS,
                values, DatabaseHelper.DIALOG_ID + " = ?", new String[]{dialog.getDialogId()});
        // No row had this dialog id, so a new row is added; trying the update first keeps an
        // existing row's _id.
        if (updated == 0) {
            DatabaseHelper.getInstance(context).getWritableDatabase().insert(DatabaseHelper.TABLE_DIALOGS, null, values);
        }
    }
}
