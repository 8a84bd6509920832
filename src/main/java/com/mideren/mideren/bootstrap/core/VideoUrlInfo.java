/*
 * Holds a video's playable URLs as lists of fragment URLs, plus a local path when built from
 * episode info. Each getter picks one list by its own priority: the offline path first, then the
 * first non-empty list among high, mp4 and m3u8, or null if none qualifies.
 */
package com.mideren.mideren.bootstrap.core;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoUrlInfo implements Serializable {
	private static final long serialVersionUID = -7495897652017488896L;
	protected FetchUrlData fetch_url_data;
	protected ArrayList<String> url_high;
	protected ArrayList<String> mp4_url;
	protected ArrayList<String> m3u8_url;
	protected ArrayList<String> flv_url;
	protected ArrayList<String> vid;
	
	/**
	 * When set, it holds one local path and takes priority in every getter.
	 */
	private ArrayList<String> offlineInfo = null; //保存离线集数的地址，表示从离线存储中取得。
	public VideoUrlInfo() {
		super();
	}
	
	public VideoUrlInfo(ArrayList<String> episodeInfo) {
		super();
		offlineInfo = new ArrayList<String>();
		offlineInfo.add(Constants.getVideoPath(episodeInfo));
	}

	public FetchUrlData getFetchUrlData() {
		return fetch_url_data;
	}
	
	// 如果一个视频被分成多段，可以返回一个数组
	public ArrayList<String> getDownloadUrl(){
		if (offlineInfo != null){
			return offlineInfo;
		}
		else if (url_high != null && url_high.size() > 0) {
			return url_high;
		}
		else if (mp4_url != null && mp4_url.size() > 0) {
			return mp4_url;
		}
		else 
			return null;
	}
	
	public ArrayList<String> getVideoUrl() {
		if (offlineInfo != null) {
			return offlineInfo;
		}
		else if (url_high != null && url_high.size() > 0) {
			return url_high;
		} 
		else if (mp4_url != null && mp4_url.size() > 0) {
			return mp4_url;
		} 
		else if (m3u8_url != null && m3u8_url.size() > 0) {
			return m3u8_url;
		}
		else
			return null;
	}
	
	/**
	 * If both url_high and m3u8_url are non-empty, this returns m3u8_url while getVideoUrl returns
	 * url_high.
	 */
	public ArrayList<String> getM3U8VideoUrl(){
		if (offlineInfo != null) {
			return offlineInfo;
		}
		else if (m3u8_url != null && m3u8_url.size() > 0) {
			return m3u8_url;
		} else if (url_high != null && url_high.size() > 0) {
			return url_high;
		} else if (mp4_url != null && mp4_url.size() > 0) {
			return mp4_url;
		}
		else
			return null;
	}
	
	@Override
	public String toString() {
		return "VideoUrlInfo";
	}
}
