/*
 * Posts one ongoing status-bar notification built from app strings and removes it again. It uses a
 * single fixed id, so closeNotification cancels exactly what showNotification posted.
 */
package com.dravevex.earphonesbassbooster;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Ongoing status-bar notification shown while the main screen runs.
 */
public class Notification {

    /**
     * Shared by notify and cancel; posting again under the same id replaces the shown notification
     * instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;

    private Context context;
    private NotificationManager notificationManager;

    public Notification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification() {
        android.app.Notification notification = new android.app.Notification.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setSmallIcon(R.drawable.logo)
                .setOngoing(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void closeNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
