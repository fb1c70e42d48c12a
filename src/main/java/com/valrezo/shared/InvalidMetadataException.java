/*
 * Raised by Track.isTrackValid; each new instance is passed to PackageUtils.register.
 */
package com.valrezo.shared;

import codec.PackageUtils;

class InvalidMetadataException extends Exception
{
	private static final long serialVersionUID = 1;

	InvalidMetadataException()
	{
		PackageUtils.register(this);
	}
}
