/*
 * One process-wide flag, false here, for how rule summaries are ordered.
 */
package com.valrezo.iSyncr;

/**
 * How a rule's summary reads. Some languages put the value before the operation; this one does
 * not.
 */
public class DisplayOptions
{
	public static boolean valueBeforeOperation = false;
}
