/*
 * Edits the settings of BuildLiveListActivity's ruleList. onStart copies the list's values into
 * the fields each time the dialog shows; onClick copies them back, saves through LiveListStore,
 * dismisses the dialog and finishes the activity.
 */
package com.valrezo.iSyncr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Dialog 12 of BuildLiveListActivity: the edited list's name, limit, what the limit keeps, sort
 * column and order. Save stores the list and closes the editor.
 */
class RuleDialog extends Dialog implements View.OnClickListener
{
	final BuildLiveListActivity activity;

	RuleDialog(Context context, BuildLiveListActivity activity)
	{
		super(context);
		this.activity = activity;
		setTitle(R.string.save);
		setContentView(R.layout.rule_dialog);
		// Only the save button is wired; the content view must be set before this lookup can find
		// it.
		findViewById(R.id.list_save).setOnClickListener(this);
	}

	/**
	 * Gives a spinner a fresh adapter over items and selects the given index, which must lie
	 * within items.
	 */
	private Spinner spinner(int id, String[] items, int selection)
	{
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selection);
		return spinner;
	}

	/**
	 * Shows the list's current values each time the dialog opens.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		// The dialog works on the activity's ruleList object itself, so onClick's changes land on
		// the same list the activity holds.
		PlaylistData playlist = activity.ruleList;
		((EditText) findViewById(R.id.list_name)).setText(playlist.name);
		((EditText) findViewById(R.id.list_limit)).setText(String.valueOf(playlist.limit));
		spinner(R.id.list_limit_by, playlist.getLimitByValues(getContext()), playlist.getLimitByIndex());
		spinner(R.id.list_sort_by, RuleBuilder.loadFieldNames(getContext()), playlist.getSortByIndex());
		((CheckBox) findViewById(R.id.list_ascending)).setChecked(playlist.ascending);
	}

	public void onClick(View view)
	{
		PlaylistData playlist = activity.ruleList;
		playlist.name = ((EditText) findViewById(R.id.list_name)).getText().toString().trim();
		try
		{
			// A blank or non-numeric limit keeps the list's previous limit; "25 " parses as 25
			// after trimming.
			playlist.limit = Integer.parseInt(((EditText) findViewById(R.id.list_limit)).getText().toString().trim());
		}
		catch (NumberFormatException ignored)
		{
		}
		// The setters receive the shown strings, not their indices.
		playlist.setLimitBy((String) ((Spinner) findViewById(R.id.list_limit_by)).getSelectedItem());
		playlist.setSortBy((String) ((Spinner) findViewById(R.id.list_sort_by)).getSelectedItem());
		playlist.ascending = ((CheckBox) findViewById(R.id.list_ascending)).isChecked();
		LiveListStore.savePlaylist(getContext(), playlist);
		dismiss();
		activity.finish();
	}
}
