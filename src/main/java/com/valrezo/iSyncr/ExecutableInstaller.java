/*
 * Writes, checks and removes license files on the drives named by the install selection. install
 * writes the hex form of AppState.checksum into each selected file; isInstallNeeded and verify
 * compare the files with it through isInstalled; cleanupExpired deletes them on a lite build once
 * its trial window has passed.
 */
package com.valrezo.iSyncr;

import android.content.Context;

import com.valrezo.automount.UmsSettings;
import com.valrezo.mediaWidget.MediaButtonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs iSyncr for the desktop program: a license file holding the installation checksum
 * (AppState.checksum, read as Launcher reads it where it is missing) in the syncr folder of each
 * drive the install selection names.
 */
public class ExecutableInstaller
{
	/**
	 * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, computed as a long so it cannot
	 * overflow an int.
	 */
	private static final long TRIAL_MILLIS = 7 * 24 * 60 * 60 * 1000L;

	private final Context context;

	public ExecutableInstaller(Context context)
	{
		this.context = context;
	}

	/**
	 * 1 (SD card) is the secondary drive, 2 (internal) the primary one, 3 both; 4 and no choice
	 * name none.
	 */
	private List<File> selectedLicenseFiles()
	{
		// Selection 3 gives two files, 1 or 2 one, anything else none.
		List<File> files = new ArrayList<File>();
		int selection = MediaButtonHelper.getInstallSelection(context);
		if (selection == 1 || selection == 3)
			files.add(LibraryFiles.getInternalLicenseFile(context));
		if (selection == 2 || selection == 3)
			files.add(LibraryFiles.getLicenseFile(context));
		return files;
	}

	private static boolean isInstalled(File file)
	{
		try
		{
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try
			{
				// Reads the whole file; it counts as installed only when its text equals the
				// checksum's hex string, and any read error counts as not installed.
				byte[] data = new byte[(int) in.length()];
				in.readFully(data);
				return new String(data).equals(LibraryFiles.bytesToHex(AppState.checksum));
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Writes the license file on each selected drive; unless force is set, files already in place
	 * are kept. Returns false when there is nothing to install or a write fails. Storage that is
	 * missing, or a syncr folder that can't be written, throws MountedException.
	 */
	public boolean install(boolean force) throws MountedException
	{
		if (UmsSettings.isHoneycombOrLater())
			MediaButtonHelper.markHoneycombDevice(context);
		// Storage is checked before anything is read or written, so a missing mount throws rather
		// than returning false.
		if (!StorageLocator.isStorageAvailable())
			throw new MountedException();
		List<File> files = selectedLicenseFiles();
		// The checksum is loaded once and kept in AppState; a failed read leaves it null, and
		// install then returns false.
		if (AppState.checksum == null)
		{
			try
			{
				AppState.checksum = Launcher.readChecksum(context);
			}
			catch (Exception e)
			{
			}
		}
		if (files.isEmpty() || AppState.checksum == null)
			return false;
		boolean written = true;
		for (File file : files)
		{
			File dir = file.getParentFile();
			dir.mkdirs();
			// Checked drive by drive, so a throw part way leaves files already written on earlier
			// drives.
			if (!dir.canWrite())
				throw new MountedException();
			// Without force, a file that already holds the right checksum is left alone.
			if (force || !isInstalled(file))
			{
				try
				{
					FileOutputStream out = new FileOutputStream(file);
					try
					{
						out.write(LibraryFiles.bytesToHex(AppState.checksum).getBytes());
					}
					finally
					{
						out.close();
					}
				}
				catch (IOException e)
				{
					// A failed write makes the result false, but the loop goes on to the other
					// drives.
					written = false;
				}
			}
		}
		return written;
	}

	/**
	 * True when no drive was chosen yet, or a selected drive lacks its license file.
	 */
	public boolean isInstallNeeded()
	{
		// No selection yet (below 1) counts as needed; selection 4 gives no files and so counts as
		// not needed.
		if (MediaButtonHelper.getInstallSelection(context) < 1)
			return true;
		for (File file : selectedLicenseFiles())
		{
			if (!isInstalled(file))
				return true;
		}
		return false;
	}

	/**
	 * True when every selected drive holds its license file; with repair, missing ones are written
	 * first.
	 */
	public boolean verify(boolean repair)
	{
		try
		{
			if (repair)
				install(false);
		}
		catch (MountedException e)
		{
			return false;
		}
		// The empty check makes verify false for selection 4, where isInstallNeeded alone would
		// report everything in place.
		return !selectedLicenseFiles().isEmpty() && !isInstallNeeded();
	}

	/**
	 * A full build never expires and returns false, so its license is checked. A lite build whose
	 * trial has run out (seven days after its first start) loses its license files and returns
	 * true.
	 */
	public boolean cleanupExpired()
	{
		if (context.getResources().getBoolean(R.bool.is_full_version))
			return false;
		// The window ends TRIAL_MILLIS after getLastPlayDate's time; the comparison is strict, so
		// at exactly that moment the trial has not yet expired.
		boolean expired = System.currentTimeMillis() > MediaButtonHelper.getLastPlayDate(context) + TRIAL_MILLIS;
		if (expired)
		{
			LibraryFiles.getLicenseFile(context).delete();
			LibraryFiles.getInternalLicenseFile(context).delete();
		}
		return expired;
	}
}
