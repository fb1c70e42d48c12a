/*
 * Finds storage directories by probing fixed paths: emmc mount points, subfolders of the platform
 * external storage directory that sit on another volume, and top-level removable card paths.
 * Results are cached in static fields. The availability flags keep only a true result, primaryDir
 * is recomputed while it is null or still the external storage fallback, and secondaryDir stays
 * fixed once set. isMounted, which reads the platform's external storage state, gates most checks.
 */
package com.valrezo.iSyncr;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageLocator {
	private static File writableDir = null;

	private static final File[] emmcDirs = { new File("/mnt/emmc"),
			new File("/emmc") };
	public static final File externalStorage = Environment
			.getExternalStorageDirectory();
	private static final File[] sdCardDirs = { new File(externalStorage + "/sd"),
			new File(externalStorage + "/external_sd"), new File(externalStorage + "/sdcard"),
			new File(externalStorage + "/_ExternalSD"),
			new File(externalStorage + "/sdcard-disk0") };
	public static final File[] externalSdDirs = { new File("/sdcard-ext"),
			new File("/sdcard2"), new File("/Removable/MicroSD/"),
			new File("/mnt/external_sd"), new File("/mnt/external1") };
	private static Boolean storageAvailable = null;
	private static Boolean externalExists = null;
	private static File primaryDir = null;
	private static File secondaryDir = null;
	private static final String[] mediaFolders = { "DCIM", "100Media",
			"IMPORTED" };

	public static boolean isEmmcWritable() {
		boolean writable = false;
		for (File emmc : emmcDirs) {
			if (emmc.exists() && emmc.canWrite()) {
				// Records the first writable emmc path, which getPrimaryDir later uses.
				writableDir = emmc;
				writable = true;
				break;
			}
		}
		return writable;
	}

	// Compares total sizes to tell whether the file lies on another volume
	private static boolean isDifferentVolume(File file) {
		StatFs fs = new StatFs(externalStorage.getPath());
		// Casting before multiplying keeps the product in long. For example, 4096-byte blocks
		// times 1,000,000 blocks is 4,096,000,000, past the int maximum.
		long external = (long) fs.getBlockSize() * fs.getBlockCount();

		StatFs fs2 = new StatFs(file.getPath());
		long other = (long) fs2.getBlockSize() * fs2.getBlockCount();

		boolean different = external != other;
		return different;
	}

	public static boolean isFullyMounted() {
		boolean fullbandwidth = isSdStorageAvailable()
				&& isExternalPresent()
				&& StorageLocator.findWritableSdCard() != null;
		return fullbandwidth;
	}

	public static boolean isMounted() {
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		return mounted;
	}

	public static boolean isStorageAvailable() {
		if (isEmmcWritable()) {
			return true;
		} else
			return isMounted();
	}

	public static boolean isSdStorageAvailable() {
		// A cached true is returned at once, while a cached false or a missing value is
		// recomputed. Writable emmc counts as SD storage. When storage is unmounted the method
		// returns false without caching, so the next call checks again.
		if (storageAvailable == null || !storageAvailable) {
			if (hasEmmcStorage())
				storageAvailable = true;
			else if (!isMounted()) {
				return false;
			} else if (hasExternalSdDir()
					|| StorageLocator.findWritableSdCard() != null) {
				storageAvailable = true;
			} else {
				storageAvailable = false;
			}
		}
		return storageAvailable;
	}

	public static boolean isExternalPresent() {
		// Only a true result is kept. When storage is unmounted, false is returned without
		// caching.
		if (externalExists == null || !externalExists) {
			if (!isMounted()) {
				return false;
			}
			externalExists = StorageLocator.externalStorage.exists();
		}
		return externalExists;
	}

	public static File getPrimaryDir() {
		// Recomputed while null or equal to externalStorage, so a writable emmc found later
		// replaces the fallback. With no storage available it stays as it was, possibly null.
		if (primaryDir == null
				|| primaryDir.equals(StorageLocator.externalStorage)) {
			if (isStorageAvailable()) {
				if (hasEmmcStorage())
					primaryDir = writableDir;
				else
					primaryDir = StorageLocator.externalStorage;
			}
		}
		return primaryDir;
	}

	public static File getSecondaryDir() {
		// Set once, and only while storage is mounted. It takes the first writable path from
		// externalSdDirs, else a writable SD subfolder on another volume, else externalStorage. It
		// stays null until a call made while mounted sets it.
		if (secondaryDir == null) {
			if (isMounted()) {
				if (isSdStorageAvailable()) {
					if (hasExternalSdDir()) {
						secondaryDir = findExternalSdDir();
					} else {
						File f = findWritableSdCard();
						if (f != null) {
							secondaryDir = f;
						} else {
							secondaryDir = StorageLocator.externalStorage;
						}
					}
				} else {
					secondaryDir = StorageLocator.externalStorage;
				}
			}
		}
		return secondaryDir;
	}

	private static File findWritableSdCard() {
		if (isExternalPresent()) {
			for (File dir : sdCardDirs) {
				// A subfolder whose total size equals that of externalStorage counts as the same
				// volume and is skipped.
				if (dir != null && dir.exists() && dir.canWrite()
						&& isDifferentVolume(dir))
					return dir;
			}
		}
		return null;
	}

	private static boolean hasEmmcStorage() {
		return isEmmcWritable();
	}

	private static boolean hasExternalSdDir() {
		return findExternalSdDir() != null;
	}

	private static File findExternalSdDir() {
		File rv = null;
		for (File sdDir : externalSdDirs) {
			if (sdDir.exists()) {
				try {
					// canWrite may throw SecurityException. Such a path is skipped and the search
					// continues in list order.
					if (sdDir.canWrite()) {
						rv = sdDir;
						break;
					}
				} catch (Exception ex) {
				}
			}
		}
		return rv;
	}
}
