/*
 * Static test helpers for Robolectric. They set up the simulated device, storage, media provider,
 * license binding and installed players. They deliver broadcasts and start activities and services
 * by resolving them through the package manager, and they run the main looper. Setup calls come
 * first in a test (device before any app class loads, mountStorage before addSong or insertCard).
 * runUntil, press, clickRow and broadcast each idle the main looper so posted work has run before
 * the test checks anything.
 */
package com.valrezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.vending.licensing.RefusingLicensingService;
import com.valrezo.iSyncr.LibraryFiles;
import com.valrezo.iSyncr.StorageLocator;

import mediastore.MediaStoreProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in the tests: the device, its storage and media library, the store's license
 * server and installed players, delivering broadcasts and starting components the way the
 * manifest declares them, and time for background work.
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
		// ShadowBuild sets the model and device fields. Build.VERSION.SDK is a String field, so it
		// is written by reflection as the decimal text of sdk.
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
		// Deleting and recreating the folder gives each test an empty storage, whatever an earlier
		// test left behind.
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
		// Registers StatFs figures for the card path (1000 blocks, 500 free, 500 available), so
		// size queries on it report their own numbers instead of those of the storage.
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
			// Rows are matched by identity (==), not equals, so the caller must pass the very
			// object the adapter holds.
			if (adapter.getItem(i) == item)
			{
				list.performItemClick(null, i, adapter.getItemId(i));
				// Idling runs whatever the click handler posted to the main thread before the test
				// checks the result.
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
		// A bind with this intent returns the binder from RefusingLicensingService.onBind, so the
		// app's license check gets a refusal.
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(licensing,
				new ComponentName("com.android.vending", RefusingLicensingService.class.getName()),
				Robolectric.setupService(RefusingLicensingService.class).onBind(licensing));
	}

	/**
	 * The platform's media library: the stand-in provider under the authority "media".
	 */
	public static void installMediaStore()
	{
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/**
	 * Adds a three-minute song, its file on the storage, to the media library.
	 */
	public static File addSong(String title, String artist, String album, String path) throws IOException
	{
		File file = new File(StorageLocator.externalStorage, path);
		file.getParentFile().mkdirs();
		// One byte is enough for the file to exist with content on the storage.
		Files.write(file.toPath(), new byte[] { 1 });
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("title", title);
		values.put("artist", artist);
		values.put("album", album);
		values.put("album_id", 1);
		// Duration in milliseconds: 180000 ms is 3 minutes. album_id is 1 for every song added
		// this way.
		values.put("duration", 180000);
		app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/**
	 * Installs a music player's package: a MEDIA_BUTTON receiver, a launcher activity, and, when
	 * playback is given, its playback service answering with that binder.
	 */
	public static void installPlayer(String pkg, IBinder playback)
	{
		ShadowPackageManager packages = shadowOf(app().getPackageManager());
		// The receiver and main activity class names are built from the package, for example
		// pkg.MediaButtonReceiver and pkg.MainActivity.
		ComponentName receiver = new ComponentName(pkg, pkg + ".MediaButtonReceiver");
		packages.addReceiverIfNotPresent(receiver);
		packages.addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		// With a null binder, only the receiver and the launcher activity are registered.
		if (playback != null)
		{
			// The service class name is fixed whatever the package, and binds to that component
			// get the given binder.
			ComponentName service = new ComponentName(pkg, "com.android.music.MediaPlaybackService");
			packages.addServiceIfNotPresent(service);
			shadowOf(app()).setComponentNameAndServiceForBindService(service, playback);
		}
	}

	/**
	 * Waits for the next started service of that class and runs it, as the system would, until it
	 * stops itself, then destroys it. Services of other classes started before it, and bind
	 * requests, are passed over.
	 */
	public static <T extends Service> T runStartedService(Class<T> type)
	{
		// One-element array, because the lambda cannot assign a local variable.
		Intent[] started = new Intent[1];
		runUntil(() -> {
			Intent next = shadowOf(app()).getNextStartedService();
			// Queued services of other classes, and intents without a component, are taken off the
			// queue and dropped, so later calls no longer see them.
			while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName())))
				next = shadowOf(app()).getNextStartedService();
			started[0] = next;
			return next != null;
		});
		// The service is created and then given one start command with flags 0 and start id 1,
		// using the intent that was found.
		ServiceController<T> controller = Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
		// Returns only once the service has called stopSelf; otherwise runUntil fails after its
		// rounds.
		runUntil(() -> shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
		// Returned after destroy, so callers can still inspect the instance's fields.
		return controller.get();
	}

	/**
	 * Delivers a broadcast to the app's receivers that the manifest's filters match, as the system
	 * would (Robolectric's own delivery leaves the filters' data out), and lets them run.
	 */
	public static void broadcast(Intent intent)
	{
		// Each matching receiver gets a fresh instance made through its public no-argument
		// constructor, and it is called directly on the test thread.
		for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(intent, 0))
		{
			try
			{
				((BroadcastReceiver) Class.forName(info.activityInfo.name).getConstructor().newInstance()).onReceive(app(), intent);
			}
			catch (ReflectiveOperationException e)
			{
				// A receiver class that cannot be loaded or built fails the test.
				throw new AssertionError(e);
			}
		}
		// Work the receivers posted to the main thread runs before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the activity that the manifest resolves for intent, through its whole start-up.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent)
	{
		// When nothing resolves, info is null and the next line throws NullPointerException.
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		try
		{
			Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
			// setup runs create, start, postCreate, resume and makes the activity visible, in that
			// order.
			return Robolectric.buildActivity(type, intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	public static Intent launcherIntent()
	{
		// Limited to this app's package, so only its own launcher activity resolves.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
	}

	/**
	 * Runs the main looper, giving background threads time, until done holds; fails after about
	 * 10 s. (The app's clock is the simulated one, so the wait is counted in rounds.)
	 */
	public static void runUntil(BooleanSupplier done)
	{
		// Each round idles the looper, checks done, and sleeps 10 ms of real time so background
		// threads can progress. At most 1001 checks are made, which is about 10 s.
		for (int round = 0; ; round++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (round == 1000)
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
		// getButton returns null for a button the dialog does not have, which makes this throw
		// NullPointerException.
		dialog.getButton(whichButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent nextStartedActivity()
	{
		// Takes the oldest intent off the queue of started activities and returns null once the
		// queue is empty, so repeated calls walk through every start in order.
		return shadowOf(app()).getNextStartedActivity();
	}
}
