/*
 * Exercises the live-list screens end to end. The list activity shows saved lists followed by a
 * trailing null row, and tapping a row starts the editor. The editor builds rules from rows of
 * spinners and text and saves them through a naming dialog, and LiveListStore reads back what was
 * written. Storage and a media store are set up before each test. The sync test reuses
 * MediaSyncTest's helpers to check that saved rules fill a library playlist and that deleting the
 * list removes that playlist too.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.valrezo.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveListsTest
{
	@Before
	public void host() throws Exception
	{
		Host.mountStorage();
		Host.installMediaStore();
	}

	private static LiveListListActivity openLists()
	{
		return Host.start(new Intent().setClassName(Host.app(), "com.valrezo.iSyncr.LiveListListActivity"));
	}

	private static List<String> rows(LiveListListActivity lists)
	{
		List<String> names = new ArrayList<String>();
		ListView view = lists.getListView();
		// The adapter's last item is null rather than a PlaylistData, so it is kept as a null
		// name; the expected lists in the tests end with that null.
		for (int i = 0; i < view.getAdapter().getCount(); i++)
		{
			PlaylistData playlist = (PlaylistData) view.getAdapter().getItem(i);
			names.add(playlist == null ? null : playlist.name);
		}
		return names;
	}

	/**
	 * Taps a row and opens the editor it starts.
	 */
	private static BuildLiveListActivity edit(LiveListListActivity lists, int row)
	{
		ListView view = lists.getListView();
		// Clicking a row only records a started intent, so the editor activity has to be started
		// from that intent by hand.
		view.performItemClick(null, row, row);
		return Host.start(Host.nextStartedActivity());
	}

	private static List<PlaylistData> saved() throws Exception
	{
		List<PlaylistData> playlists = new ArrayList<PlaylistData>();
		LiveListStore.loadPlaylists(Host.app(), playlists);
		return playlists;
	}

	private static void select(Spinner spinner, int position)
	{
		spinner.setSelection(position);
		// setSelection alone does not deliver the selection callback here, so the listener is
		// called directly and the editor sees the change before the next spinner or the value is
		// set.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	/**
	 * Adds a rule in the editor: the field, operation and value at the spinners' positions.
	 */
	private static void addRule(BuildLiveListActivity editor, int field, int operation, String value, boolean required)
	{
		// Each press of add appends a rule row to the container, so the newest row is always its
		// last child.
		editor.findViewById(R.id.add).performClick();
		LinearLayout rules = (LinearLayout) editor.findViewById(R.id.test);
		android.view.View rule = rules.getChildAt(rules.getChildCount() - 1);
		select((Spinner) rule.findViewById(R.id.field), field);
		select((Spinner) rule.findViewById(R.id.operation), operation);
		((EditText) rule.findViewById(R.id.value)).setText(value);
		((CheckBox) rule.findViewById(R.id.required)).setChecked(required);
	}

	/**
	 * Makes "Top": artist contains "a" (required), rating is greater than 3; 25 songs, by title.
	 */
	static void makeTop()
	{
		// With nothing saved yet, row 0 is the trailing new-list row, so this opens an empty
		// editor whose save button starts disabled because it has no rules.
		BuildLiveListActivity editor = edit(openLists(), 0);
		assertFalse(editor.findViewById(R.id.save).isEnabled());
		// Field 0 with operation 1 is stored as artist contains, and field 4 with operation 1 as
		// rating isGreater, as the next test reads back.
		addRule(editor, 0, 1, "a", true);
		addRule(editor, 4, 1, "3", false);
		editor.findViewById(R.id.save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.list_name)).setText("Top");
		((EditText) dialog.findViewById(R.id.list_limit)).setText("25");
		((Spinner) dialog.findViewById(R.id.list_sort_by)).setSelection(2);
		// Saving from the dialog writes the list and finishes the editor; limit-by and ascending
		// come from the dialog's defaults, stored as highestRating and true.
		dialog.findViewById(R.id.list_save).performClick();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void examplesAreOfferedWhenThereAreNoLists() throws Exception
	{
		LiveListListActivity lists = openLists();
		// With no saved lists the screen offers example lists; accepting stores three of them, and
		// the list then shows their names followed by the trailing row.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(lists.getString(R.string.AddExamplesSummary), String.valueOf(org.robolectric.Shadows.shadowOf(offer).getMessage()));
		Host.press(offer, AlertDialog.BUTTON_POSITIVE);
		List<String> expected = new ArrayList<String>();
		for (PlaylistData playlist : saved())
			expected.add(playlist.name);
		assertEquals(3, expected.size());
		expected.add(null);
		assertEquals(expected, rows(lists));
	}

	@Test
	public void newListIsStoredWithItsRulesAndReopensWithThem() throws Exception
	{
		makeTop();
		PlaylistData top = saved().get(0);
		assertEquals("Top", top.name);
		assertEquals(25, top.limit);
		assertEquals("title", top.sortBy);
		assertEquals("highestRating", top.limitBy);
		assertTrue(top.ascending);
		RuleBuilder artist = (RuleBuilder) top.rules.get(0);
		RuleBuilder rating = (RuleBuilder) top.rules.get(1);
		// Rule values are compared as strings, with required turned into true or false text, so
		// one list comparison covers all four fields.
		assertEquals(List.of("artist", "contains", "a", "true"), List.of(artist.field, artist.operation, artist.value, "" + artist.required));
		assertEquals(List.of("rating", "isGreater", "3", "false"), List.of(rating.field, rating.operation, rating.value, "" + rating.required));

		LiveListListActivity lists = openLists();
		assertEquals(java.util.Arrays.asList("Top", null), rows(lists));
		BuildLiveListActivity editor = edit(lists, 0);
		assertEquals(2, ((LinearLayout) editor.findViewById(R.id.test)).getChildCount());
		// Clearing removes every rule row, which disables saving again.
		editor.findViewById(R.id.clear).performClick();
		assertFalse(editor.findViewById(R.id.save).isEnabled());
	}

	@Test
	public void syncFillsTheListsPlaylistAndDeletingRemovesBoth() throws Exception
	{
		makeTop();
		java.io.File song1 = Host.addSong("First Song", "Ann", "Alpha", "Music/song1.mp3");
		Host.addSong("Second Song", "Bob", "Beta", "Music/song2.mp3");
		Host.addSong("Third Song", "Cat", "Gamma", "Music/song3.mp3");
		// With ratings 5, 4 and 2, only song1 passes: Bob fails the required artist rule and Cat's
		// rating of 2 fails the other rule. Ann matching a lowercase a shows that contains ignores
		// case.
		MediaSyncTest.write(MediaSyncTest.syncr("Ratings.xml"), MediaSyncTest.RATINGS);
		MediaSyncTest.scan();
		assertEquals(List.of(song1.getAbsolutePath()), MediaSyncTest.playlist("Top"));

		LiveListListActivity lists = openLists();
		// The menu item reports position 0 as its context, so the context action applies to the
		// first row, Top.
		lists.onContextItemSelected(new RoboMenuItem()
		{
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo()
			{
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		// Confirming the delete removes the list from the store and also removes the library
		// playlist built from it.
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(saved().isEmpty());
		assertNull(MediaSyncTest.playlist("Top"));
	}
}
