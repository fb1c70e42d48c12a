/*
 * Widget provider for the widget type tagged 2. Each broadcast it receives is stamped with that
 * tag and a counter key of 1, then passed to the inherited handleWidgetAction, but only while at
 * least one such widget is placed. An update request instead starts RatingsHandlerRetrieverService
 * with the same tag, and any exception on either path is ignored.
 */
package com.valrezo.mediaWidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class MediaAppWidgetProviderBig extends RatingWidgetProvider
{
	@Override
	public void onReceive(Context context,
						  Intent intent)
	{
		try
		{
			// Tag the intent with this widget type and pass it on only while such widgets exist
			intent.putExtra("whichWidget", 2);
			final ComponentName thisWidget = new ComponentName(context.getPackageName(),
					"com.valrezo.mediaWidget.MediaAppWidgetProviderBig");
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// The lookup uses this class's own component name, so placed widgets of the other
			// types do not count.
			final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			if (appWidgetIds.length > 0)
			{
				intent.putExtra("musiccounternumberkey", 1);
				handleWidgetAction(context, intent);
			}
		}
		catch (Exception ignored)
		{
		}
	}

	@Override
	public void onUpdate(Context context,
						 AppWidgetManager appWidgetManager,
						 int[] appWidgetIds)
	{
		try
		{
			// Start the ratings service for this widget type
			Intent i = new Intent();
			i.setComponent(new ComponentName(context.getPackageName(),
					"com.valrezo.mediaWidget.RatingsHandlerRetrieverService"));
			i.putExtra("whichWidget", 2);
			context.startService(i);
		}
		catch (Exception ignored)
		{
		}
	}
}
