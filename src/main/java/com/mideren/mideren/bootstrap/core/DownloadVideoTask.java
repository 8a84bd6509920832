/*
 * Downloads a batch of episodes off the UI thread. For each episode, doInBackground gets a
 * download URL from the service and passes it to DownloadVideo, which enqueues a DownloadManager
 * request and records it in the shared database; points are then spent. Episodes that throw are
 * collected, and their titles are joined into a message. DownloadVideo also starts a thread that
 * polls for the total size. doInBackground must run first, because it sets the DownloadManager and
 * event fields the other methods read.
 */
package com.mideren.mideren.bootstrap.core;

import android.accounts.AccountsException;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.ui.BtnStatusEvent;
import com.mideren.mideren.bootstrap.ui.DownloadEvent;
import com.mideren.mideren.bootstrap.util.Comm;
import com.mideren.mideren.bootstrap.util.Ln;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadVideoTask extends AsyncTask<DownloadEvent, Integer, String> {
	protected BootstrapServiceProvider serviceProvider;
	private DownloadManager mgr;
	/**
	 * Id of the most recent enqueue; -1 until a request has been queued.
	 */
	private long lastDownload = -1L;
	private SearchVideo searchVideo;
	private DownloadEvent downloadEvent;
	private Context context;

	void DownloadVideo(final String downloadUrl, final ArrayList<String> episodeInfo) {
		final Uri uri = Uri.parse(downloadUrl);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				.mkdirs();
		final String video_url = episodeInfo.get(0);
		final String video_id = episodeInfo.get(1);
		String video_title = episodeInfo.get(2);
		final DownloadManager.Request req = new DownloadManager.Request(uri);
		final File dest_file = new File(Constants.getVideoPath(episodeInfo));
		// Checked before enqueueing: 1 (usable file) and -2 (active download) are both skipped.
		// For -1, getOfflineStatus has already removed the stale record and file.
		final int status = BootstrapApplication.db.getOfflineStatus(searchVideo,
				episodeInfo);
		Ln.e("video play offline status: " + status);
		if (status == 1 || status == -2) {
			Ln.e("file is already downloaded or downloading");
			return;
		}
		req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
				.setVisibleInDownloadsUi(true)
				.setAllowedOverRoaming(false)
				.setTitle(video_title)
				.setDescription(video_title)
				.addRequestHeader("User-Agent",
						"Mozilla/5.0 (Windows NT 5.2; rv:2.0.1) Gecko/20100101 Firefox/4.0.1")
				.setDestinationUri(Uri.fromFile(dest_file));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
		}
		lastDownload = mgr.enqueue(req);
		final long download_id = lastDownload;
		// index 4 holds the DownloadManager id of the episode
		if (episodeInfo.size() == 4) {
			// A four-entry list gets the id appended, and a longer list has index 4 replaced, so a
			// re-download points at the new id.
			episodeInfo.add(String.valueOf(lastDownload));
			Ln.e("add download_id: " + lastDownload);
		} else if (episodeInfo.size() > 4) {
			episodeInfo.set(4, String.valueOf(lastDownload));
			Ln.e("modify download_id: " + lastDownload);
		}
		// Saved with size 0 so that the list with its new id is written; the polling thread fills
		// in the size later.
		BootstrapApplication.db.addOffline(downloadEvent.searchVideo, episodeInfo, 0);
		Ln.e("lastDownload: " + lastDownload + " " + downloadUrl);
		// Triggers onProgressUpdate on the UI thread, which posts a BtnStatusEvent.
		publishProgress(0);
		// Polls every 4 s until DownloadManager reports a nonnegative size for this episode's own
		// download, then stores it.
		// getDownloadTotalSize gives -9999 once the download is removed or has failed, which ends
		// the polling without storing a size.
		final Runnable r = new Runnable() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				try {
					int total_size = -1;
					do {
						Thread.sleep(4 * 1000);
						total_size = getDownloadTotalSize(download_id);
						Ln.e("************get total_size: " + total_size);
						if (total_size == -9999)
							return;
					} while (total_size < 0);
					Ln.e("*************set total_size: " + total_size);
					BootstrapApplication.db.addOffline(downloadEvent.searchVideo,
							episodeInfo, total_size);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(r).start();
	}

	/**
	 * Returns -9999 when DownloadManager has no row for the id, or the download failed.
	 */
	public int getDownloadTotalSize(final long download_id) {
		final Cursor c = mgr
				.query(new DownloadManager.Query().setFilterById(download_id));
		int total_size = -9999;
		if (c != null && c.moveToFirst()
				&& c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED) {
			// DownloadManager reports -1 here until the size is known, which keeps the polling
			// loop waiting.
			total_size = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
		}
		if (c != null)
			c.close();
		return total_size;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	protected String doInBackground(final DownloadEvent... params) {
		// Only the first event is used.
		downloadEvent = params[0];
		context = downloadEvent.context;
		searchVideo = downloadEvent.searchVideo;
		mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadEvent.downloads.size();
		final ArrayList<ArrayList<String>> failureList = new ArrayList<ArrayList<String>>();
		for (final ArrayList<String> episodeInfo : downloadEvent.downloads) {
			final String video_url = episodeInfo.get(0);
			final String video_id = episodeInfo.get(1);
			final String title = episodeInfo.get(2);
			Ln.e(video_url + " " + title);
			try {
				serviceProvider = new BootstrapServiceProvider();
				final VideoUrlInfo videoUrlInfo = serviceProvider
						.getServiceWithoutAuth()
						.getVideoUrl(video_url);
				final String downloadUrl = videoUrlInfo.getDownloadUrl().get(0);
				Ln.e(videoUrlInfo.getDownloadUrl() + "**********" + downloadUrl);
				DownloadVideo(downloadUrl, episodeInfo);
				// Points are spent only after DownloadVideo returns normally. An exception thrown
				// earlier puts the episode in failureList instead.
				Comm.spendPoints(context, BootstrapApplication.loginInfo.getDownloadCost(),
						null);
			} catch (IOException | AccountsException e) {
				e.printStackTrace();
				failureList.add(episodeInfo);
			} catch (Exception e) {
				e.printStackTrace();
				failureList.add(episodeInfo);
			}
		}
		String msg = "";
		// The message lists only failed titles, separated by spaces. It stays empty when every
		// episode succeeded, and onPostExecute then shows nothing.
		if (failureList.size() > 0) {
			for (final ArrayList<String> episodeInfo : failureList) {
				final String video_url = episodeInfo.get(0);
				final String video_id = episodeInfo.get(1);
				final String title = episodeInfo.get(2);
				msg += title + " ";
			}
		}
		if (msg.length() > 0) {
			msg = "泪奔,以下视频不提供下载： " + msg + " 没有扣除相应积分";
		}
		return msg;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	protected void onProgressUpdate(final Integer... values) {
		if (BootstrapApplication.BUS != null) {
			BootstrapApplication.BUS.post(new BtnStatusEvent());
		}
		Ln.e("********** onProgressUpdate post BtnStatusEvent");
	}

	@SuppressWarnings("synthetic-access")
	@Override
	protected void onPostExecute(final String result) {
		// context is still null if doInBackground never set it.
		if (context != null && result.length() > 0) {
			Comm.make_toast(context, result, R.color.toast_background);
		}
	}
}
