/*
 * Lets the user choose which music player the widget controls, then saves that choice through
 * MediaButtonHelper. onCreate reads the widget id, sets the shared inflater and builds the adapter
 * from the available handlers. With no handlers it shows dialog 10000, with one it selects it
 * directly, and with more it shows the picker dialog 0. onClick saves the chosen handler, returns
 * the widget id as an OK result when the id is valid, and finishes.
 */
package com.valrezo.mediaWidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.valrezo.iSyncr.NoPlayerFoundActivity;
import com.valrezo.iSyncr.R;
import com.valrezo.mediaWidget.players.PlayerControlBase;

import java.util.List;

public class SelectMusicPlayerActivity extends NoPlayerFoundActivity implements DialogInterface.OnClickListener
{
	int appWidgetId;
	static LayoutInflater inflater = null;
	private PlayerListAdapter adapter = null;

	public SelectMusicPlayerActivity()
	{
		// 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so without an id extra no widget result is
		// returned.
		appWidgetId = 0;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			// 0 is RESULT_CANCELED, which remains the result unless onClick sets OK.
			setResult(0);

			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				appWidgetId = extras.getInt("appWidgetId", 0);
			}

			inflater = LayoutInflater.from(this);

			List<PlayerControlBase> availableHandlers = MediaButtonHelper.getAvailableHandlers(this);

			adapter = new PlayerListAdapter(this, R.layout.icon_list_view, R.id.text, availableHandlers);

			int numOfHandlers = adapter.getCount();
			if (numOfHandlers == 0)
			{
				// Dialog 10000 isn't built here; onCreateDialog hands it to the superclass.
				showDialog(10000);
			}
			else if (numOfHandlers == 1)
			{
				// A lone handler is picked as position 0 without a dialog, and onClick then
				// finishes the activity.
				onClick(null, 0);
			}
			else
			{
				showDialog(0);
			}
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		if (id == 0)
		{
			// The picker can't be cancelled, so the activity ends only through a choice; tapping a
			// row calls onClick with its position.
			return new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.PickAPlayerToControl).setAdapter(adapter, this).create();
		}
		return super.onCreateDialog(id);
	}

	public void onClick(DialogInterface dialog, int which)
	{
		PlayerControlBase controlBase = (PlayerControlBase) adapter.getItem(which);
		MediaButtonHelper.saveSelectedHandler(this, controlBase);
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			Intent launchInfo = new Intent();
			launchInfo.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, launchInfo);
		}

		finish();
	}
}
