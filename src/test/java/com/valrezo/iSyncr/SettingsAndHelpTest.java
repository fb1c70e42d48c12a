/*
 * Opens the settings, help and FAQ activities by class name and checks what each offers at the
 * host's API level. In settings, some preferences must be left out or disabled, and checkboxes
 * must store their new value when tapped. Help rows are clicked in order, and each started intent
 * is described by its component, data or action. The FAQ adapter is checked against the question
 * and answer string arrays.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.Host;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings, help and FAQ on a device like this host (past Ice Cream Sandwich).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest
{
	private static <T extends android.app.Activity> T open(String activity)
	{
		return Host.start(new Intent().setClassName(Host.app(), "com.valrezo.iSyncr." + activity));
	}

	@Test
	public void settingsOfANewDeviceShowPlayCountsDisabledAndNoAutoMount()
	{
		PreferencesFromCode settings = open("PreferencesFromCode");
		// Auto-mount and forced playlist import are not offered at this API level; the
		// older-device sync test turns forced import on directly.
		assertNull(settings.findPreference("automountpref"));
		assertNull(settings.findPreference("forceplaylists"));
		for (String key : new String[] { "playcountenabled", "playcountsense2", "skipthresholdkey" })
			assertFalse(key, settings.findPreference(key).isEnabled());
		for (String key : new String[] { "autoclean", "show_notifications2" })
		{
			CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
			boolean before = box.isChecked();
			Host.clickRow(settings.getListView(), box);
			// The old value is passed as the default, so the check passes only if the click stored
			// the flipped value.
			assertEquals(key, !before, PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(key, before));
		}
	}

	@Test
	public void everyHelpRowDoesWhatItSays()
	{
		Help help = open("Help");
		ListView rows = help.getListView();
		String[] expected = { "com.valrezo.iSyncr.ITunesSyncr", "com.valrezo.iSyncr.FAQ", "http://www.vendor.example/faq/basic",
				"http://blog.vendor.example/", Intent.ACTION_SEND };
		for (int i = 0; i < expected.length; i++)
		{
			Host.clickRow(rows, rows.getAdapter().getItem(i));
			Intent started = Host.nextStartedActivity();
			// An intent is described by its component class when it has one, else by its data URI,
			// else by its action, so activity, web and email rows are compared the same way.
			String what = started.getComponent() != null ? started.getComponent().getClassName()
					: started.getData() != null ? started.getDataString() : started.getAction();
			assertEquals(expected[i], what);
		}
		// The row after the five intent rows is a map titled with the change-list label, and
		// clicking it shows a dialog instead of starting an activity.
		Map<?, ?> last = (Map<?, ?>) rows.getAdapter().getItem(expected.length);
		assertEquals(help.getString(R.string.ViewChangelist), last.get("title"));
		Host.clickRow(rows, last);
		assertEquals(help.getString(R.string.ChangeLog), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void faqListsItsQuestionsAndExpandsAnAnswer()
	{
		FAQ faq = open("FAQ");
		String[] questions = faq.getResources().getStringArray(R.array.faq_questions);
		ExpandableListView list = faq.getExpandableListView();
		ExpandableListAdapter adapter = faq.getExpandableListAdapter();
		assertEquals(questions.length, adapter.getGroupCount());
		assertEquals(questions[1], ((TextView) adapter.getGroupView(1, false, null, list)).getText().toString());
		// expandGroup returns true when the group was not already expanded, and group 1's only
		// child is the matching answer.
		assertTrue(list.expandGroup(1));
		assertEquals(faq.getResources().getStringArray(R.array.faq_answers)[1],
				((TextView) adapter.getChildView(1, 0, true, null, list)).getText().toString());
	}
}
