/*
 * Checks the labels that the widget configure screen lists on API 8 when two packages each have a
 * service component named after CorePlayerService.
 */
package com.valrezo.mediaWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valrezo.Host;
import com.valrezo.iSyncr.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The widgets' player choice on a Samsung Vibrant with Froyo (API 8), where the Samsung and the
 * stock core players are offered.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsOnOldSamsungTest
{
	/**
	 * Both packages are installed with no binder and each gets a service component named pkg +
	 * ".player.service.CorePlayerService". The test opens the configure screen for widget 9 and
	 * reads each row's R.id.text through the adapter. The rows must come in the reverse of install
	 * order, and each label must equal its package name plus ".MainActivity".
	 */
	@Test
	public void configureScreenNamesEachServicePlayerByItsOwnLabel()
	{
		Host.device("SGH-T959", "vibrantmtd", 8);
		String[] players = { "com.sec.android.app.music", "com.android.music" };
		for (String pkg : players)
		{
			Host.installPlayer(pkg, null);
			shadowOf(Host.app().getPackageManager()).addServiceIfNotPresent(new ComponentName(pkg, pkg + ".player.service.CorePlayerService"));
		}
		WidgetsTest.configure(9);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = list.getListView().getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			labels.add(((TextView) rows.getView(i, null, list.getListView()).findViewById(R.id.text)).getText().toString());
		assertEquals(List.of(players[1] + ".MainActivity", players[0] + ".MainActivity"), labels);
	}
}
