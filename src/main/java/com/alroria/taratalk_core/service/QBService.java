package com.alroria.taratalk_core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service each activity binds to while it is started (ActivityHelper); its binder hands the
 * service itself to the activity.
 */
public class QBService extends Service {

    private final IBinder binder = new QBServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class QBServiceBinder extends Binder {

        public QBService getService() {
            return QBService.this;
        }
    }
}
