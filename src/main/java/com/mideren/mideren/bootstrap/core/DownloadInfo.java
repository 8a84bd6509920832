/*
 * Pairs an album with one episode list resolved from a download id.
 */
package com.mideren.mideren.bootstrap.core;

import java.util.ArrayList;

public class DownloadInfo {
	public SearchVideo searchVideo;
	public ArrayList<String> episodeInfo;
}
