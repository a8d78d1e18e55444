/*
 * Ties an activity's lifecycle to two broadcast receivers and a QBService binding. onCreate must
 * run first to build the receivers and the connection. After that, onStart/onStop and
 * onResume/onPause are called in matching pairs. On resume a fixed receiver is registered for the
 * four global actions, and a second receiver handles whatever actions addAction has put in the
 * command map. Each map change, resume and pause calls updateBroadcastActionList, which registers
 * the second receiver again for the current set of actions.
 */
package com.alroria.taratalk.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.authorization.landing.LandingActivity;
import com.alroria.taratalk.utils.LoginUtils;
import com.alroria.taratalk_core.core.command.Command;
import com.alroria.taratalk_core.models.User;
import com.alroria.taratalk_core.service.QBService;

import java.util.HashMap;
import java.util.Map;

/**
 * An activity's link to the app's broadcasts and to QBService. While the activity is resumed, each
 * added action is registered and runs its Command with the broadcast's extras, and the global
 * actions go to the GlobalActionsListener; while it is started, it is bound to QBService.
 */
public class ActivityHelper {

    /**
     * The four global actions: onResume registers the global receiver for exactly these, and its
     * onReceive sends each to one GlobalActionsListener method.
     */
    public static final String NEW_CHAT_MESSAGE_ACTION = "new_chat_message_action";
    public static final String FORCE_RELOGIN_ACTION = "force_relogin_action";
    public static final String REFRESH_SESSION_ACTION = "refresh_session_action";
    public static final String CONTACT_REQUEST_ACTION = "contact_request_action";
    /**
     * Extra keys read by the notification methods: EXTRA_USER holds a serializable User and
     * EXTRA_MESSAGE holds the text.
     */
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_MESSAGE = "message";

    private final Activity activity;
    private final GlobalActionsListener globalActionsListener;
    private final ServiceConnectionListener serviceConnectionListener;
    /**
     * One command per action, so adding an action again replaces its earlier command.
     */
    private final Map<String, Command> broadcastCommandMap = new HashMap<String, Command>();
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver globalBroadcastReceiver;
    private ServiceConnection serviceConnection;
    /**
     * True only while broadcastReceiver is registered, so updateBroadcastActionList unregisters it
     * only when it was registered.
     */
    private boolean actionsRegistered;
    private boolean resumed;
    private boolean bound;

    public ActivityHelper(Activity activity, GlobalActionsListener globalActionsListener,
            ServiceConnectionListener serviceConnectionListener) {
        this.activity = activity;
        this.globalActionsListener = globalActionsListener;
        this.serviceConnectionListener = serviceConnectionListener;
    }

    public void onCreate() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Command command = broadcastCommandMap.get(intent.getAction());
                if (command != null) {
                    command.execute(extrasOf(intent));
                }
            }
        };
        globalBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = extrasOf(intent);
                String action = intent.getAction();
                if (NEW_CHAT_MESSAGE_ACTION.equals(action)) {
                    globalActionsListener.onReceiveChatMessageAction(extras);
                } else if (FORCE_RELOGIN_ACTION.equals(action)) {
                    globalActionsListener.onReceiveForceReloginAction(extras);
                } else if (REFRESH_SESSION_ACTION.equals(action)) {
                    globalActionsListener.onReceiveRefreshSessionAction(extras);
                } else if (CONTACT_REQUEST_ACTION.equals(action)) {
                    globalActionsListener.onReceiveContactRequestAction(extras);
                }
            }
        };
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Only QBService's own binder type is passed on; with any other binder the
                // listener is not called.
                if (binder instanceof QBService.QBServiceBinder) {
                    serviceConnectionListener.onConnectedToService(((QBService.QBServiceBinder) binder).getService());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    public void onStart() {
        // BIND_AUTO_CREATE creates QBService if it is not running; a false result means nothing
        // was bound, so onStop skips the unbind.
        bound = activity.bindService(new Intent(activity, QBService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void onResume() {
        resumed = true;
        IntentFilter globalFilter = new IntentFilter();
        globalFilter.addAction(NEW_CHAT_MESSAGE_ACTION);
        globalFilter.addAction(FORCE_RELOGIN_ACTION);
        globalFilter.addAction(REFRESH_SESSION_ACTION);
        globalFilter.addAction(CONTACT_REQUEST_ACTION);
        // Registered on each resume and unregistered on each pause, so onPause must follow an
        // onResume.
        register(globalBroadcastReceiver, globalFilter);
        // With resumed now true, this registers the command receiver for any actions added while
        // the activity was paused.
        updateBroadcastActionList();
    }

    public void onPause() {
        // resumed is cleared before the update, so the command receiver is unregistered and not
        // registered again.
        resumed = false;
        activity.unregisterReceiver(globalBroadcastReceiver);
        updateBroadcastActionList();
    }

    public void onStop() {
        if (bound) {
            activity.unbindService(serviceConnection);
            bound = false;
        }
    }

    public void addAction(String action, Command reaction) {
        broadcastCommandMap.put(action, reaction);
        // An action added while resumed starts receiving at once; one added while paused is only
        // stored until onResume.
        updateBroadcastActionList();
    }

    public boolean hasAction(String action) {
        return broadcastCommandMap.containsKey(action);
    }

    public void removeAction(String action) {
        broadcastCommandMap.remove(action);
        updateBroadcastActionList();
    }

    /**
     * Registers the receiver for the actions added so far while the activity is resumed, and for
     * none otherwise.
     */
    public void updateBroadcastActionList() {
        // The receiver is dropped and registered again with a fresh filter holding exactly the
        // current keys. For example, with A and B registered, removeAction(B) unregisters the
        // receiver and registers it again for A only.
        if (actionsRegistered) {
            activity.unregisterReceiver(broadcastReceiver);
            actionsRegistered = false;
        }
        if (resumed && !broadcastCommandMap.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            for (String action : broadcastCommandMap.keySet()) {
                filter.addAction(action);
            }
            register(broadcastReceiver, filter);
            actionsRegistered = true;
        }
    }

    public void showActionBarProgress() {
        activity.setProgressBarIndeterminateVisibility(true);
    }

    public void hideActionBarProgress() {
        activity.setProgressBarIndeterminateVisibility(false);
    }

    public Activity getContext() {
        return activity;
    }

    /**
     * Shows the message of the extras (EXTRA_MESSAGE) from their sender (EXTRA_USER).
     */
    public void onReceivedChatMessageNotification(Bundle extras) {
        // A missing EXTRA_USER casts to null, and the alert then shows the message without a
        // sender prefix.
        new ActivityUIHelper(activity).showNewMessageAlert((User) extras.getSerializable(EXTRA_USER),
                extras.getString(EXTRA_MESSAGE));
    }

    /**
     * Tells that the sender of the extras (EXTRA_USER) asks to be a friend.
     */
    public void onReceivedContactRequestNotification(Bundle extras) {
        // EXTRA_USER must be present here, because its full name goes into the text; the alert
        // itself is shown without a sender prefix.
        User sender = (User) extras.getSerializable(EXTRA_USER);
        new ActivityUIHelper(activity).showNewMessageAlert(null,
                activity.getString(R.string.core_contact_request, sender.getFullName()));
    }

    /**
     * The session is no longer valid: back to the landing screen to sign in again.
     */
    public void forceRelogin() {
        Intent intent = new Intent(activity, LandingActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so the landing screen becomes its only
        // activity and Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void refreshSession() {
        LoginUtils.doAutoLogin(activity);
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        // From TIRAMISU on, both receivers are registered as not exported, so only broadcasts from
        // this app reach them; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    private static Bundle extrasOf(Intent intent) {
        Bundle extras = intent.getExtras();
        // Intents without extras yield an empty Bundle, so commands and listener methods are never
        // passed null.
        return extras != null ? extras : new Bundle();
    }

    public interface GlobalActionsListener {

        void onReceiveChatMessageAction(Bundle extras);

        void onReceiveForceReloginAction(Bundle extras);

        void onReceiveRefreshSessionAction(Bundle extras);

        void onReceiveContactRequestAction(Bundle extras);
    }

    public interface ServiceConnectionListener {

        void onConnectedToService(QBService service);
    }
}
