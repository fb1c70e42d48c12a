/*
 * Widget base class that turns widget button intents into service starts. Star1 to Star5 become a
 * Set_Rating request carrying ratings 1 to 5. The shuffle, repeat and widget_music_process_action
 * intents are forwarded with their action and extras. Every request is sent explicitly to
 * RatingsHandlerRetrieverService in the app's own package, and unrecognised actions fall back to
 * AppWidgetProvider handling.
 */
package com.valrezo.mediaWidget;

import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valrezo.iSyncr.R;

abstract class RatingWidgetProvider extends AppWidgetProvider {

    /**
     * Builds an explicit intent with action Set_Rating and the rating as a long ratingValue extra.
     * The caller's extras are copied after the rating, so a ratingValue already among them
     * replaces the argument. A null intent just means no extras to copy; a null context sends
     * nothing.
     */
    public static void sendRating(Context context, Intent intent, long rating)
    {
        if (context != null) {
            if (intent == null)
                intent = new Intent("com.valrezo.rating.Set_Rating");

            Intent newIntent = new Intent();
            ComponentName cn = new ComponentName(context.getPackageName(), "com.valrezo.mediaWidget.RatingsHandlerRetrieverService");

            newIntent.putExtra("ratingValue", rating);

            newIntent.setComponent(cn);
            newIntent.setAction("com.valrezo.rating.Set_Rating");
            newIntent.putExtras(intent);
            context.startService(newIntent);
        }
    }

    /**
     * Any exception is swallowed, including the one thrown on action.equals when the intent has no
     * action, so a bad intent does nothing.
     */
    public void handleWidgetAction(Context context, Intent intent) {
        if (context == null || intent == null) return;
        try {
            String action = intent.getAction();

            if (action.equals("com.valrezo.rating.Star1")) {
                sendRating(context, intent, 1);

            } else if (action.equals("com.valrezo.rating.Star2")) {
                sendRating(context, intent, 2);

            } else if (action.equals("com.valrezo.rating.Star3")) {
                sendRating(context, intent, 3);

            } else if (action.equals("com.valrezo.rating.Star4")) {
                sendRating(context, intent, 4);

            } else if (action.equals("com.valrezo.rating.Star5")) {
                sendRating(context, intent, 5);

            } else if (action.equals("com.valrezo.rating.Toggle_Shuffle")) {

                Intent newIntent = new Intent();
                ComponentName cn = new ComponentName(context.getPackageName(), "com.valrezo.mediaWidget.RatingsHandlerRetrieverService");


                newIntent.setComponent(cn);
                newIntent.setAction(intent.getAction());
                newIntent.putExtras(intent);
                context.startService(newIntent);

            } else if (action.equals("com.valrezo.rating.Toggle_Repeat")) {

                Intent newIntent = new Intent();
                ComponentName cn = new ComponentName(context.getPackageName(), "com.valrezo.mediaWidget.RatingsHandlerRetrieverService");


                newIntent.setComponent(cn);
                newIntent.setAction(intent.getAction());
                newIntent.putExtras(intent);
                context.startService(newIntent);
            } else if (action.equals(context.getString(R.string.widget_music_process_action))) {

                Intent newIntent = new Intent();
                ComponentName cn = new ComponentName(context.getPackageName(), "com.valrezo.mediaWidget.RatingsHandlerRetrieverService");


                newIntent.setComponent(cn);
                newIntent.setAction(context.getString(R.string.widget_music_process_action));
                newIntent.putExtras(intent);
                context.startService(newIntent);
            } else {
                // super.onReceive dispatches the standard widget broadcasts, such as updates, to
                // the AppWidgetProvider callbacks.
                super.onReceive(context, intent);
            }
        }
        catch (Exception ex) {

        }

    }
}
