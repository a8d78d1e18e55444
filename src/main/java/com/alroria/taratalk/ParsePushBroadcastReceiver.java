/*
 * Turns each incoming push broadcast into one system notification. onReceive parses the JSON
 * payload stored under the Parse push-data key and reads its title, alert and type fields. It then
 * picks a tap target: a store page view when the type is playstore_link, or the splash screen
 * flagged with a push extra otherwise. Every notification is posted under the same fixed id, and
 * the manager is kept in a static field, so clearNotification can later remove whatever
 * notification is showing once onReceive has run in the process.
 */
package com.alroria.taratalk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alroria.taratalk.ui.splash.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushBroadcastReceiver extends com.parse.ParsePushBroadcastReceiver {
    private static final String TAG = ParsePushBroadcastReceiver.class.getSimpleName();

    /**
     * Fixed value used as both the notification id and the PendingIntent request code, so each new
     * push replaces the previous notification rather than stacking.
     */
    static private int mNotificationId = 11111;
    static private Notification notification = null;
    private static NotificationManager mNotifyMgr = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent resultIntent;
            System.out.println("Entering ParsePushBroadcastReceiver");

            JSONObject jsonObject = new JSONObject(intent.getExtras().getString(KEY_PUSH_DATA));
            Log.d(TAG, jsonObject.getString("alert"));

            // getString throws JSONException when title, alert or type is missing; the catch below
            // only logs it, and no notification is posted for that push.
            String notificationTitle = jsonObject.getString("title");
            String notificationContent = jsonObject.getString("alert");
            String type = jsonObject.getString("type");

            if(type.equals("playstore_link")) {
                resultIntent = new Intent(Intent.ACTION_VIEW
                        , Uri.parse("https://play.google.com/store/apps/details?id=com.alroria.taratalk.iabfree"));
            }else{
                resultIntent = new Intent(context, SplashActivity.class);
                resultIntent.putExtra("push", true);
            }
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take the
            // new intent's extras, and FLAG_IMMUTABLE stops other apps from altering it.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, mNotificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.taratalk_transparent_launcher)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationContent);

            mBuilder.setAutoCancel(true);
            notification = mBuilder.build();
            notification.contentIntent = resultPendingIntent;
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(mNotificationId, notification);
        }catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public static void clearNotification() {
        if (mNotifyMgr != null) {
            mNotifyMgr.cancel(mNotificationId);
        }
    }

}
