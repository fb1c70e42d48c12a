/*
 * A Throwable rather than an Exception, so catch (Exception) blocks do not catch it; each instance
 * is passed to PackageUtils.initThrowable.
 */
package com.valrezo.iSyncr;

import codec.PackageUtils;

public class MediaScannerRunningError extends Throwable {
	private static final long serialVersionUID = 1L;

	public MediaScannerRunningError() {
		PackageUtils.initThrowable(this);
	}
}
