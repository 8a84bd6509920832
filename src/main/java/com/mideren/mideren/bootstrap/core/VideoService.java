/*
 * Runs as a sticky background service that owns one MediaPlayer and drives it from Otto bus
 * events. A VideoUrlInfo event chooses the fragment URL list and starts the first fragment,
 * VideoControlEvent changes the play state, SurfaceEvent attaches the display and a controller,
 * and ResetPlayerEvent replaces the player. isPrepared, isStopped and requested_state carry player
 * state across the asynchronous callbacks, so a pause or stop asked for during loading is applied
 * later in onVideoSizeChanged. Episode progress is read from the database in onPrepared and
 * written on pause and on completion, and fragments play in order until MediaPlayerCompletionEvent
 * is posted.
 */
package com.mideren.mideren.bootstrap.core;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceHolder;

import cn.android.vip.feng.devinfo.DevOnlyInfo;
import cn.android.vip.feng.devlistener.DevListener;
import cn.android.vip.feng.devmain.DevInstance;

import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.ui.ChangePromptIconEvent;
import com.mideren.mideren.bootstrap.ui.DownloadEvent;
import com.mideren.mideren.bootstrap.ui.view.VideoControllerView;
import com.mideren.mideren.bootstrap.util.Comm;
import com.mideren.mideren.bootstrap.util.Ln;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsChangeNotify;
import net.youmi.android.offers.PointsManager;

public class VideoService extends Service implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, DevListener, PointsChangeNotify {

	@Inject
	protected Bus BUS;
	@Inject
	NotificationManager notificationManager;
	private MediaPlayer mediaPlayer;
	/**
	 * URLs of the current video's fragments, picked in playVideo; video_fragment_idx indexes into
	 * it.
	 */
	private ArrayList<String> videoUrlList;
	/**
	 * Key for saved progress in the episode database; replaced by setEpisodeInfo, or by
	 * changeState when its event carries one.
	 */
	private ArrayList<String> episodeInfo;
	private VideoUrlInfo videoUrlInfo;
	private VideoControlEvent videoControlEvent;
	/**
	 * Set to 0 by onPlayVideo and raised by onCompletion; it must stay below videoUrlList.size()
	 * when playVideo runs.
	 */
	private int video_fragment_idx;

	/**
	 * True only from onPrepared until the next playVideo, initPlayer or restart after a stop;
	 * pauseVideo and startVideo check it.
	 */
	private boolean isPrepared = false;
	/** A stopped player has to be prepared again before it can start. */
	private boolean isStopped = false;
	/**
	 * Last requested state: -1 for a new video, 0 after a surface is attached, otherwise the
	 * VideoControlEvent state; onVideoSizeChanged reads it.
	 */
	private int requested_state = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void init_ad() {
		OffersManager.getInstance(this).onAppLaunch();
	}
	void exit_ad() {
		OffersManager.getInstance(this).onAppExit();
	}
	
	private Context context;
	private DevInstance devInstance;
	private Thread idleThread;
	@Override
	public void onCreate() {
		super.onCreate();
		// Injection has to come before register, because BUS is null until then.
		BootstrapApplication.getInstance().inject(this);
		BUS.register(this);
		Log.e("VideoService", "service onCreate");

		initPlayer();
		
		context = getApplicationContext();

		// 后台空转线程，每2秒休眠一次，onDestroy 时结束
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Sleeps in two-second steps until onDestroy interrupts it; the interrupt ends
				// sleep and the thread returns.
				while (true) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		idleThread = new Thread(r);
		idleThread.start();
		init_ad();
		
		// 添加积分变化接口
		PointsManager.getInstance(this).registerNotify(this);
		
		devInstance = Comm.init_mobile7_ad(context);
		// Routes the onDev callbacks below to this service; onDestroy clears the listener again.
		DevInstance.getInstance().setOnDevListener(this);
	}

	@Override
	public void onDestroy() {
		BUS.unregister(this);
		Log.e("VideoService", "service onDestory");
		idleThread.interrupt();
		DevInstance.getInstance().setOnDevListener(null);
		// mediaPlayer is null after this, so it must run after every other use of the player.
		mediaPlayer.release();
		mediaPlayer = null;
		exit_ad();
		super.onDestroy();
		PointsManager.getInstance(this).unRegisterNotify(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets Android recreate the service if the system kills it.
		return START_STICKY;
	}

	@Subscribe
	public void downloadVideo(DownloadEvent event) {
		// The event gets the application context before DownloadVideoTask runs it.
		event.context = context;
		new DownloadVideoTask().execute(event);
	}

	@Subscribe
	public void setSurfaceHolder(SurfaceEvent surfaceEvent) {
		Log.e("VideoService", "setSurfaceHolder");
		final SurfaceHolder surfaceHolder = surfaceEvent.surfaceHolder;
		// Counts a newly attached surface as a play request, so onVideoSizeChanged neither pauses
		// nor stops.
		requested_state = 0;

		// start and pause go through startVideo and pauseVideo so the prepared and stopped checks,
		// icon events and progress saving apply; the other calls reach the player directly.
		surfaceEvent.videoControllerView.setMediaPlayer(new VideoControllerView.MediaPlayerControl() {

			@Override
			public void start() {
				startVideo();
			}

			@Override
			public void pause() {
				pauseVideo();
			}

			@Override
			public int getDuration() {
				return mediaPlayer.getDuration();
			}

			@Override
			public int getCurrentPosition() {
				return mediaPlayer.getCurrentPosition();
			}

			@Override
			public void seekTo(int pos) {
				Ln.e("seekTo " + pos);
				mediaPlayer.seekTo(pos);
			}

			@Override
			public boolean isPlaying() {
				return mediaPlayer.isPlaying();
			}

			@Override
			public int getBufferPercentage() {
				return 0;
			}

			@Override
			public boolean canPause() {
				return true;
			}

			@Override
			public boolean canSeekBackward() {
				return true;
			}

			@Override
			public boolean canSeekForward() {
				return true;
			}

			@Override
			public boolean isFullScreen() {
				return false;
			}

			@Override
			public void toggleFullScreen() {
			}

		});
		
		mediaPlayer.setDisplay(surfaceHolder);
	}

	void seek_distance(int distance){
		int pos = mediaPlayer.getCurrentPosition();
		pos += distance;
		// Relative seek with no clamping: at 30000 ms, a distance of -10000 seeks to 20000.
		mediaPlayer.seekTo(pos);
	}
	
	@Subscribe
	public void onSeekDistance(SeekDistanceEvent event){
		int distance = event.distance;
		seek_distance(distance);
	}
	
	// state: 0 播放, 1 暂停, 2 停止, 3 播放/暂停切换
	@Subscribe
	public void changeState(VideoControlEvent event) {
		videoControlEvent = event;
		Log.e("VideoService", "changeState");
		int state = event.getState();
		// Saved so that a pause or stop asked for before the video is ready is applied in
		// onVideoSizeChanged.
		requested_state = state;
		if (event.getEpisodeInfo() != null)
			episodeInfo = event.getEpisodeInfo();
		else
			Ln.e("********screen off");
		if (state == 0) {
			startVideo();
		} else if (state == 1) {
			pauseVideo();
		} else if (state == 2) {
			// A stopped player must be prepared again; isStopped makes the next startVideo call
			// prepareAsync.
			mediaPlayer.stop();
			isStopped = true;
		} else if (state == 3){
			// State 3 chooses pause or start from whether the player is playing now.
			if (mediaPlayer.isPlaying())
				pauseVideo();
			else 
				startVideo();
		}
	}

	public void pauseVideo(){
		// Until the player is prepared it can't pause, and its position is not the episode's
		// progress; onVideoSizeChanged applies the pause once the video is ready.
		if (!isPrepared || isStopped)
			return;
		mediaPlayer.pause();
		BUS.post(new ChangePromptIconEvent(ChangePromptIconEvent.SHOW_PAUSE));
		
		//保存当前视频播放进行状况
		int progress = mediaPlayer.getCurrentPosition();
		// Progress is stored in milliseconds under episodeInfo, and onPrepared seeks back to it.
		BootstrapApplication.db.setEpisode(episodeInfo, progress);
	}
	
	public void startVideo(){
		// The play icon is posted even while the player is still loading.
		BUS.post(new ChangePromptIconEvent(ChangePromptIconEvent.SHOW_PLAY));
		// A player still preparing starts in onPrepared; a stopped one is prepared again first.
		if (isStopped) {
			isStopped = false;
			// After prepareAsync, onPrepared calls startVideo again; with isPrepared true it then
			// calls start.
			isPrepared = false;
			mediaPlayer.prepareAsync();
		} else if (isPrepared)
			mediaPlayer.start();
    }
	
	public void initPlayer(){
		// The old player is stopped and released before it is replaced.
		if (mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		// Flags are reset to match the new idle player. The prepared listener is not set here but
		// in playVideo.
		isPrepared = false;
		isStopped = false;
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Subscribe
	public void resetPlayer(ResetPlayerEvent event) {
		initPlayer();
	}
	
	@Subscribe
	public void setEpisodeInfo(ArrayList<String> event) {
		episodeInfo = event;
	}
	
	@Subscribe
	public void onPlayVideo(VideoUrlInfo event) {
		// -1 keeps onVideoSizeChanged from pausing or stopping the new video.
		requested_state = -1;
		videoUrlInfo = event;
		video_fragment_idx = 0; // 视频分段的第一段
		playVideo();
	}
	
	void playVideo(){
		try {
			isPrepared = false;
			isStopped = false;

			String path = episodeInfo.get(0);
			
			// A value of 0 uses getVideoUrl, which puts high and mp4 lists before m3u8; any other
			// value uses getM3U8VideoUrl, which tries m3u8 first.
			int play_m3u8 = BootstrapApplication.loginInfo.getPlayM3U8();
			if (play_m3u8 == 0){
				videoUrlList = videoUrlInfo.getVideoUrl();
			}
			else
				videoUrlList = videoUrlInfo.getM3U8VideoUrl();
			
			Ln.e("********videoUrlList,fragment num: " + videoUrlList + " " + videoUrlList.size());

			String url = videoUrlList.get(video_fragment_idx);
			// A data source can only be set on an idle player, also after a fragment completed.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(this);
		} catch (IOException e) {
			// If setDataSource fails, the player is never prepared, so start and pause requests
			// stay ignored.
			e.printStackTrace();
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp)  {
		/** Called when MediaPlayer is ready */
		isPrepared = true;
		Log.e("VideoService", "onPrepared");
		// Saved progress resumes the episode; for example, a stored 120000 seeks to two minutes,
		// and 0 after a completion starts from the beginning.
		int progress = BootstrapApplication.db.getEpisode(episodeInfo);
		Ln.e("progress: " + progress);
		mp.seekTo(progress);
		Ln.e("**********mediaplayer.start()");
		// isPrepared is now true and isStopped false, so this starts playback and posts the play
		// icon.
		startVideo();
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Ln.e("**************onVideoSizeChanged: " + width + " " + height);
		BUS.post(new PreparedEvent(mp));
		BUS.post(new ProgressBarEvent(0));
		// A stop or pause requested during loading is applied here, once the video has dimensions.
		if (requested_state == 2) {
			mp.stop();
			isStopped = true;
		}
		if (requested_state == 1){
			Ln.e("*********requested_state PAUSE");
			pauseVideo();
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Ln.e("*******onError: " + what + " " + extra);
		// Returning true marks the error as handled, so Android does not call onCompletion and no
		// fragment advance follows.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		/* Show or hide the progress bar while buffering */
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			BUS.post(new ProgressBarEvent(1));
			Ln.e("*******onInfo start");

		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
			// The bar is hidden here only once the video has a size; before that,
			// onVideoSizeChanged hides it.
			if (mp.getVideoHeight() != 0 && mp.getVideoWidth() != 0)
				BUS.post(new ProgressBarEvent(0));
			Ln.e("*******onInfo end");
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		//播放完毕，清除播放信息
		BootstrapApplication.db.setEpisode(episodeInfo, 0);
		video_fragment_idx++;
		// With three fragments, indices 0, 1 and 2 play in turn; after the third, the index is 3
		// and the completion event is posted.
		if (video_fragment_idx < videoUrlList.size()){
			playVideo();
		}
		else
			BUS.post(new MediaPlayerCompletionEvent()); //视频所有片段播放完毕
	}

	//积分接口
	@Override
	public void onPointBalanceChange(int sumPoints) {
		Ln.e("******onPointBalanceChange: " + sumPoints);
		// Posts the new total balance.
		BUS.post(new ScoreChangeEvent(sumPoints));
		
	}

	@Override
	public void onSingleInfo(DevOnlyInfo devOnlyInfo) {
	}

	@Override
	public void onDumutipleInfo(List infoList) {
	}

	@Override
	public void onDevSucceed(int points_add) {
		// Posts only the points just added, whereas onPointBalanceChange posts the total.
		BUS.post(new ScoreChangeEvent(points_add));
		String format = "任务完成, 获得%d积分, 您现在的积分为%d";
        int points = Comm.queryPoints(context);
        // The toast reads: task complete, N points gained, your balance is now M.
        String str = String.format(format, points_add, points);
        Comm.make_toast(context, str, R.color.toast_background);
	}

	@Override
	public void onDevFailed(String message) {
	}

}
