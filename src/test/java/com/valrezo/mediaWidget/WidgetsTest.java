/*
 * Drives the three home-screen widget providers from start to finish. The @Before method mounts
 * storage, installs a media store and adds one song. choosePlayer installs a player service under
 * PLAYER and runs the configure screen, and add creates a widget and then runs
 * RatingsHandlerRetrieverService. Services started by clicks and broadcasts run only when a step
 * calls Host.runStartedService, so the order of the play, tap and add calls decides what each
 * widget shows when a test reads it through the shadow AppWidgetManager.
 */
package com.valrezo.mediaWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrezo.Host;
import com.valrezo.MusicMonitor2.MusicInterpretationService;
import com.valrezo.ServiceStarts;
import com.valrezo.WidgetHost;
import com.valrezo.iSyncr.LiveListService;
import com.valrezo.iSyncr.R;
import com.valrezo.iSyncr.SongStore;
import com.valrezo.music.StandInPlayerService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home-screen widgets, with the vendor's player (a stand-in) installed and chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WidgetHost.class, ServiceStarts.class })
public class WidgetsTest
{
	// Package under which choosePlayer installs the player; the receiver and main activity names
	// that the controls test expects are built from it.
	static final String PLAYER = "com.valrezo.music";
	// File of the first song, which the tests play as id 1; its path keys the rating lookups and
	// its folder holds the album-art file.
	private File song;
	// Set only by choosePlayer; tests read its shuffleMode and repeatMode to see what the widget
	// buttons sent to the player.
	private StandInPlayerService player;
	private AppWidgetManager widgets;

	// Builds the configure activity for one widget id and runs it through setup. The package is
	// set to this app's own, and the player list that appears can be read as the latest
	// AlertDialog. The returned controller lets a test read the activity's result code and result
	// intent.
	static ActivityController<SelectMusicPlayerActivity> configure(int widgetId)
	{
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(Host.app().getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(SelectMusicPlayerActivity.class, intent).setup();
	}

	// The first song is added only after storage is mounted and the media store installed. widgets
	// is the app's AppWidgetManager, whose shadow creates widgets and holds their views.
	@Before
	public void host() throws Exception
	{
		Host.mountStorage();
		Host.installMediaStore();
		song = Host.addSong("First Song", "Ann", "Alpha", "Music/song1.mp3");
		widgets = AppWidgetManager.getInstance(Host.app());
	}

	/**
	 * Installs the vendor's player and picks it on the configure screen, where it is the only one.
	 */
	private void choosePlayer()
	{
		// The same bound service's binder goes to installPlayer, so calls that the widgets make
		// land on this object, whose fields the tests then read.
		player = Robolectric.setupService(StandInPlayerService.class);
		Host.installPlayer(PLAYER, player.onBind(null));
		configure(7);
	}

	// Runs RatingsHandlerRetrieverService once after creation, so the new widget has been filled
	// before its id is returned.
	private int add(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout)
	{
		int id = shadowOf(widgets).createWidget(provider, layout);
		Host.runStartedService(RatingsHandlerRetrieverService.class);
		return id;
	}

	/**
	 * The player broadcasts that a song (its id in the media store, its title) started, then that it
	 * plays.
	 */
	private void play(long id, String title)
	{
		// Both broadcasts carry the same id, track and playing extras. After each one, both
		// services are run, in this order, before the next broadcast is sent.
		for (String action : new String[] { "com.valrezo.music.metachanged", "com.valrezo.music.playstatechanged" })
		{
			Host.broadcast(new Intent(action).putExtra("id", id).putExtra("track", title).putExtra("playing", true));
			Host.runStartedService(MusicInterpretationService.class);
			Host.runStartedService(RatingsHandlerRetrieverService.class);
		}
	}

	// Every read and click in these tests goes through the view that the shadow built for the
	// widget id.
	private View view(int id, int child)
	{
		return shadowOf(widgets).getViewFor(id).findViewById(child);
	}

	/**
	 * The title, artist and album that a widget shows.
	 */
	private List<String> track(int id)
	{
		return List.of(((TextView) view(id, R.id.title)).getText().toString(), ((TextView) view(id, R.id.artist)).getText().toString(),
				((TextView) view(id, R.id.album)).getText().toString());
	}

	private int image(int id, int child)
	{
		// Compares drawables by the resource id they were created from, so assertions name a
		// drawable resource and not pixels.
		return shadowOf(((ImageView) view(id, child)).getDrawable()).getCreatedFromResId();
	}

	private void tap(int id, int child)
	{
		// Runs RatingsHandlerRetrieverService after the click so the widget shows the result
		// before the test reads it. playerThatNeverConnects clicks without this helper so that it
		// can run the service itself.
		view(id, child).performClick();
		Host.runStartedService(RatingsHandlerRetrieverService.class);
	}

	// All three widgets exist before play, so one refresh must reach each. The one-by-four widget
	// is checked only by its empty first star. The normal and big widgets must show title, artist
	// and album, and the big one must show a pause button while playing. A second song played as
	// id 2 must replace the text on both.
	@Test
	public void widgetsShowTheTrackThatStartsPlaying() throws Exception
	{
		choosePlayer();
		int oneByFour = add(MediaAppWidgetProviderOneByFour.class, R.layout.one_by_four_widget);
		int normal = add(MediaAppWidgetProviderNormal.class, R.layout.album_appwidget);
		int big = add(MediaAppWidgetProviderBig.class, R.layout.ratingwidgetbig);
		play(1, "First Song");
		assertEquals(R.drawable.nostar, image(oneByFour, R.id.star1));
		for (int id : new int[] { normal, big })
			assertEquals(List.of("First Song", "Ann", "Alpha"), track(id));
		assertEquals(R.drawable.pause_button, image(big, R.id.control_play));
		Host.addSong("Second Song", "Bob", "Beta", "Music/song2.mp3");
		play(2, "Second Song");
		for (int id : new int[] { normal, big })
			assertEquals(List.of("Second Song", "Bob", "Beta"), track(id));
	}

	/**
	 * The picture that a widget's album art shows, read through its URI.
	 */
	private byte[] albumArt(int widget) throws Exception
	{
		// Reads the image view's private mUri field by reflection, because the art is given as a
		// URI and not as a drawable, then opens that URI through the content resolver.
		Uri uri = ReflectionHelpers.getField(view(widget, R.id.albumArt), "mUri");
		try (InputStream in = Host.app().getContentResolver().openInputStream(uri))
		{
			return in.readAllBytes();
		}
	}

	// star.png is copied next to the first song and registered as the art for album_id 1, the
	// first song's album. The second song's row is moved to album 2, which has no art. Playing
	// song 1 must return exactly the file's bytes, and playing song 2 must return a picture 64
	// pixels wide.
	@Test
	public void albumArtIsTheAlbumsPictureOrTheUnknownAlbum() throws Exception
	{
		File picture = new File(song.getParentFile(), "Alpha.png");
		Files.copy(Paths.get("src/main/res/drawable/star.png"), picture.toPath());
		ContentValues art = new ContentValues();
		art.put("album_id", 1);
		art.put("_data", picture.getAbsolutePath());
		Host.app().getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), art);
		Host.addSong("Second Song", "Bob", "Beta", "Music/song2.mp3");
		ContentValues otherAlbum = new ContentValues();
		otherAlbum.put("album_id", 2);
		Host.app().getContentResolver().update(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "2"), otherAlbum, null, null);
		choosePlayer();
		int normal = add(MediaAppWidgetProviderNormal.class, R.layout.album_appwidget);
		play(1, "First Song");
		assertArrayEquals(Files.readAllBytes(picture.toPath()), albumArt(normal));
		play(2, "Second Song");
		byte[] unknown = albumArt(normal);
		assertEquals(64, BitmapFactory.decodeByteArray(unknown, 0, unknown.length).getWidth());
	}

	// Tapping the fourth star must fill stars one to four and store rating 4 under the song's
	// path. After LiveListService runs, MediaSyncTest.deltaRatings must hold "4" for the song. Two
	// taps on the first star then end at rating 0 with star one empty, so a second tap on the
	// first star clears a one-star rating. SongStore is opened fresh for each read and closed
	// afterwards.
	@Test
	public void starsRateTheSongAndTheFirstStarClearsAOneStarRating() throws Exception
	{
		choosePlayer();
		int big = add(MediaAppWidgetProviderBig.class, R.layout.ratingwidgetbig);
		play(1, "First Song");
		tap(big, R.id.star4);
		Host.runStartedService(LiveListService.class);
		int[] stars = { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
		for (int i = 0; i < 5; i++)
			assertEquals(i < 4 ? R.drawable.star : R.drawable.nostar, image(big, stars[i]));
		SongStore store = new SongStore(Host.app());
		assertEquals(4, store.getRatingByPath(song.getAbsolutePath()));
		store.close();
		assertEquals("4", com.valrezo.iSyncr.MediaSyncTest.deltaRatings().get("First Song"));

		tap(big, R.id.star1);
		tap(big, R.id.star1);
		store = new SongStore(Host.app());
		assertEquals(0, store.getRatingByPath(song.getAbsolutePath()));
		store.close();
		assertEquals(R.drawable.nostar, image(big, R.id.star1));
	}

	// Shuffle toggles the player's shuffleMode between 1 and 0, and the icon follows each change.
	// Repeat starts off, and three taps give modes 2, 1, 0 with the all, once and off icons, so
	// from off the cycle is all, then once, then off again.
	@Test
	public void shuffleAndRepeatGoThroughThePlayer()
	{
		choosePlayer();
		int big = add(MediaAppWidgetProviderBig.class, R.layout.ratingwidgetbig);
		play(1, "First Song");
		assertEquals(R.drawable.ic_mp_shuffle_off_btn, image(big, R.id.Shuffle));
		tap(big, R.id.Shuffle);
		assertEquals(1, player.shuffleMode);
		assertEquals(R.drawable.ic_mp_shuffle_on_btn, image(big, R.id.Shuffle));
		tap(big, R.id.Shuffle);
		assertEquals(0, player.shuffleMode);
		assertEquals(R.drawable.ic_mp_shuffle_off_btn, image(big, R.id.Shuffle));

		int[] modes = { 2, 1, 0 };
		int[] icons = { R.drawable.ic_mp_repeat_all_btn, R.drawable.ic_mp_repeat_once_btn, R.drawable.ic_mp_repeat_off_btn };
		for (int i = 0; i < modes.length; i++)
		{
			tap(big, R.id.Repeat);
			assertEquals(modes[i], player.repeatMode);
			assertEquals(icons[i], image(big, R.id.Repeat));
		}
	}

	// Clicks without tap and idles the main looper once so that the click's service starts are
	// recorded, then skips recorded starts until it finds RatingsHandlerRetrieverService.
	@Test
	public void playerThatNeverConnectsDoesNotHoldUpTheWidgets() throws Exception
	{
		choosePlayer();
		int big = add(MediaAppWidgetProviderBig.class, R.layout.ratingwidgetbig);
		play(1, "First Song");
		view(big, R.id.Shuffle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(Host.app()).getNextStartedService();
		while (!started.getComponent().getClassName().equals(RatingsHandlerRetrieverService.class.getName()))
			started = shadowOf(Host.app()).getNextStartedService();
		// The main looper, which would hand the player's binder over, is not run from here on.
		RatingsHandlerRetrieverService service = Robolectric.buildService(RatingsHandlerRetrieverService.class, started).create()
				.startCommand(0, 1).get();
		// Polls up to 2000 times with a 10 ms sleep, about 20 seconds, for the service to stop
		// itself while the player's binder never arrives.
		for (int i = 0; i < 2000 && !shadowOf(service).isStoppedBySelf(); i++)
			Thread.sleep(10);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	// Each control click is followed by Host.runUntil with a condition that is already true. The
	// last two broadcasts must then be a key-down and a key-up for that control's media key, with
	// the key-up addressed to the player's MediaButtonReceiver. The top area must start the
	// player's MainActivity; started activities with no component or from other packages are
	// skipped.
	@Test
	public void controlsPressThePlayersKeysAndTheTopOpensIt()
	{
		choosePlayer();
		int big = add(MediaAppWidgetProviderBig.class, R.layout.ratingwidgetbig);
		int[] buttons = { R.id.control_play, R.id.control_next, R.id.control_previous };
		int[] keys = { KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS };
		for (int i = 0; i < buttons.length; i++)
		{
			view(big, buttons[i]).performClick();
			Host.runUntil(() -> true);
			List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
			// The pair is read from the end of the broadcast list, so the key-down must be sent
			// immediately before the key-up.
			Intent down = sent.get(sent.size() - 2);
			Intent up = sent.get(sent.size() - 1);
			assertEquals(new ComponentName(PLAYER, PLAYER + ".MediaButtonReceiver"), up.getComponent());
			KeyEvent downKey = down.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			KeyEvent upKey = up.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			assertEquals(List.of(KeyEvent.ACTION_DOWN, keys[i], KeyEvent.ACTION_UP, keys[i]),
					List.of(downKey.getAction(), downKey.getKeyCode(), upKey.getAction(), upKey.getKeyCode()));
		}
		view(big, R.id.album_appwidgetTop).performClick();
		Host.runUntil(() -> true);
		Intent open = Host.nextStartedActivity();
		while (open.getComponent() == null || !PLAYER.equals(open.getComponent().getPackageName()))
			open = Host.nextStartedActivity();
		assertEquals(PLAYER + ".MainActivity", open.getComponent().getClassName());
	}

	// With a second package installed the list has two rows. Clicking row 0 must finish with
	// RESULT_OK and widget id 9 in the result intent, and the handler that MediaButtonHelper saved
	// must carry the same player id as row 0's PlayerControlBase.
	@Test
	public void configureScreenSavesThePickedPlayer()
	{
		choosePlayer();
		Host.installPlayer("com.maxmpz.audioplayer", null);
		ActivityController<SelectMusicPlayerActivity> screen = configure(9);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, list.getListView().getAdapter().getCount());
		shadowOf(list).clickOnItem(0);
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		assertEquals(9, shadowOf(screen.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals(((com.valrezo.mediaWidget.players.PlayerControlBase) list.getListView().getAdapter().getItem(0)).getPlayerId(),
				MediaButtonHelper.getSelectedHandler(screen.get()).getPlayerId());
	}

	// Without choosePlayer no player is installed, so the dialog title must be the
	// NoSupportedPlayerFound string.
	@Test
	public void configureScreenWithoutPlayersSaysSo()
	{
		configure(9);
		assertEquals(Host.app().getString(R.string.NoSupportedPlayerFound),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	// Calls the service's binder with raw parcels that start with the ISyncrServiceInterface
	// token. Transaction 1 takes title, artist, album and a rating, and its reply is ignored.
	// Transaction 2 takes the same three strings and replies with an exception header followed by
	// the rating. No player is installed, so the round trip depends on the service alone.
	@Test
	public void anotherAppSetsARatingThroughTheBinderAndReadsItBack() throws Exception
	{
		IBinder binder = Robolectric.buildService(RatingsHandlerRetrieverService.class).create().get()
				.onBind(new Intent().setClassName(Host.app(), RatingsHandlerRetrieverService.class.getName()));
		Parcel set = Parcel.obtain();
		set.writeInterfaceToken("com.valrezo.mediaWidget.ISyncrServiceInterface");
		set.writeString("First Song");
		set.writeString("Ann");
		set.writeString("Alpha");
		set.writeInt(3);
		binder.transact(1, set, Parcel.obtain(), 0);
		Parcel query = Parcel.obtain();
		query.writeInterfaceToken("com.valrezo.mediaWidget.ISyncrServiceInterface");
		query.writeString("First Song");
		query.writeString("Ann");
		query.writeString("Alpha");
		Parcel reply = Parcel.obtain();
		binder.transact(2, query, reply, 0);
		// Rewinds the reply so that reading starts at the exception header, whatever position the
		// write left it at.
		reply.setDataPosition(0);
		reply.readException();
		assertEquals(3, reply.readInt());
	}
}
