package com.valrezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.vending.licensing.RefusingLicensingService;
import com.valrezo.iSyncr.LibraryFiles;
import com.valrezo.iSyncr.StorageLocator;

import java.io.File;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in the tests: storage, the store's license server, starting components the way
 * the manifest declares them, and time for background work.
 */
public final class Host
{
	private Host()
	{
	}

	public static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Makes the host an older phone: the app's classes read these when they load, so this must come
	 * before the first of them is used.
	 */
	public static void device(String model, String device, int sdk)
	{
		ShadowBuild.setModel(model);
		ShadowBuild.setDevice(device);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", String.valueOf(sdk));
	}

	/**
	 * Mounts an empty storage.
	 */
	public static void mountStorage()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LibraryFiles.deleteRecursive(StorageLocator.externalStorage);
		StorageLocator.externalStorage.mkdirs();
	}

	/**
	 * Puts a removable card, a volume of its own, in the storage's external_sd folder.
	 */
	public static File insertCard()
	{
		File card = new File(StorageLocator.externalStorage, "external_sd");
		card.mkdirs();
		ShadowStatFs.registerStats(card, 1000, 500, 500);
		return card;
	}

	/**
	 * Clicks a list row as a finger would.
	 */
	public static void clickRow(ListView list, Object item)
	{
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (adapter.getItem(i) == item)
			{
				list.performItemClick(null, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + item);
	}

	/**
	 * Binds the license stand-in, which refuses every request, for the licensing intent.
	 */
	public static void installLicenseServer()
	{
		Intent licensing = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(licensing,
				new ComponentName("com.android.vending", RefusingLicensingService.class.getName()),
				Robolectric.setupService(RefusingLicensingService.class).onBind(licensing));
	}

	/**
	 * Starts the activity that the manifest resolves for intent, through its whole start-up.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent)
	{
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		try
		{
			Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
			return Robolectric.buildActivity(type, intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	public static Intent launcherIntent()
	{
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
	}

	/**
	 * Runs the main looper, giving background threads time, until done holds; fails after 10 s.
	 */
	public static void runUntil(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Presses a dialog button and lets its handler run.
	 */
	public static void press(AlertDialog dialog, int whichButton)
	{
		dialog.getButton(whichButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Dialog latestDialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	public static Intent nextStartedActivity()
	{
		return shadowOf(app()).getNextStartedActivity();
	}
}
