/*
 * Shadow of the widget manager that handles provider-wide updates. It looks up every widget id of
 * the provider and applies the views through the per-id update.
 */
package com.valrezo;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's widget host. Robolectric's app widget manager drops updates sent for a whole
 * provider; a home screen applies them to every widget of that provider.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager
{
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views)
	{
		// A provider with no widgets gives an empty id array, so nothing is updated.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
