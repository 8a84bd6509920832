/*
 * Reacts to DownloadManager broadcasts about video downloads. A notification click opens the
 * player when the first clicked id that resolves to both an album and an episode has a usable
 * file; otherwise it opens the system downloads list. A finished download is looked up in the
 * shared database and checked with getOfflineStatus. If the file is usable, a notification that
 * opens the player is posted, then a BtnStatusEvent goes out on the bus.
 */
package com.mideren.mideren.bootstrap.core;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.ui.BtnStatusEvent;
import com.mideren.mideren.bootstrap.ui.VideoPlayActivity;
import com.mideren.mideren.bootstrap.util.Ln;

public class DownloadReceiver extends BroadcastReceiver {

	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// Defaults to 0 when the extra is absent; only the completion branch uses it.
		final long downloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		final long[] downloadIds = intent
				.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
		if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
			if (downloadIds != null) {
				for (final long id : downloadIds) {
					Ln.e("iterate ids: " + id);
					final DownloadInfo downloadInfo = BootstrapApplication.db
							.getDownloadInfo(id);
					if (downloadInfo.episodeInfo != null && downloadInfo.searchVideo != null) {
						final int status = BootstrapApplication.db.getOfflineStatus(
								downloadInfo.searchVideo, downloadInfo.episodeInfo);
						Ln.e("notification click offline status: " + status);
						if (status == 1) {
							context.startActivity(new Intent(context,
									VideoPlayActivity.class)
									.putExtra("video", downloadInfo.episodeInfo)
									.putExtra("album", downloadInfo.searchVideo)
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						} else {
							context.startActivity(new Intent(
									DownloadManager.ACTION_VIEW_DOWNLOADS)
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
						// Stops at the first id that resolves, so later ids from the same click
						// are ignored.
						return;
					}
				}
			}
		} else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			Ln.e("******************download complete " + downloadId);
			final DownloadInfo downloadInfo = BootstrapApplication.db
					.getDownloadInfo(downloadId);
			if (downloadInfo.episodeInfo != null && downloadInfo.searchVideo != null) {
				// getOfflineStatus also deletes the record and file when the download is missing
				// or short, so no notification appears in that case.
				final int status = BootstrapApplication.db.getOfflineStatus(
						downloadInfo.searchVideo, downloadInfo.episodeInfo);
				Ln.e("ACTION_DOWNLOAD_COMPLETE downloadId status:  " + downloadId + " "
						+ status);
				if (status == 1) {
					final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
							.setWhen(System.currentTimeMillis());
					builder.setContentTitle(context.getString(R.string.offlineNow))
							.setContentText(
									downloadInfo.episodeInfo
											.get(2))
							.setSmallIcon(R.drawable.icon001)
							.setTicker(context.getString(R.string.offlineNow));
					final Intent outbound = new Intent(context, VideoPlayActivity.class)
							.putExtra("video", downloadInfo.episodeInfo)
							.putExtra("album", downloadInfo.searchVideo)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The download id, cast to int, is both the PendingIntent request code and the
					// notification id, which gives each download its own notification.
					builder.setContentIntent(PendingIntent.getActivity(context, (int) downloadId,
							outbound, 0));
					final NotificationManager mgr = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mgr.notify((int) downloadId, builder.build());
					Ln.e("******************show complete notification " + downloadId);
					if (BootstrapApplication.BUS != null) {
						BootstrapApplication.BUS.post(new BtnStatusEvent());
					}
				}
			}
		}
	}
}
