/*
 * Checked exception passed to PackageUtils.initThrowable; SelectDriveActivity.tryInstall catches
 * it to show its storage-mounted dialog.
 */
package com.valrezo.iSyncr;

import codec.PackageUtils;

public class MountedException extends Exception {
	private static final long serialVersionUID = 1L;
	public MountedException() {
		PackageUtils.initThrowable(this);
	}
}
