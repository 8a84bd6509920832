/*
 * Stores album and episode records in SQLite and links episode rows to Android DownloadManager
 * downloads. Episodes travel as string lists: index 0 is the key for the episode and offline
 * tables, index 2 a title, index 3 a numeric sort key, and index 4, when present, the
 * DownloadManager id. Writers such as setAlbum and addOffline store SearchVideo objects and
 * episode lists as strings made by SerializeObject, and readers turn them back into objects.
 * getOfflineStatus combines the stored row, the DownloadManager state and the file on disk. It
 * removes the record and the file through removeOffline when the file is missing or short.
 */
package com.mideren.mideren.bootstrap.core;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mideren.mideren.bootstrap.util.Ln;
import com.mideren.mideren.bootstrap.util.SerializeObject;
import com.github.kevinsawicki.wishlist.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DBData extends DatabaseHelper {

	/**
	 * Obtained once from the constructor's context and used by removeOffline and
	 * getDownloadStatus.
	 */
	private final DownloadManager mgr;

	public DBData(final Context context, final String fileName) {
		// Schema version 8. An existing database with an older stored version goes through
		// onUpgrade, which discards everything.
		super(context, fileName, null, 8);
		mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// album is keyed by page_info, episode by index 0 of a list and holds playback progress,
		// offline holds one row per downloaded episode, and download_info maps DownloadManager ids
		// back to album and episode.
		db.execSQL("CREATE TABLE album (album_id TEXT PRIMARY KEY, progress INT default 0, searchVideo BLOB);");
		db.execSQL("CREATE TABLE episode (video_url TEXT PRIMARY KEY, progress INT);");
		db.execSQL("CREATE TABLE offline (album_id TEXT, video_id TEXT PRIMARY KEY, total_size int default 0, episodeInfo BLOB);");
		db.execSQL("CREATE TABLE download_info (album_id TEXT, video_id TEXT, download_id int PRIMARY KEY);");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		Ln.e("Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Dropping every table loses all progress and offline records; onCreate then rebuilds the
		// current schema.
		db.execSQL("DROP TABLE IF EXISTS album;");
		db.execSQL("DROP TABLE IF EXISTS episode;");
		db.execSQL("DROP TABLE IF EXISTS offline;");
		db.execSQL("DROP TABLE IF EXISTS download_info;");
		onCreate(db);
	}

	public void setAlbum(final SearchVideo searchVideo, final int progress) {
		final SQLiteDatabase db = getWritableDatabase();
		String SQL = null;
		final String album_id = searchVideo.page_info;
		// Progress 0 means keep whatever progress is already stored. The insert-or-ignore creates
		// the row with default progress 0 only if it is absent, and the update then refreshes just
		// the serialized object. Example: a row with progress 37 still has 37 after setAlbum(sv,
		// 0).
		if (progress == 0) {
			final String searchVideoString = SerializeObject.objectToString(searchVideo);
			SQL = String.format(
					"INSERT OR IGNORE INTO %s (album_id,searchVideo) VALUES (?,?);",
					"album");
			db.execSQL(SQL, new Object[] { album_id, searchVideoString });
			SQL = String
					.format("update %s set searchVideo=? where album_id=?;",
							"album");
			db.execSQL(SQL, new Object[] { searchVideoString, album_id });
		} else {
			// Any nonzero progress overwrites the whole row, progress included.
			SQL = String
					.format("REPLACE INTO %s (album_id,progress,searchVideo) VALUES (?,?,?);",
							"album");
			db.execSQL(SQL, new Object[] { album_id, progress,
					SerializeObject.objectToString(searchVideo) });
		}
	}

	/**
	 * Returns null when no row matches. Otherwise it returns the deserialized object with its
	 * progress field set from the progress column, so the column, not the serialized copy, decides
	 * the value returned.
	 */
	public SearchVideo getAlbum(final String album_id) {
		final SQLiteDatabase db = getReadableDatabase();
		final String SQL = String
				.format("select searchVideo,progress from %s WHERE album_id=?;",
						"album");
		final Cursor cursor = db.rawQuery(SQL, new String[] { album_id });
		SearchVideo searchVideo = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				searchVideo = (SearchVideo) SerializeObject.stringToObject(cursor
						.getString(cursor.getColumnIndex("searchVideo")));
				final int progress = cursor.getInt(cursor.getColumnIndex("progress"));
				searchVideo.progress = progress;
			}
			cursor.close();
		}
		return searchVideo;
	}

	/**
	 * Upserts playback progress keyed by index 0 of the list, which must exist or get throws.
	 */
	public void setEpisode(final ArrayList<String> episodeInfo, final int progress) {
		final String video_url = episodeInfo.get(0);
		final SQLiteDatabase db = getWritableDatabase();
		String SQL = null;
		SQL = String
				.format("REPLACE INTO %s (video_url,progress) VALUES (?,?);",
						"episode");
		Ln.e("setEpisode: " + SQL);
		Ln.e("***************************setEpisode: " + video_url + " " + progress);
		db.execSQL(SQL, new Object[] { video_url, progress });
	}

	public int getEpisode(final ArrayList<String> episodeInfo) {
		final String video_url = episodeInfo.get(0);
		final SQLiteDatabase db = getReadableDatabase();
		final String SQL = String.format("select progress from %s WHERE video_url=?;",
				"episode");
		final Cursor cursor = db.rawQuery(SQL, new String[] { video_url });
		// Stays 0 for an episode with no stored row.
		int progress = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				progress = cursor.getInt(cursor.getColumnIndex("progress"));
			}
			cursor.close();
		}
		return progress;
	}

	public void addDownloadInfo(final SearchVideo searchVideo,
			final ArrayList<String> episodeInfo) {
		// A list shorter than five entries carries no download id, so nothing is recorded. Index 4
		// is parsed as an int, so a non-numeric value throws NumberFormatException.
		if (episodeInfo.size() >= 5) {
			final String album_id = searchVideo.page_info;
			final String video_id = episodeInfo.get(0);
			final long download_id = Integer.parseInt(episodeInfo
					.get(4));
			final SQLiteDatabase db = getWritableDatabase();
			final String SQL = String.format(
					"REPLACE INTO %s (album_id,video_id,download_id) VALUES (?,?,?);",
					"download_info");
			Ln.e("addDownloadInfo: " + album_id + " " + video_id + " " + download_id);
			db.execSQL(SQL, new Object[] { album_id, video_id, download_id });
		}
	}

	/**
	 * Resolves a DownloadManager id to its album through getAlbum and to its stored episode list
	 * through getOfflineEpisodeInfo. With no matching row both fields stay null, which callers
	 * test before use; with several rows the last one read wins. The episode list can itself be
	 * null when the offline row is gone.
	 */
	public DownloadInfo getDownloadInfo(final long download_id) {
		final SQLiteDatabase db = getReadableDatabase();
		final String SQL = String.format(
				"select album_id,video_id from %s where download_id=%d;",
				"download_info", download_id);
		final Cursor cursor = db.rawQuery(SQL, null);
		final DownloadInfo downloadInfo = new DownloadInfo();
		SearchVideo searchVideo;
		while (cursor.moveToNext()) {
			final String album_id = cursor.getString(cursor.getColumnIndex("album_id"));
			final String video_id = cursor.getString(cursor.getColumnIndex("video_id"));
			searchVideo = getAlbum(album_id);
			downloadInfo.searchVideo = searchVideo;
			final ArrayList<String> episodeInfo = new ArrayList<String>();
			episodeInfo.add(video_id);
			final ArrayList<String> episodeInfoDB = getOfflineEpisodeInfo(episodeInfo).episodeInfo;
			downloadInfo.episodeInfo = episodeInfoDB;
		}
		cursor.close();
		Ln.e("getDownloadInfo: " + download_id);
		return downloadInfo;
	}

	/**
	 * Records the download id first, then makes sure an offline row exists. After that at most one
	 * update runs, and a nonzero total_size takes precedence over refreshing the list. Example: id
	 * 42 with total_size 0 rewrites episodeInfo, while total_size 1000 only sets total_size, even
	 * when an id is present.
	 */
	public void addOffline(final SearchVideo searchVideo,
			final ArrayList<String> episodeInfo, final int total_size) {
		final String album_id = searchVideo.page_info;
		addDownloadInfo(searchVideo, episodeInfo);
		final String video_id = episodeInfo.get(0);
		String SQL = null;
		Object[] args = null;
		final SQLiteDatabase db = getWritableDatabase();
		long download_id = 0;
		if (episodeInfo.size() >= 5) {
			download_id = Integer.parseInt(episodeInfo.get(4));
		}
		SQL = String
				.format("insert or ignore INTO %s (album_id,video_id,total_size,episodeInfo) VALUES (?,?,?,?);",
						"offline");
		db.execSQL(SQL, new Object[] { album_id, video_id,
				total_size, SerializeObject.objectToString(episodeInfo) });
		SQL = null;
		Ln.e("********download_id: " + download_id);
		if (download_id != 0) {
			SQL = String
					.format("update %s set episodeInfo=? where video_id=?;",
							"offline");
			args = new Object[] { SerializeObject.objectToString(episodeInfo), video_id };
		}
		if (total_size != 0) {
			SQL = String.format("update %s set total_size=? where video_id=?;",
					"offline");
			args = new Object[] { total_size, video_id };
			Ln.e("****update total_size: " + total_size);
		}
		Ln.e("addOffline: " + album_id + " " + video_id);
		if (SQL != null) {
			db.execSQL(SQL, args);
		}
	}

	/**
	 * Removes the DownloadManager entry when index 4 holds an id, deletes the offline row, then
	 * deletes the video file at the path Constants.getVideoPath builds from the list.
	 */
	public void removeOffline(final ArrayList<String> episodeInfo) {
		final String video_id = episodeInfo.get(0);
		if (episodeInfo.size() >= 5) {
			final long download_id = Integer.parseInt(episodeInfo
					.get(4));
			mgr.remove(download_id);
			Ln.e("removeOffline:invoke downloadmanger remove");
		}
		final SQLiteDatabase db = getWritableDatabase();
		final String SQL = String.format("delete from %s where video_id=?;",
				"offline");
		db.execSQL(SQL, new Object[] { video_id });
		new File(Constants.getVideoPath(episodeInfo)).delete();
	}

	/**
	 * Each offline episode of the album goes through removeOffline; the album row itself is not
	 * deleted here.
	 */
	public void removeAlbum(final SearchVideo searchVideo) {
		Ln.e("****removeAlbum: ");
		final AlbumInfo albumInfo = getOfflineAlbumInfo(searchVideo);
		for (final ArrayList<String> episodeInfo : albumInfo.infos) {
			removeOffline(episodeInfo);
			Ln.e("****remove: " + episodeInfo.get(3));
		}
	}

	/**
	 * Lists albums that have at least one offline row, deserialized from the album table. An album
	 * with offline rows but no album row does not appear.
	 */
	public List<SearchVideo> getOfflineAlbumList() {
		final SQLiteDatabase db = getReadableDatabase();
		final String SQL = String
				.format("select searchVideo from %s where album_id in (select distinct album_id from %s);",
						"album", "offline");
		Ln.e("getOfflineList: " + SQL);
		final Cursor cursor = db.rawQuery(SQL, null);
		List<SearchVideo> videoList = new ArrayList<SearchVideo>();
		SearchVideo searchVideo;
		while (cursor.moveToNext()) {
			searchVideo = (SearchVideo) SerializeObject.stringToObject(cursor
					.getString(cursor.getColumnIndex("searchVideo")));
			videoList.add(searchVideo);
		}
		cursor.close();
		Ln.e("getOfflineAlbumList: " + videoList.size());
		return videoList;
	}

	/**
	 * Collects the album's stored episode lists from the offline table and sorts them by index 3.
	 * album_id is set to an empty string, and video_id carries the page info.
	 */
	public AlbumInfo getOfflineAlbumInfo(final SearchVideo searchVideo) {
		final String album_id = searchVideo.getPageInfo();
		final SQLiteDatabase db = getReadableDatabase();
		final String SQL = String.format(
				"select episodeInfo from %s where album_id=?;",
				"offline");
		Ln.e("getOfflineAlbumInfo: " + SQL);
		final Cursor cursor = db.rawQuery(SQL, new String[] { album_id });
		final AlbumInfo albumInfo = new AlbumInfo();
		while (cursor.moveToNext()) {
			final ArrayList<String> episodeInfo = (ArrayList<String>) SerializeObject
					.stringToObject(cursor.getString(cursor
							.getColumnIndex("episodeInfo")));
			albumInfo.infos.add(episodeInfo);
		}
		cursor.close();
		albumInfo.album_id = "";
		albumInfo.title = searchVideo.getTitleInfo();
		albumInfo.video_id = searchVideo.getPageInfo();
		Ln.e("getOfflineAlbumInfo: " + albumInfo.infos.size());
		// Orders episodes by the numeric value stored at index 3
		class Sort implements Comparator<ArrayList<String>> {
			@Override
			public int compare(ArrayList<String> e1, final ArrayList<String> e2) {
				return Integer.valueOf(e1.get(3)).compareTo(Integer.valueOf(e2.get(3)));
			}
		}
		
		// Sorting is numeric: "9" comes before "10", where string order would put "10" first. A
		// non-numeric index 3 throws NumberFormatException.
		Collections.sort(albumInfo.infos, new Sort());
		return albumInfo;
	}

	/**
	 * video_id is the primary key, so the loop sees at most one row. With none, episodeInfo stays
	 * null and total_size stays 0.
	 */
	public EpisodeInfo getOfflineEpisodeInfo(final ArrayList<String> episodeInfo) {
		final String video_url = episodeInfo.get(0);
		final SQLiteDatabase db = getReadableDatabase();
		final String SQL = String.format(
				"select episodeInfo,total_size from %s where video_id=?;",
				"offline");
		final Cursor cursor = db.rawQuery(SQL, new String[] { video_url });
		final EpisodeInfo episodeInfoDB = new EpisodeInfo();
		while (cursor.moveToNext()) {
			episodeInfoDB.episodeInfo = (ArrayList<String>) SerializeObject
					.stringToObject(cursor.getString(cursor
							.getColumnIndex("episodeInfo")));
			episodeInfoDB.total_size = cursor
					.getInt(cursor.getColumnIndex("total_size"));
		}
		cursor.close();
		return episodeInfoDB;
	}

	/**
	 * Returns a DownloadManager status, or -9998 for a null list. It returns -9999 when the list
	 * has no index 4 or when any exception occurs in the block, such as reading from an empty
	 * cursor.
	 */
	public int getDownloadStatus(final ArrayList<String> episodeInfo) {
		int status = -9999;
		if (episodeInfo == null) {
			status = -9998;
			return status;
		}
		Cursor cursor = null;
		try {

			if (episodeInfo.size() < 5) {
				return status;
			}
			final long download_id = Integer.parseInt(episodeInfo
					.get(4));
			Ln.e("get getDownloadStatus download_id " + download_id);
			cursor = mgr
					.query(new DownloadManager.Query().setFilterById(download_id));
			cursor.moveToFirst();
			if (cursor != null) {
				status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			} else {
				Ln.e("get status c==null ");
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return status;
	}

	/**
	 * Returns -2 for an active download, -1 after removing a missing or short file, and 1 for a
	 * usable file. The status is read from the stored list because that list holds the id. With no
	 * offline row that list is null, the status is -9998, and the episode is not treated as
	 * active.
	 */
	public int getOfflineStatus(final SearchVideo searchVideo,
			final ArrayList<String> episodeInfo) {
		int status;
		final String video_url = episodeInfo.get(0);
		final String video_id = episodeInfo.get(1);
		final String video_title = episodeInfo.get(2);
		final String folderId = episodeInfo.get(3);
		final String video_path = Constants.getVideoPath(episodeInfo);
		final File file = new File(video_path);
		final boolean exist = file.exists();
		final EpisodeInfo episodeInfoDB = getOfflineEpisodeInfo(episodeInfo);
		status = getDownloadStatus(episodeInfoDB.episodeInfo);
		if (status == DownloadManager.STATUS_PAUSED
				|| status == DownloadManager.STATUS_PENDING
				|| status == DownloadManager.STATUS_RUNNING) {
			return -2;
		}
		if (!exist) {
			removeOffline(episodeInfo);
			status = -1;
		} else {
			// A file under four fifths of the recorded size counts as incomplete. Example:
			// total_size 1000 gives 1000/5*4 = 800, so a 799-byte file is removed. While
			// total_size is still 0, any nonempty file passes.
			if (file.length() == 0 || file.length() < episodeInfoDB.total_size / 5 * 4) {
				Ln.e("file is not downloaded completely,file delete");
				removeOffline(episodeInfo);
				status = -1;
			} else {
				// Re-registers the episode with size 0, so the size already stored is not
				// overwritten.
				addOffline(searchVideo, episodeInfo, 0);
				status = 1;

			}
		}
		return status;
	}
}
