// Stand-in for QuickBlox's QBDialog, not the real library: the plain chat dialog model that
// com.quickblox.standin.QuickBloxServer stores and returns.
package com.quickblox.chat.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a dialog's id, name, type and occupants; getOccupants returns the held list itself, not a
 * copy.
 */
public class QBDialog implements Serializable {

    private String dialogId;
    private String name;
    private QBDialogType type;
    private ArrayList<Integer> occupantsIds = new ArrayList<Integer>();

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public ArrayList<Integer> getOccupants() {
        return occupantsIds;
    }

    public void setOccupantsIds(ArrayList<Integer> occupantsIds) {
        this.occupantsIds = occupantsIds;
    }
}
