package com.alroria.taratalk_core.utils;

import com.alroria.taratalk_core.models.AppSession;
import com.quickblox.users.model.QBUser;

import java.util.List;

public class ChatUtils {

    /**
     * @return the first occupant who is not the signed-in user, or 0 when there is none
     */
    public static int getOccupantIdFromList(List<Integer> occupantsIds) {
        QBUser user = AppSession.getSession().getUser();
        for (Integer occupantId : occupantsIds) {
            if (user == null || !occupantId.equals(user.getId())) {
                return occupantId;
            }
        }
        return 0;
    }
}
