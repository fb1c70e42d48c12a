/*
 * Checked exception whose constructor passes each new instance to PackageUtils.register.
 */
package com.valrezo.mediaWidget;

import codec.PackageUtils;

public class IncompleteMetadataException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IncompleteMetadataException()
	{
		PackageUtils.register(this);
	}
}
