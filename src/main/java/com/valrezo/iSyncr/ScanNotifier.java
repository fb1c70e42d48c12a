/*
 * Posts and removes the status bar notice shown while the media scanner looks for new files. Both
 * methods use the id R.id.album, so cancelScanNotification removes the notice that
 * showScanNotification posted. Showing it again replaces the existing notice instead of adding a
 * second one.
 */
package com.valrezo.iSyncr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ScanNotifier
{
    public static void showScanNotification(Context con)
    {
        NotificationManager mNM = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.status_bar_icon;        // icon from resources
        CharSequence tickerText = con.getString(R.string.MediaScannerRunningTickerText);              // ticker-text
        long when = System.currentTimeMillis();       // notification time
        Context context = con;      // application Context
        CharSequence contentTitle = tickerText;  // message title
        CharSequence contentText = con.getString(R.string.MediaScannerLookingForNewMedia);        // message text

         Intent notificationIntent = new Intent();
        // Tapping the notice fires a PendingIntent that wraps an Intent with no action or
        // component.
        PendingIntent contentIntent = PendingIntent.getActivity(con, 0, notificationIntent, 0);

        // the next two lines initialize the Notification
        Notification notification = new Notification(icon, tickerText, when) ;
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // pass the Notification object to the NotificationManager
        mNM.notify(R.id.album, notification);

    }
    public static void cancelScanNotification(Context con)
    {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) con.getSystemService(ns);
        // Cancels by the same id used when posting; nothing visible happens if no notice is shown.
        mNotificationManager.cancel(R.id.album);
    }
}
