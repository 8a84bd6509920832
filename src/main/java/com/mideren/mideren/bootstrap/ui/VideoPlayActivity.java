/*
 * Plays one episode of an album full screen and drives playback only through the Otto bus. It
 * posts episode data, the surface, control events and seek events, and it handles the prepared,
 * completion, progress and prompt-icon events it receives while registered between onStart and
 * onStop. Playback starts when the surface is created: the first time, a loader resolves the
 * stream URL from the offline store or the service, and onLoadFinished posts it. That method falls
 * back to a WebView page when there is no result or the login settings ask for one. Touches,
 * flings and double taps drive auto-hiding controls, seeking and a control event, and the lock
 * button withholds the controls and swallows the back and menu keys. Moving to another episode
 * finishes this activity and starts a fresh one with the same queue, album and options.
 */
package com.mideren.mideren.bootstrap.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.core.AlbumInfo;
import com.mideren.mideren.bootstrap.core.AvatarLoader;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.MediaPlayerCompletionEvent;
import com.mideren.mideren.bootstrap.core.PreparedEvent;
import com.mideren.mideren.bootstrap.core.ProgressBarEvent;
import com.mideren.mideren.bootstrap.core.ResetPlayerEvent;
import com.mideren.mideren.bootstrap.core.ScreenReceiver;
import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.mideren.mideren.bootstrap.core.SeekDistanceEvent;
import com.mideren.mideren.bootstrap.core.SurfaceEvent;
import com.mideren.mideren.bootstrap.core.VideoControlEvent;
import com.mideren.mideren.bootstrap.core.VideoUrlInfo;
import com.mideren.mideren.bootstrap.ui.view.VideoControllerView;
import com.mideren.mideren.bootstrap.util.Comm;
import com.mideren.mideren.bootstrap.util.Ln;
import com.mideren.mideren.bootstrap.util.VideoPlayActivityOptions;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

import net.youmi.android.spot.SpotDialogLinstener;
import net.youmi.android.spot.SpotManager;

public class VideoPlayActivity extends BootstrapFragmentActivity implements
        LoaderManager.LoaderCallbacks<VideoUrlInfo>,
        GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener,
        SurfaceHolder.Callback,
        View.OnClickListener,
        ActionProvider.SubUiVisibilityListener,
        ShareActionProvider.OnShareTargetSelectedListener
{
    public String TAG="VideoPlayActivity";
    protected SurfaceView surface_view;
    protected ImageView lock;
    protected ProgressBar progressBar;
    protected TextView prompt_tv;
    protected ImageView prompt_icon;
    protected ViewGroup video_container;
    protected WebView webview;
    private SurfaceHolder surface_holder;
    /**
     * Comes from the "video" extra. Element 0 is passed to getVideoUrl and element 3 is parsed as
     * the episode number, so the list needs at least four entries.
     */
    protected ArrayList<String> videoInfo;
    protected VideoUrlInfo items = null;
    /**
     * Stays null until onLoadFinished accepts a result. surfaceCreated checks it to choose between
     * starting the loader and posting a control event.
     */
    private VideoUrlInfo videoUrlInfo = null;
    @Inject
    Bus BUS;

    @Inject
    protected AvatarLoader avatarLoader;

    @Inject
    protected BootstrapServiceProvider serviceProvider;

    /**
     * While true, show_controls reveals only the lock icon, onFling ignores flings and onKeyDown
     * swallows the back and menu keys. The lock button in onClick toggles it.
     */
    private boolean screen_locked = false;
    private GestureDetectorCompat mDetector;
    /**
     * Set to this in onCreate. Anonymous callbacks, the menu handlers and the Comm helpers use it
     * as their Context.
     */
    private VideoPlayActivity context;
    private MenuItem menuItem;
    private MenuItem source_menu;
    /**
     * The play queue from the "play_queue" extra. Each entry has the same layout as videoInfo, and
     * play_episode finds the current entry by list equality.
     */
    private ArrayList<ArrayList<String>> episodeInfos;
    private VideoControllerView videoControllerView;
    private ShareActionProvider mShareActionProvider;
    /**
     * Tracks whether the share provider's sub-menu is open. While it is open, the scheduled hide
     * reschedules itself instead of hiding the controls.
     */
    private boolean subUiVisible;
    private SearchVideo searchVideo;
    /**
     * Each pending task is kept so that a new request can remove it first; only the delay of the
     * latest request then counts.
     */
    private Runnable hide_prompt_icon_runnable;
    private Runnable hide_controls_runnable;
    private Runnable hide_prompt_runnable;
    private String episode_title;
    private VideoPlayActivityOptions videoPlayActivityOptions;
    private AlbumInfo albumInfo;
    private ScreenReceiver mReceiver;

    /**
     * The lock icon appears even while locked, so the screen can still be unlocked. The action bar
     * and the media controller appear only when unlocked.
     */
    private void show_controls() {
        Ln.e("*********show_controls");
        lock.setVisibility(View.VISIBLE);

        if (!screen_locked) {
            getSupportActionBar().show();
            showMediaController();
        }
    }

    /**
     * onCreate calls this before videoControllerView is created, which is why the lock and the
     * controller are null-checked.
     */
    void hide_controls() {
        Ln.e("*********hide_controls");
        if (lock!=null)
            lock.setVisibility(View.GONE);
        getSupportActionBar().hide();
        if (videoControllerView!=null)
            videoControllerView.hide();
        // On API 11 and above it also makes the window full screen and hides the status and
        // navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.debug, menu);
        menuItem = menu.findItem(R.id.menu_show_list);
        // The album list entry is offered only when the SearchVideo has page info.
        if (searchVideo.getPageInfo() == null)
        {
            menuItem.setVisible(false);
        }
        source_menu = menu.findItem(R.id.menu_show_source);
        // The source entry needs a non-empty album id, because onOptionsItemSelected opens that id
        // as a web page.
        if(albumInfo==null || albumInfo.getAlbumId()==null || albumInfo.getAlbumId().length()==0)
        {
            source_menu.setVisible(false);
        }
        // add click listener
        menu.findItem(R.id.menu_share).getActionView().setOnClickListener(this);
        // The provider exists only from here on. The setShareIntent call in onResume can therefore
        // only build text before the menu is created, so the intent is set here as well.
        mShareActionProvider = (ShareActionProvider)menu.findItem(R.id.menu_share).getActionProvider();
        mShareActionProvider.setOnShareTargetSelectedListener(this);
        mShareActionProvider.setSubUiVisibilityListener(this);
        setShareIntent();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        Ln.e("******onOptionsItemSelected: " + item.getItemId());
        switch (item.getItemId())
        {
            case R.id.menu_random:
                Comm.playRandom(context);
                break;
            case R.id.menu_show_list:
                // Opens the album screen for the current SearchVideo with album_type 0.
                Intent intent = new Intent(context, AlbumActivity.class)
                        .putExtra("album", searchVideo).putExtra("album_type", 0);
                startActivity(intent);
                break;
            case R.id.menu_show_source:
                Comm.openWebpage(context, albumInfo.getAlbumId());
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        showAndHideControls();
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    void play_episode(int distance)
    {
        // With no queue this does nothing.
        if(episodeInfos!=null)
        {
            // indexOf compares lists by content. If the current entry is not in the queue, indexOf
            // gives -1, so a distance of 1 lands on index 0.
            int episode_idx = episodeInfos.indexOf(videoInfo)+distance;
            Ln.e("play_episode: " + distance + " " + episode_idx);

            // For example, in a queue of 5 with the current entry at index 4, a distance of 1
            // gives 5, so the second toast is shown and playback stays on the current episode.
            if (episode_idx < 0)
                Comm.make_toast(context, "\u5df2\u7ecf\u662f\u7b2c\u4e00\u96c6", R.color.toast_background);
            else if(episode_idx >= episodeInfos.size())
                Comm.make_toast(context, "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u96c6", R.color.toast_background);
            else
            {
                ArrayList<String> episodeInfo = episodeInfos.get(episode_idx);
                // The current activity finishes and a new one starts with the same queue, album,
                // options and album info, so all per-episode setup reruns in onCreate.
                finish();
                startActivity(new Intent(this, VideoPlayActivity.class)
                        .putExtra("video", episodeInfo)
                        .putExtra("album", searchVideo)
                        .putExtra("play_queue", episodeInfos)
                        .putExtra("video_play_activity_options", videoPlayActivityOptions)
                        .putExtra("album_info", albumInfo));
            }
        }
    }

    void init_ad()
    {
        // preload the spot ads shown by show_ad()
        SpotManager.getInstance( this ).loadSpotAds();
    }

    void show_ad()
    {
        // AdClickInfo holds the time of the last ad click; when none is saved, the ad is shown.
        AdClickInfo adClickInfo = (AdClickInfo) Comm.loadObj(context, Constants.AD_CLICK_INFO_PATH);

        // The login settings can switch video ads off entirely.
        if(BootstrapApplication.loginInfo.getHideVideoAd()==1)
            return;

        if(adClickInfo!=null)
        {
            // A saved time later than now is reset to 0 and the ad is shown. Otherwise the ad is
            // skipped while less than getNoAdDuration has passed since the click; for example, a
            // click at 1000 with a duration of 7200 suppresses ads until 8200.
            if(Comm.getTimeStamp()<adClickInfo.timestamp)
                Comm.saveObj(context, new AdClickInfo(0L), Constants.AD_CLICK_INFO_PATH);
            else if(Comm.getTimeStamp()-adClickInfo.timestamp<BootstrapApplication.loginInfo.getNoAdDuration())
                return;
        }

        SpotManager.getInstance( this ).showSpotAds(this, new SpotDialogLinstener()
        {
            @Override
            public void onShowSuccess()
            {
                Ln.e("*****SpotAd\u5c55\u793a\u6210\u529f");
                int no_ad_duration = BootstrapApplication.loginInfo.getNoAdDuration();
                if(no_ad_duration>0)
                {
                    // The duration goes through integer division by 3600 before formatting, so
                    // 7200 shows as 2 and 5400 shows as 1.
                    Comm.make_toast(context, String.format("\u5e7f\u544a\u53ef\u4ee5\u7acb\u5373\u5173\u95ed, \u70b9\u51fb\u540e%d\u5c0f\u65f6\u5185\u4e0d\u518d\u663e\u793a\u5e7f\u544a", no_ad_duration/3600), R.color.toast_background);
                }
                else
                {
                    Comm.make_toast(context, String.format("\u5e7f\u544a\u53ef\u4ee5\u7acb\u5373\u5173\u95ed", no_ad_duration/3600), R.color.toast_background);
                }
            }

            @Override
            public void onShowFailed()
            {
                Ln.e("******SpotAd\u5c55\u793a\u5931\u8d25");
            }

            @Override
            public void onClicked()
            {
                Ln.e("*****SpotAd\u70b9\u51fb");
                int no_ad_duration = BootstrapApplication.loginInfo.getNoAdDuration();
                if(no_ad_duration>0)
                    Comm.make_toast(context, String.format("%d\u5c0f\u65f6\u5185\u4e0d\u518d\u663e\u793a\u5e7f\u544a", no_ad_duration/3600), R.color.toast_background);
                // Saving the click time here is what makes later show_ad calls return early within
                // the no-ad duration.
                AdClickInfo adClickInfo = new AdClickInfo(Comm.getTimeStamp());
                Comm.saveObj(context, adClickInfo, Constants.AD_CLICK_INFO_PATH);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The overlay feature and the transparent background let the action bar float over the
        // video instead of taking space from it.
        requestWindowFeature((long) Window.FEATURE_ACTION_BAR_OVERLAY);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(
                R.drawable.actionbar_logo);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        hide_controls();
        setContentView(R.layout.activity_videoplay);

        lock.setOnClickListener(this);

        // The code below needs the "video" and "album" extras. Only the options and the album info
        // get defaults when they are missing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            videoInfo = (ArrayList<String>) getIntent().getExtras().getSerializable("video");
            searchVideo = (SearchVideo) getIntent().getExtras().getSerializable("album");
            episodeInfos = (ArrayList<ArrayList<String>>) getIntent().getExtras().getSerializable("play_queue");
            videoPlayActivityOptions = (VideoPlayActivityOptions)getIntent().getExtras().getSerializable("video_play_activity_options");
            if(videoPlayActivityOptions==null)
                videoPlayActivityOptions = new VideoPlayActivityOptions();
            albumInfo = (AlbumInfo)getIntent().getExtras().getSerializable("album_info");
            if(albumInfo==null)
                albumInfo = new AlbumInfo();
        }

        episode_title = searchVideo.getTitleInfo();
        // The episode suffix is added for any queue size other than exactly one, using element 3
        // of videoInfo.
        if(episodeInfos!=null && episodeInfos.size()!=1)
        {
            episode_title+=String.format(" \u7b2c%s\u96c6", videoInfo.get(3));
        }
        prompt_tv.setText(episode_title);
        getSupportActionBar().setTitle(episode_title);

        // These posts happen before onStart registers this activity with the bus.
        BUS.post(videoInfo);
        BUS.post(new ResetPlayerEvent());

        Ln.e("*******onCreate");
        surface_view.setKeepScreenOn(true);

        // The controller is anchored to the video container, and its previous and next buttons
        // report to onClick.
        videoControllerView = new VideoControllerView(this);
        videoControllerView.setAnchorView(video_container);
        videoControllerView.setPrevNextListeners(this, this);

        // The listener is API 11+. SYSTEM_UI_FLAG_VISIBLE means the system bars came back, so the
        // controls are shown and their hide timer restarts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            surface_view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    Ln.e("******onSystemUiVisibilityChange: "+visibility);
                    if(visibility==View.SYSTEM_UI_FLAG_VISIBLE)
                    {
                        showAndHideControls();
                    }
                }
            });
        }

        // Integer.valueOf throws NumberFormatException if element 3 is not an integer. The number
        // is stored with the album in the local database.
        int episode_num = Integer.valueOf(videoInfo.get(3));
        BootstrapApplication.db.setAlbum(searchVideo, episode_num);

        mDetector = new GestureDetectorCompat(this, this);
        mDetector.setOnDoubleTapListener(this);
        // This must run before show_ad, which passes context to Comm.loadObj.
        context = this;


        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        // The receiver registered here is unregistered in onDestroy.
        registerReceiver(mReceiver, filter);

        init_ad();
        show_ad();
    }

    @Subscribe
    public void setProgressBar(ProgressBarEvent progressBarEvent)
    {
        Ln.e("setProgressBar");
        // State 0 hides the bar and state 1 shows it; any other value leaves it as it is.
        if(progressBarEvent.getState()==0)
        {
            progressBar.setVisibility(View.GONE);
        }
        else if(progressBarEvent.getState()==1)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onMediaPlayerComplete(MediaPlayerCompletionEvent mediaPlayerCompletionEvent) {
        Ln.e("********onMediaPlayerComplete");
        // At the end of the queue this only shows a toast, so playback does not wrap around.
        play_episode(1);
    }

    @Subscribe
    public void onChangePromptIcon(ChangePromptIconEvent changePromptIconEvent)
    {
        Ln.e("********onChangePromptIcon");
        showAndHidePromptIcon(changePromptIconEvent);
    }

    void showAndHidePromptIcon(ChangePromptIconEvent changePromptIconEvent)
    {
        // The constant names pick the drawables: FWD maps to the fast-rewind icon and BWD maps to
        // the rewind icon. An unknown status keeps the previous image but still shows it.
        if(changePromptIconEvent.status==ChangePromptIconEvent.SHOW_PAUSE)
            prompt_icon.setImageResource(R.drawable.ic_action_pause);
        else if(changePromptIconEvent.status==ChangePromptIconEvent.SHOW_PLAY)
            prompt_icon.setImageResource(R.drawable.ic_action_play);
        else if(changePromptIconEvent.status==ChangePromptIconEvent.FWD)
            prompt_icon.setImageResource(R.drawable.ic_action_fastrewind);
        else if(changePromptIconEvent.status==ChangePromptIconEvent.BWD)
            prompt_icon.setImageResource(R.drawable.ic_action_rewind);
        // The icon stays visible for 1000 ms after the latest event, because each event removes
        // the hide task the previous one posted.
        prompt_icon.setVisibility(View.VISIBLE);
        Handler handler = getWindow().getDecorView().getHandler();
        if(hide_prompt_icon_runnable!=null)
            handler.removeCallbacks(hide_prompt_icon_runnable);
        hide_prompt_icon_runnable = new Runnable()
        {
            @Override
            public void run()
            {
                prompt_icon.setVisibility(View.GONE);
            }
        };
        // View.getHandler returns null while the decor view is not attached to a window; in that
        // case no hide task is posted.
        if(handler!=null)
            handler.postDelayed(hide_prompt_icon_runnable, 1000);
    }

    /**
     * Fits the video inside the screen and keeps its proportions.
     */
    @Subscribe
    public void setAspectRatio(PreparedEvent preparedEvent)
    {
        Ln.e("**********setAspectRatio");
        MediaPlayer mediaPlayer = preparedEvent.mediaPlayer;
        int video_width = mediaPlayer.getVideoWidth();
        int video_height = mediaPlayer.getVideoHeight();
        float video_proportion = (float) video_width / (float) video_height;

        int screen_width = getWindowManager().getDefaultDisplay().getWidth();
        int screen_height = getWindowManager().getDefaultDisplay().getHeight();
        float screen_proportion = (float) screen_width / (float) screen_height;
        ViewGroup.LayoutParams lp = surface_view.getLayoutParams();
        // For example, a 1280x720 video (1.78) on a 1920x1200 screen (1.6) is wider than the
        // screen, so it becomes 1920x1080. A 640x480 video (1.33) on a 1920x1080 screen becomes
        // 1440x1080.
        if (video_proportion > screen_proportion)
        {
            lp.width = screen_width;
            lp.height = (int) ((float) screen_width / video_proportion);
        }
        else
        {
            lp.width = (int) (video_proportion * (float) screen_height);
            lp.height = screen_height;
        }

        Ln.e("*********" + String.format("%d %d %d %d %f %f", video_width, video_height, screen_width, screen_height, video_proportion, screen_proportion));

        // With a zero width or height the proportion has no meaning, so the layout params are not
        // applied.
        if (video_width != 0 && video_height != 0)
        {
            surface_view.setLayoutParams(lp);
        }
        // The title prompt fades out 500 ms after the video is prepared.
        hidePrompt();
    }

    /**
     * While locked, back and menu are swallowed; every other key passes through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (!screen_locked)
            return super.onKeyDown(keyCode, event);
        else
        {
            if (keyCode != KeyEvent.KEYCODE_BACK && keyCode!=KeyEvent.KEYCODE_MENU)
                return super.onKeyDown(keyCode, event);
            else
                return true;
        }
    }

    void showAndHideControls() {
        show_controls();

        Handler handler = getWindow().getDecorView().getHandler();
        if(hide_controls_runnable!=null)
            handler.removeCallbacks(hide_controls_runnable);
        // After 3000 ms the controls hide, unless the share sub-menu is open. In that case the
        // task calls showAndHideControls again, which shows the controls once more and waits
        // another 3000 ms.
        hide_controls_runnable = new Runnable()
        {
            @Override
            public void run()
            {
                if(subUiVisible)
                {
                    showAndHideControls();
                }
                else
                {
                    hide_controls();
                }
            }
        };
        // Unlike the prompt-icon path, this line posts without checking whether the handler is
        // null.
        handler.postDelayed(hide_controls_runnable, 3000);
    }

    void hidePrompt()
    {
        Handler handler = getWindow().getDecorView().getHandler();
        if(hide_prompt_runnable!=null)
            handler.removeCallbacks(hide_prompt_runnable);
        // Like the other hide tasks, only the latest of these survives; it fades the prompt text
        // out.
        hide_prompt_runnable = new Runnable() {
            @Override
            public void run() {
                Comm.fadeOut(context, prompt_tv, true);
            }
        };
        handler.postDelayed(hide_prompt_runnable, 500);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Ln.e("*******onTouchEvent");
        // The detector sees every event, and that is how onFling and onDoubleTap get called.
        this.mDetector.onTouchEvent(event);
        switch(event.getAction()){

            case MotionEvent.ACTION_DOWN:
                Ln.e("*************onTouchEvent ACTION_DOWN");
                showAndHideControls();
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public Loader<VideoUrlInfo> onCreateLoader(final int id, final Bundle args)
    {
        // The loader starts from this.items, and loadData produces the episode's playback info.
        return new ThrowableLoader<VideoUrlInfo>(this, this.items) {

            @Override
            public VideoUrlInfo loadData() throws Exception {
                VideoUrlInfo items = null;
                try {
                    if (VideoPlayActivity.this != null) {
                        // The offline status is looked up in the local database for this album and
                        // episode.
                        int status = BootstrapApplication.db.getOfflineStatus(searchVideo, videoInfo);
                        Ln.e("video play offline status: "+status);
                        // these offline statuses are played from the stored episode
                        if(status==1 || status==-2)
                        {
                            Ln.e("return offline url");
                            items = new VideoUrlInfo(videoInfo);
                        }
                        else
                            items = serviceProvider.getService(
                                    VideoPlayActivity.this).getVideoUrl(videoInfo.get(0));
                    }
                } catch (OperationCanceledException e) {
                    final Activity activity = VideoPlayActivity.this;
                    if (activity != null)
                        activity.finish();
                }
                return items;
            }
        };
    }

    @Override
    public void onLoadFinished(final Loader<VideoUrlInfo> listLoader, final VideoUrlInfo videoUrlInfo)
    {
        // A null result, or any nonzero useWebView setting, switches to the web page instead of
        // the player.
        if (videoUrlInfo==null || BootstrapApplication.loginInfo.getUseWebView()!=0) {
            useWebView();
        }
        else
        {
            try
            {
                Log.e(TAG, "onLoadFinished");
                Log.e(TAG, "videoUrlInfo: "+videoUrlInfo.toString());
                // Storing the result makes later surfaceCreated calls post a control event instead
                // of starting the loader again.
                this.videoUrlInfo = videoUrlInfo;
                BUS.post(videoInfo);
                BUS.post(videoUrlInfo);
                // The progress bar stays visible until a ProgressBarEvent with state 0 hides it.
                progressBar.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                Log.e(TAG, e.toString());
                e.printStackTrace();
                // Any exception while posting the result also falls back to the web page.
                useWebView();
            }
        }
    }

    /**
     * Hides the progress bar and loads the album id as a URL in the WebView, with JavaScript on
     * and a mobile user agent; a load error shows a toast.
     */
    protected void useWebView() {
        progressBar.setVisibility(View.GONE);
        webview.getSettings().setJavaScriptEnabled(true);
        final String useragent = "Mozilla/5.0 (Linux; Android 4.2; Nexus 4 Build/JVP15Q) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
        webview.getSettings().setUserAgentString(useragent);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setVisibility(View.VISIBLE);
        final Activity activity = this;
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different scales.
                activity.setProgress(progress * 1000);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });
        webview.loadUrl(albumInfo.getAlbumId());
    }

    @Override
    public void onLoaderReset(final Loader<VideoUrlInfo> listLoader) {
    }

    protected void onPause()
    {
        super.onPause();
        Log.e(TAG, "onPause");
        Ln.e("************** send pauseEvent");
        // Every pause posts control code 1 for the current episode.
        BUS.post(new VideoControlEvent(1, videoInfo));
    }

    protected void onResume()
    {
        Log.e(TAG, "onResume");
        super.onResume();
        setShareIntent();
        // Registering the surface callback here lets surfaceCreated start or resume playback
        // whenever the surface is created.
        surface_holder = surface_view.getHolder();
        surface_holder.addCallback(this);
        Ln.e("surface addCallback");
    }

    protected void onStop()
    {
        Log.e(TAG, "onStop");
        super.onStop();
        // Pairs with the registration in onStart, so the @Subscribe methods receive events only
        // between onStart and onStop.
        BUS.unregister(this);
    }

    protected void onStart()
    {
        Log.e(TAG, "onStart");
        super.onStart();
        BUS.register(this);
    }

    protected void onDestroy()
    {
        Log.e(TAG, "onDestory");
        super.onDestroy();
        // Releases the receiver registered in onCreate. The WebView is then given a blank page and
        // stopped.
        unregisterReceiver(mReceiver);
        webview.loadData("", "text/html", "utf-8");
        webview.stopLoading();

    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Ln.e("********surfaceCreated");
        // The first surface creation starts the loader with id 0. Later creations after a URL has
        // been loaded post control code 0 instead.
        if(videoUrlInfo==null)
        {
            Ln.e("********init loader");
            getSupportLoaderManager().initLoader(0, null, this);
        }
        else
        {
            BUS.post(new VideoControlEvent(0, videoInfo));
        }
        // A SurfaceEvent with the holder and the controller is posted on every surface creation.
        SurfaceEvent surfaceEvent = new SurfaceEvent(surfaceHolder, videoControllerView);
        BUS.post(surfaceEvent);
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        Ln.e("surfaceDestroyed");
    }

    void showMediaController()
    {
        try
        {
            Ln.e("*********showMediaController");
            videoControllerView.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Any click restarts the auto-hide timer. For the lock button this runs before the toggle,
        // so it sees the old lock state.
        showAndHideControls();
        switch (view.getId())
        {
            case (R.id.lock):
            {
                screen_locked = !screen_locked;
                if (screen_locked)
                {
                    lock.setImageResource(R.drawable.ic_lock_closed);
                    // hide_controls also hides the lock icon; the next touch brings it back
                    // through dispatchTouchEvent.
                    hide_controls();
                }
                else
                {
                    lock.setImageResource(R.drawable.ic_lock_open);
                    // This is called again because the call at the top of onClick ran while still
                    // locked, and so showed only the lock icon.
                    showAndHideControls();
                }
                break;
            }
            case (R.id.video_previous_button):
            {
                play_episode(-1);
                break;
            }
            case (R.id.video_next_button):
            {
                play_episode(1);
                break;
            }
        }
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent)
    {
        Comm.reward_share(context, intent, null);
        return false;
    }

    private void setShareIntent() {
        String share_text;
        try {
            // The login settings supply a format string that is filled with the episode title and
            // the page link.
            share_text = String.format(BootstrapApplication.loginInfo.getShareWordingAlbum(), episode_title, "http://www.videoshare.example"+searchVideo.getPageInfo());
        } catch (Exception e) {
            // Any exception from the supplied wording, such as a missing or mismatched format
            // string, falls back to this built-in template.
            share_text = String.format("\u6211\u6b63\u5728\u770b \u300a%s\u300b, %s", episode_title, "http://www.videoshare.example"+searchVideo.getPageInfo());
        }

        // The provider is null until onCreateOptionsMenu runs, so an earlier call only builds the
        // text.
        if (mShareActionProvider != null)
            mShareActionProvider.setShareIntent(Comm.createTextShareIntent(share_text));
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        Ln.e("******onSingleTapUp");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        Ln.e("******onScroll");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Ln.e("******onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        boolean return_flag = true;
        boolean fling_handled = false;
        // Flings are ignored while locked, and also when they start above the controller view's
        // bottom edge.
        if(screen_locked)
            return_flag = false;
        else if (motionEvent.getY()<videoControllerView.getBottom())
            return_flag = false;

        float deltaX = 0;
        try {
            // If reading the positions throws, deltaX stays 0 and no seek is posted.
            deltaX = motionEvent2.getX() - motionEvent.getX();
        }
        catch (Exception e)
        {

        }

        if(return_flag) {
            // A horizontal move of more than 60 px seeks by 15000 in its direction and shows the
            // matching icon. For example, a swipe from x=100 to x=200 gives 100 and seeks forward,
            // while a swipe of 40 does nothing.
            if (deltaX > 60) {
                BUS.post(new SeekDistanceEvent(15000));
                BUS.post(new ChangePromptIconEvent(ChangePromptIconEvent.FWD));
                fling_handled = true;
            } else if (deltaX < -60) {
                BUS.post(new SeekDistanceEvent(-15000));
                BUS.post(new ChangePromptIconEvent(ChangePromptIconEvent.BWD));
                fling_handled = true;
            }
        }

        // Returns true only when a seek was posted.
        return fling_handled;
    }

    @Override
    public void onSubUiVisibilityChanged(boolean isVisible) {
        // The share provider reports here whether its sub-menu is visible; the auto-hide task
        // reads the value.
        subUiVisible = isVisible;
        Ln.e("*****onSubUiVisibilityChanged: "+isVisible);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent)
    {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        Ln.e("*******onDoubleTap");
        // A double tap posts control code 3 for the current episode.
        BUS.post(new VideoControlEvent(3, videoInfo));
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }
}
