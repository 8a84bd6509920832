/*
 * Holds a stored episode list and its recorded download size in bytes.
 */
package com.mideren.mideren.bootstrap.core;

import java.util.ArrayList;

public class EpisodeInfo {
	public int total_size;
	public ArrayList<String> episodeInfo;

}
