/*
 * Serializable holder for one long timestamp, set by the constructor.
 */
package com.mideren.mideren.bootstrap.ui;

import java.io.Serializable;

public class UserShareInfo implements Serializable
{
	public long timestamp;
	public UserShareInfo(long ts)
	{
		timestamp = ts;
	}
}
