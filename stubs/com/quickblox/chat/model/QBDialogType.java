// Stand-in for QuickBlox's QBDialogType, not the real library: the kinds of chat dialog.
package com.quickblox.chat.model;

public enum QBDialogType {
    GROUP, PRIVATE
}
