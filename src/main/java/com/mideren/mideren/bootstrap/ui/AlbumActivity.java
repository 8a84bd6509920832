/*
 * Shows one album's episodes as a grid of buttons. The loader reads the album either from the
 * remote service or, in offline mode, from the local database, and keeps one bit-flag int per
 * episode in btnStatus that EpisodeBtnAdapter draws from. A tap opens the player, or toggles
 * selection while the multi-select action mode is open. A long press deletes an offline copy or
 * offers a single download. Download requests are checked against the user's points before a
 * DownloadEvent goes out on the Bus. The Bus also delivers button-status and score updates to the
 * subscribers while the activity is registered.
 */
package com.mideren.mideren.bootstrap.ui;

import static com.mideren.mideren.bootstrap.BootstrapApplication.db;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import cn.android.vip.feng.devinfo.DevOnlyInfo;
import cn.android.vip.feng.devlistener.DevListener;
import cn.android.vip.feng.devmain.DevInstance;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.core.AlbumInfo;
import com.mideren.mideren.bootstrap.core.AvatarLoader;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.ScoreChangeEvent;
import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.mideren.mideren.bootstrap.util.AlbumActivityOptions;
import com.mideren.mideren.bootstrap.util.Comm;
import com.mideren.mideren.bootstrap.util.Ln;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.inject.Inject;

    public class AlbumActivity extends BootstrapFragmentActivity implements
    LoaderManager.LoaderCallbacks<AlbumInfo>, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener , DevListener,
    ActionMode.Callback, ShareActionProvider.OnShareTargetSelectedListener {
	
	public String TAG = "AlbumActivity";

    /**
     * Supplies the remote service used by the loader whenever list_type is not 3; filled by
     * AlbumActivity$$InjectAdapter.
     */
    @Inject protected BootstrapServiceProvider serviceProvider;
    @Inject protected AvatarLoader avatarLoader;
	
    /**
     * These three views are assigned by AlbumActivity$$ViewInjector.
     */
    protected @InjectView(R.id.grid_view) GridView episodeBtnGv;
    protected @InjectView(R.id.progress_bar) ProgressBar progressBar;
    protected @InjectView(android.R.id.empty) TextView emptyView;

    /**
     * Handed to each ThrowableLoader as its starting data.
     */
    protected AlbumInfo items = null;
	
    /**
     * Stays null until the first load finishes, so the menu handler and onResume check it before
     * use.
     */
    private EpisodeBtnAdapter episodeBtnAdapter ;
    
    @Inject Bus BUS;
    
    /**
     * Album passed in the "album" extra; its page info is the key for both the service request and
     * the database lookups.
     */
    protected SearchVideo searchVideo;
    /**
     * Each inner list holds, by index, the episode id (0), video id (1), title (2) and episode
     * number as a string (3).
     */
    private ArrayList<ArrayList<String>> episodeInfos;
    
    private AlbumInfo albumInfo ;
    
    /**
     * One int of bit flags per episode, in the same order as episodeInfos; the same array is
     * handed to EpisodeBtnAdapter.
     */
    private int btnStatus[]; 
	private int list_type, list_type_passed; //0: list all episodes, 3: only offline
	/**
	 * Non-null only while the multi-select action mode is open; both click handlers branch on it.
	 */
	private ActionMode activeMode;
	private String album_title;
	/**
	 * Ordered by episode title (index 2), so two episodes with equal titles count as one entry.
	 */
	private TreeSet<ArrayList<String>> downloads;
	
	private ShareActionProvider mShareActionProvider;
	private MenuItem score_menu, download_menu, switch_category_menu;

	private Activity context;
	
	/**
	 * Created by Comm.init_mobile7_ad in onCreate and passed to Comm.exit_mobile7 in onDestroy.
	 */
	private DevInstance devInstance;
	
	/**
	 * Episode number of the last played episode, read from the database album record; -1 until a
	 * record is found.
	 */
	int progress = -1;
	
	/**
	 * auto_play starts playback after loading; finish_activity closes this screen when an episode
	 * is opened.
	 */
	private AlbumActivityOptions albumActivityOptions;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Subscribing here lets the two @Subscribe handlers receive events from the start.
        BUS.register(this);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.album_activity);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_media_album);
        
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        
        if (getIntent() != null && getIntent().getExtras() != null) {
            searchVideo = (SearchVideo) getIntent().getExtras().getSerializable("album");
            list_type = getIntent().getExtras().getInt("album_type");
            albumActivityOptions =  (AlbumActivityOptions) getIntent().getExtras().getSerializable("album_options");
            // When the caller sends no options, both auto play and finish-on-open are turned off.
            if (albumActivityOptions == null) {
            	albumActivityOptions = new AlbumActivityOptions(false, false);
            }

            list_type_passed = list_type;
        }
        
        album_title = searchVideo.getTitleInfo();
        // The empty-string fallback keeps setTitle from being given null.
        if (album_title == null) {
        	album_title = "";
        }
        getSupportActionBar().setTitle(album_title);
        
        db.setAlbum(searchVideo, 0);
        
        // Loader id 0 triggers onCreateLoader; switching category later restarts the same id.
        getSupportLoaderManager().initLoader(0, null, this);

        context = this;
        
        devInstance = Comm.init_mobile7_ad(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
    }
    
    void showEmptyText(int res) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(res);
    }
    
    /**
     * Hides any earlier empty text and shows the title-bar spinner until onLoadFinished runs.
     */
    @Override
    public Loader<AlbumInfo> onCreateLoader(int id, Bundle args) {
        emptyView.setVisibility(View.GONE);
        setSupportProgressBarIndeterminateVisibility(true);

        return new ThrowableLoader<AlbumInfo>(this, items) {
            @Override
            public AlbumInfo loadData() throws Exception {
            	AlbumInfo album_info = null;
                try {

	                if (AlbumActivity.this != null) {
	                	// list_type 3 reads the album's downloaded episodes from the database;
	                	// every other value asks the service by page URL.
	                	if (AlbumActivity.this.list_type != 3) {
	                		album_info = serviceProvider.getService(AlbumActivity.this).getAlbumInfo(searchVideo.getPageInfo());
	                	} else {
	                		album_info = db.getOfflineAlbumInfo(searchVideo);
	                	}
	                }
                } catch (OperationCanceledException e) {
                    Activity activity = AlbumActivity.this;
                    if (activity != null)
                        activity.finish();
                }
                return album_info;
            }
        };
    }
    
    @Override
    public void onLoadFinished(Loader<AlbumInfo> loader, AlbumInfo albumInfo) {
        setSupportProgressBarIndeterminateVisibility(false);
        
        progressBar.setVisibility(View.GONE);
        
        // With a null result the method stops after showing the empty text. With an empty episode
        // list it goes on, so an empty grid and zero-length status array are still built.
        if (albumInfo == null || albumInfo.getEpisodeInfo().size() == 0) {
    		if (list_type == 3) {
    			showEmptyText(R.string.no_offline_album);
    		} else {
    			showEmptyText(R.string.empty_grid);
    		}
    		if (albumInfo == null) {
    			return;
    		}
        }
        
        Ln.e("*******onLoadFinished: " + albumInfo.getVideoId());

        this.albumInfo = albumInfo;
        episodeInfos = albumInfo.getEpisodeInfo();
        
        // A fresh array on each load starts every flag at zero, including the selection bit.
        btnStatus = new int[episodeInfos.size()];
        initBtnStatus();
        
        if (albumActivityOptions.auto_play) {
        	Comm.continuePlay(context, albumInfo);
        }
        
        episodeBtnAdapter = new EpisodeBtnAdapter(this, getLayoutInflater(), albumInfo, btnStatus);
        episodeBtnGv.setAdapter(episodeBtnAdapter);
        episodeBtnGv.setOnItemClickListener(this);
        episodeBtnGv.setOnItemLongClickListener(this);
        episodeBtnGv.setFastScrollEnabled(true);

        Log.e(TAG, String.format("%d %d", episodeInfos.size(), episodeBtnAdapter.getCount()));
        
        // progress is an episode number: scroll to the button marked as last played.
        if (progress > 0) {
        	Ln.e("*****smoothScrollToPosition: " + progress);
        	// If more than one button carries the last-played bit, the last one found ends up
        	// selected.
        	for (int i = 0; i < btnStatus.length; i++)
        		if (Comm.check_bit(Constants.BTN_STATUS_LAST_PLAY, btnStatus[i]) != 0)
        			episodeBtnGv.setSelection(i);
        }
        
    }

    
    /**
     * Fired by a BtnStatusEvent on the Bus. If no album has loaded yet the adapter is null, and
     * the exception is caught here.
     */
    @Subscribe
    public void changeBtnStatus(BtnStatusEvent btnStatusEvent) {
    	Ln.e("************* btnStatusEvent received");
    	try {
        	initBtnStatus();
        	episodeBtnAdapter.notifyDataSetChanged();
        	
        	Ln.e("************* changeBtnStatus finished");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    @Subscribe
    public void changeScoreMenu(ScoreChangeEvent scoreChangeEvent) {
    	Ln.e("******album activity changeScoreMenu: " + scoreChangeEvent.getScore());
    	Comm.update_score(context, score_menu);
    }
    
    
    /**
     * Recomputes the play and download bits in place but leaves BTN_STATUS_SELECTED alone, so a
     * running selection survives. For example, with progress 5, the episode whose index-3 string
     * is "5" gets the last-played bit. An offline status of 1 sets the downloaded bit, -2 sets the
     * downloading bit, and any other value leaves both clear. An exception stops the loop, leaving
     * the later entries unchanged.
     */
    void initBtnStatus() {
        try {
            // Reloads the stored album record so progress reflects playback done in other screens.
            SearchVideo sb = db.getAlbum(searchVideo.getPageInfo());
        	if (sb != null) {
        		progress = sb.progress;
        		Ln.e("************ album progress: " +progress);
        	}
        	
            int i = 0;
            for (ArrayList<String> episodeInfo: albumInfo.getEpisodeInfo()) {
            	btnStatus[i] = Comm.unset_bit(Constants.BTN_STATUS_LAST_PLAY, btnStatus[i]);
            	btnStatus[i] = Comm.unset_bit(Constants.BTN_STATUS_DOWNLOADING, btnStatus[i]);
            	btnStatus[i] = Comm.unset_bit(Constants.BTN_STATUS_DOWNLOADED, btnStatus[i]);
            	
            	if (Integer.valueOf(episodeInfo.get(3)) == progress) {
            		btnStatus[i] = Comm.set_bit(Constants.BTN_STATUS_LAST_PLAY, btnStatus[i]);
            	}

            	int dnStatus = db.getOfflineStatus(searchVideo, episodeInfo);
            	if (dnStatus == 1) {
            		btnStatus[i] = Comm.set_bit(Constants.BTN_STATUS_DOWNLOADED, btnStatus[i]);
            	} else if (dnStatus == -2) {
            		btnStatus[i] = Comm.set_bit(Constants.BTN_STATUS_DOWNLOADING, btnStatus[i]);
            	}
            	
            	i ++;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
    }

    @Override
    public void onLoaderReset(Loader<AlbumInfo> loader) {
        
    }
    
    /**
     * Outside selection mode, the tapped episode, the album, the full list as the play queue and
     * the album info go to VideoPlayActivity. finish() does not end this method, so the player
     * still starts when finish_activity is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    	
    	ArrayList<String> episodeInfo  = episodeInfos.get(pos);
    	String episodeId = episodeInfo.get(0);
        String videoId = episodeInfo.get(1);
        String episode_title = episodeInfo.get(2);
        Integer episode_num = Integer.valueOf(episodeInfo.get(3)); 
        
        TextView tv = (TextView) view.findViewById(R.id.btn_txt);
        
        if (activeMode == null) {
        	if (albumActivityOptions.finish_activity) {
        		finish();
        		Ln.e("********finish AlbumActivity");
        	}
			startActivity(new Intent(this, VideoPlayActivity.class).
    				putExtra("video", episodeInfo).
    				putExtra("album", searchVideo).
    				putExtra("play_queue", episodeInfos).
    				putExtra("album_info", albumInfo)
    				);

		} else {
			
			// Episodes that are already downloaded or downloading cannot be selected.
			if (Comm.check_bit(Constants.BTN_STATUS_DOWNLOADED, btnStatus[pos]) != 0) {
				return;
			} else if (Comm.check_bit(Constants.BTN_STATUS_DOWNLOADING, btnStatus[pos]) != 0) {
				return;
			}
			
			if (Comm.check_bit(Constants.BTN_STATUS_SELECTED, btnStatus[pos]) != 0) {
				btnStatus[pos] = Comm.unset_bit(Constants.BTN_STATUS_SELECTED, btnStatus[pos]);
				downloads.remove(episodeInfo);
				Ln.e("removed" + downloads.size());
			} else {
				btnStatus[pos] = Comm.set_bit(Constants.BTN_STATUS_SELECTED, btnStatus[pos]);
				downloads.add(episodeInfo);
				Ln.e("added" + downloads.size());
			}
			episodeBtnAdapter.notifyDataSetChanged();
			// The subtitle shows how many episodes are selected.
			activeMode.setSubtitle(String.format("已选中%d个", downloads.size()));
			
		}
       	Ln.e(db.getAlbum(searchVideo.getPageInfo()));
    
    }


	/**
	 * Returns true so the long press is consumed. Inside selection mode it does nothing else.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {

    	ArrayList<String> episodeInfo  = episodeInfos.get(pos);
    	String episodeId = episodeInfo.get(0);
        String videoId = episodeInfo.get(1);
        String episode_title = episodeInfo.get(2);
        Integer episode_num = Integer.valueOf(episodeInfo.get(3)); 
        
        TextView tv = (TextView) view.findViewById(R.id.btn_txt);

        if (activeMode == null) {
        	// A button with either download bit means a local copy exists or is in progress; the
        	// long press removes it and redraws the flags.
        	if (Comm.check_bit(Constants.BTN_STATUS_DOWNLOADED, btnStatus[pos]) != 0 || Comm.check_bit(Constants.BTN_STATUS_DOWNLOADING, btnStatus[pos]) != 0) {
        		Ln.e("long press , file deleted");
        		Comm.make_toast(context, String.format("删除《%s》", episode_title), R.color.toast_background);
        		db.removeOffline(episodeInfo);
        		initBtnStatus();
        		episodeBtnAdapter.notifyDataSetChanged();
        	} else if (BootstrapApplication.loginInfo.getHideDownload() == 0) {
	        	db.setAlbum(searchVideo, 0);
		    	downloads = new TreeSet<ArrayList<String>>(new Comparator<ArrayList<String>>() {
		    		@Override
		    		public int compare(ArrayList<String> lhs, ArrayList<String> rhs) {
		    			return lhs.get(2).compareTo(rhs.get(2));
		    		}
		    	});
		    	downloads.add(episodeInfo);
		        show_download_confirm_dialog(1, null);
        	}
       		
        }
       	Ln.e(db.getAlbum(searchVideo.getPageInfo()));
    
		return true;
	}


	/**
	 * The offline-mode icon tracks list_type, so it must be called after every change to it.
	 */
	void update_menu() {
		if (list_type != 3) {
			switch_category_menu.setIcon(R.drawable.offline_off);
		} else {
			switch_category_menu.setIcon(R.drawable.offline_on);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.album_menu, menu);

    	score_menu = menu.findItem(R.id.score_menu);
    	Comm.update_score(context, score_menu);

    	download_menu = menu.findItem(R.id.download_multi);
		// Multi-download is hidden in offline mode and whenever login info hides downloads.
		if (list_type == 3 || BootstrapApplication.loginInfo.getHideDownload() == 1) {
			download_menu.setVisible(false);
		}

    	switch_category_menu = menu.findItem(R.id.switch_category);
    	update_menu();
    	
        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) item.getActionProvider();

        mShareActionProvider.setOnShareTargetSelectedListener(this);
        
        // Return true to display menu
        setShareIntent();
        return true;
    }
	
	/**
	 * Builds the share text from the login-info wording with the album title and link. Any
	 * exception while formatting, such as missing wording, falls back to a fixed format. Before
	 * the menu exists the provider is null and only the text is built.
	 */
	void setShareIntent() {
    	String share_text;
    	try {
	    	share_text = String.format(BootstrapApplication.loginInfo.getShareWordingAlbum(), searchVideo.getTitleInfo(), "http://www.videoshare.example" + searchVideo.getPageInfo());
    	} catch (Exception e) {
    		share_text = String.format("我正在看 《%s》, %s", searchVideo.getTitleInfo(), "http://www.videoshare.example" + searchVideo.getPageInfo());
    	}
    	if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(Comm.createTextShareIntent(share_text));
    	}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
    	switch(item.getItemId()) {

            case android.R.id.home:
            	finish();
                return true;

            case R.id.download_multi:
            	// The selection needs the episode buttons, which exist once an album has loaded.
            	if (episodeBtnAdapter != null)
            		startActionMode(this);
            	break;

            case R.id.score_menu:
            	Comm.show_offers_wall_dialog(this);
            	break;
            	
            case R.id.continue_play:
            	Comm.continuePlay(context, albumInfo);
            	break;
            	
            // Toggles between 0 and 3; leaving offline mode always sets 0, not the value passed
            // in. Restarting the loader refetches from the matching source.
            case R.id.switch_category:
            	if (list_type != 3) {
            		list_type = 3;
            		download_menu.setVisible(false);
            		Comm.make_toast(context, "切换到离线内容", R.color.toast_background);
            		
            	} else {
            		list_type = 0;
            		Comm.make_toast(context, "切换到全部内容", R.color.toast_background);
            		if (BootstrapApplication.loginInfo.getHideDownload() == 0) {
            			download_menu.setVisible(true);
            		}
            	}
            	update_menu();
            	getSupportLoaderManager().restartLoader(0, null, this);
            	break;
            	
    		default:
                return super.onOptionsItemSelected(item);
    	}
    	
    	return true;
    }
    
    // ActionMode callbacks
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		
		mode.getMenuInflater().inflate(R.menu.album_multi_menu, menu);
		mode.setTitle("选择文件进行离线");
		mode.setSubtitle("已选中0个");
	    activeMode = mode;
	    
    	downloads = new TreeSet<ArrayList<String>>(new Comparator<ArrayList<String>>() {
    		@Override
    		public int compare(ArrayList<String> lhs, ArrayList<String> rhs) {
    			return lhs.get(2).compareTo(rhs.get(2));
    		}
    	});
	    
        episodeBtnAdapter.setShowType(1);
	    episodeBtnAdapter.notifyDataSetChanged();

	    return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returns false because nothing in the menu needs updating after creation.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) { 
		case R.id.download_multi:

			Ln.e("videos to download: " + downloads.size());

			int download_num = downloads.size();
			// With nothing selected the mode just closes; otherwise the dialog is given the mode
			// so confirming closes it.
			if (download_num > 0) {

				this.show_download_confirm_dialog(download_num, mode);
			} else {
				mode.finish();
			}
			
			break;
		}
		return true;
	}

	/**
	 * Cost is the item count times the per-item cost from login info. For example, 3 items at 10
	 * points cost 30. With 25 points the user is sent toward the offers wall; with 40 points the
	 * confirm message reports 40/10 = 4 more possible downloads.
	 */
	private void show_download_confirm_dialog(final int download_num, final ActionMode mode){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		int download_per_cost = BootstrapApplication.loginInfo.getDownloadCost();
		int current_score = Comm.queryPoints(context);
		int download_cost = download_num * download_per_cost;
		String msg;
		
		if (download_cost > current_score) {
			msg = String.format("下载%d项内容需消耗%d积分，你目前的积分为%d\n可以通过分享内容或完成任务获取积分喔", download_num, download_cost, current_score);
			builder.setMessage(msg).setTitle(R.string.prompt);
			//设置一个PositiveButton
			builder.setPositiveButton(R.string.start_promotion, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (mode != null) {
						mode.finish();
					}

					Comm.show_offers_wall_dialog(context);
				}
			});
			//设置一个NegativeButton
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
			
		} else {
			// A per-item cost of 0 gives a total of 0 and the plain message, which also avoids
			// dividing by download_per_cost.
			if (download_cost > 0) {
				msg = String.format("下载%d项内容将会消耗%d积分\n你目前的积分为%d,还可以下载%d项内容,每天登录以及分享都会赠送积分哦", download_num, download_cost, current_score, current_score/download_per_cost);
			} else {
				msg = String.format("将要下载%d项内容", download_num);
			}
			builder.setMessage(msg).setTitle(R.string.confirm_download);
			//设置一个PositiveButton
			builder.setPositiveButton(R.string.go_download, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

		        	if (mode != null) {
		        		// Closing the mode first runs onDestroyActionMode, which clears only the
		        		// selection bits; the downloads set is still intact for the event and
		        		// toast below.
		        		mode.finish();
		        	}

					// Hands the chosen episodes and the album to whichever Bus subscriber handles
					// DownloadEvent.
					BUS.post(new DownloadEvent(downloads, searchVideo));

					Comm.make_toast(context, String.format("开始下载%d项内容", downloads.size()), R.color.toast_background);
				}
			});
			//设置一个NegativeButton
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Clears every selection bit, returns the adapter to show type 0 and marks the mode closed, so
	 * taps open the player again.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		for (int i = 0; i < btnStatus.length; ++i) {
			btnStatus[i] = Comm.unset_bit(Constants.BTN_STATUS_SELECTED, btnStatus[i]);
		}
        episodeBtnAdapter.setShowType(0);
		episodeBtnAdapter.notifyDataSetChanged();

		activeMode = null;
		
	}
	
	@Override
    protected void onPause() {
    	super.onPause();

        // Unregistering here means Bus events posted while paused do not reach this screen;
        // onResume registers it again.
        BUS.unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        BUS.register(this);
        setShareIntent();
    	Comm.update_score(context, score_menu);
        
        // Download or playback state may have changed while away, so the flags are rebuilt once an
        // album has loaded.
        if (episodeBtnAdapter != null) {
            initBtnStatus();
    		episodeBtnAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
		// Comm.reward_share receives the chosen share intent and the score menu item.
		Comm.reward_share(context, intent, score_menu);
		
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Comm.exit_mobile7(devInstance, context);
	}

	/**
	 * The DevListener callbacks below take no action.
	 */
	@Override
	public void onSingleInfo(DevOnlyInfo mDevOnlyInfo) {
		
	}

	@Override
	public void onDumutipleInfo(List mInfos) { 
		
	}

	@Override
	public void onDevSucceed(int state) {
		
	}

	@Override
	public void onDevFailed(String result) {
		
	}

	
}
