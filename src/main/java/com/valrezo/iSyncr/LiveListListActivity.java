/*
 * Lists saved live playlists with a trailing row for creating a new one, and passes the chosen
 * playlist to BuildLiveListActivity. onResume reloads the static livePlaylists from LiveListStore
 * each time and refreshes the adapter, offering example playlists when none exist. Picking a row
 * sets the static selectedPlaylist before the builder starts. A long press on a saved row stores
 * its position in selectedIndex and asks for delete confirmation.
 */
package com.valrezo.iSyncr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class LiveListListActivity extends ListActivity {
	
	/**
	 * Static; it is set just before BuildLiveListActivity starts, and a newly created playlist is
	 * both assigned here and appended to livePlaylists.
	 */
	public static PlaylistData selectedPlaylist = null;
	/**
	 * Raw list shared by all instances, cleared and refilled from LiveListStore on each resume.
	 */
	static List livePlaylists = new ArrayList();
	LiveListAdapter playlistAdapter = new LiveListAdapter(this);
	/**
	 * Row index of the last long-pressed playlist.
	 */
	static int selectedIndex = 0;
	/**
	 * Managed dialog ids for the example-playlist offer and the delete confirmation.
	 */
	private static int addExamplesDialogId = 2;
	private static int deleteDialogId = 3;
	
	/**
	 * If loading throws, the list may be empty or partly filled; refreshView still runs so the
	 * adapter shows whatever livePlaylists holds.
	 */
	final void reloadPlaylists() {
		try {
			livePlaylists.clear();
			LiveListStore.loadPlaylists(this, livePlaylists);
			// An empty store leads to the offer to add example playlists.
			if (livePlaylists.size() == 0) {
				showDialog(addExamplesDialogId);
			}
		} catch (Exception ex) {

		}

		refreshView();
	}
	
	final void refreshView() {
		final ListView list = getListView();
		list.setBackgroundResource(R.color.background1);
		playlistAdapter.refresh();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int index = info.position;
	
			selectedIndex = index;
			showDialog(deleteDialogId);
	
		} catch (Exception ex) {
	
		}
		// Returning true marks the menu item as handled.
		return true;
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.live_list_list);
		setListAdapter(playlistAdapter);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			int index = info.position;
	
			// The last row is the "new playlist" entry and cannot be removed
			if (index != livePlaylists.size()) {
				menu.add(getString(R.string.RemoveLiveList));
			}
		} catch (Exception ex) {
	
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
	
		if (id == addExamplesDialogId) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.AddExamplesTitle).setMessage(R.string.AddExamplesSummary).setCancelable(true)
					.setPositiveButton(R.string.Yes, new ResetLiveListsClickListener(this))
					.setNegativeButton(R.string.No, new DismissLiveListClickListener(this));
			dialog = builder.create();
		} else if (id == deleteDialogId) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.DeleteLiveList).setMessage(R.string.SureDeleteLiveList).setCancelable(true)
					.setPositiveButton(R.string.Yes, new DeletePlaylistClickListener(this))
					.setNegativeButton(R.string.No, new CancelLiveListClickListener(this));
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		 try { 
		// Rows 0 to size-1 are saved playlists, and row size is the new-playlist entry. With 3
		// playlists, tapping row 3 creates a fourth with limit 1000, limitBy highestRating, sorted
		// by artist ascending, named from R.string.NewPlaylist.
		if (position == livePlaylists.size())
		{
			PlaylistData playlist = new PlaylistData();
			
			playlist.limit = 1000;
			playlist.limitBy = "highestRating";
			playlist.sortBy = "artist";
			playlist.ascending = true;
			playlist.name = getString(R.string.NewPlaylist);
			
			livePlaylists.add(playlist);

			selectedPlaylist = playlist;
		}
		else
		{
			selectedPlaylist = (PlaylistData) livePlaylists.get(position);
		}
		
		Intent explorerIntent = new Intent();
		explorerIntent.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.BuildLiveListActivity"));
		this.startActivity(explorerIntent);
		 } catch (Exception ex) {
			 
		 }
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	
		// Reloads on every resume, so the list matches LiveListStore whenever the activity comes
		// back to the front.
		reloadPlaylists();
		registerForContextMenu(getListView());
		
	}

}
