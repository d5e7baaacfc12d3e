/*
 * Carries the integer status of a finished sync.
 */
package com.cytatix.sdk;

public class CytatixSyncCompletedEvent 
{
	public int status;
	
	public CytatixSyncCompletedEvent(int status)
	{
		this.status = status;
	}
}
