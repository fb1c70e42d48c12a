/*
 * Thrown by Track's copy constructor when it is handed a null track.
 */
package com.valrezo.shared;

class IncompleteMetadataException extends InvalidMetadataException
{
	private static final long serialVersionUID = 1L;
}
