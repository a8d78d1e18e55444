package com.alroria.taratalk_core.models;

import java.io.Serializable;

/**
 * What the app keeps in a QuickBlox user's custom data (as JSON, see Utils.customDataToString).
 */
public class UserCustomData implements Serializable {

    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
