package com.alroria.taratalk_core.qb.commands;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A QuickBlox call run off the main thread, one at a time. It reports by broadcasting its success
 * action, or its fail action with the exception under "error"; both carry their action under
 * "action". ActivityHelper hands these broadcasts to the actions an activity has added.
 */
public abstract class QBCommand {

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_ERROR = "error";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "QBCommand");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected final Context context;
    private final String successAction;
    private final String failAction;

    protected QBCommand(Context context, String successAction, String failAction) {
        this.context = context.getApplicationContext();
        this.successAction = successAction;
        this.failAction = failAction;
    }

    /**
     * The work itself, on the command thread.
     */
    protected abstract void perform() throws Exception;

    protected void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                String action;
                try {
                    perform();
                    action = successAction;
                } catch (Exception e) {
                    result.putSerializable(EXTRA_ERROR, e);
                    action = failAction;
                }
                sendBroadcast(context, action, result);
            }
        });
    }

    /**
     * Broadcasts the action to this app alone.
     */
    private static void sendBroadcast(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        intent.putExtra(EXTRA_ACTION, action);
        context.sendBroadcast(intent);
    }
}
