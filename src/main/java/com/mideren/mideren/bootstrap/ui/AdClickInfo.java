/*
 * Serializable value holding one click time in a public timestamp field.
 */
package com.mideren.mideren.bootstrap.ui;

import java.io.Serializable;

public class AdClickInfo implements Serializable {
	public long timestamp;
	public AdClickInfo(long timestamp){
		this.timestamp = timestamp;
	}
}
