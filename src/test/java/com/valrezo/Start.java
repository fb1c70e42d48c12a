/*
 * Manual start-up run. It prepares storage, the media provider and the license binding, opens the
 * launcher through its MAIN intent, and waits for the first alert dialog. Then it prints the
 * visible buttons of the screen and of the dialog, and draws both into one PNG. NATIVE graphics
 * mode is needed for the drawing to produce real pixels.
 */
package com.valrezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a phone would: storage mounted, the media library in place, the store's
 * license server (a stand-in that refuses) bound, the launcher activity opened through the manifest's MAIN intent. Prints what
 * the screen shows and saves it to target/start.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Host.mountStorage();
		Host.installMediaStore();
		Host.installLicenseServer();
		Activity launcher = Host.start(Host.launcherIntent());
		// The dialog appears only after the license check has run in the background, so the looper
		// is run until it exists.
		Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		System.out.println("Buttons:");
		// Only buttons that are shown are printed, in depth-first order of the view tree.
		printButtons(launcher.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog on top: " + shadowOf(dialog).getTitle());
		System.out.println("  " + shadowOf(dialog).getMessage());
		printButtons(dialog.getWindow().getDecorView());

		View screen = launcher.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size; the screen is drawn first and the
		// dialog on top of it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		View box = dialog.getWindow().getDecorView();
		// Centers the dialog. For example, a 480-pixel screen and a 400-pixel dialog give an
		// offset of 40 pixels.
		canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
		box.draw(canvas);
		// The PNG is written at quality 100, and try-with-resources closes the stream even when
		// compress throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static void printButtons(View view)
	{
		// Buttons are printed and not descended into; only ViewGroups are walked further.
		if (view instanceof Button && view.isShown())
			System.out.println("  [" + ((Button) view).getText() + "]");
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				printButtons(group.getChildAt(i));
		}
	}
}
