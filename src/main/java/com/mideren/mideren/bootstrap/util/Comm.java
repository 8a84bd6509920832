/*
 * Static helpers shared across the app's screens: toasts, integer bit flags, dialogs, launching
 * activities and a background service, input checks, and two point ledgers, one kept by
 * PointsManager and one by DevInstance. Point changes go through awardPoints or spendPoints, which
 * then call update_score. update_score calls queryPoints, which raises the lower ledger to match
 * the higher before the balance is shown in a menu item. Small state, such as the last share time
 * and the last opened version name, is persisted through saveObj/loadObj as serialized strings.
 * Several helpers read server-driven settings from BootstrapApplication.loginInfo.
 */
package com.mideren.mideren.bootstrap.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.android.vip.feng.devmain.DevInstance;

import com.actionbarsherlock.view.MenuItem;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.core.AlbumInfo;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.mideren.mideren.bootstrap.core.VideoService;
import com.mideren.mideren.bootstrap.ui.SplashActivity;
import com.mideren.mideren.bootstrap.ui.UserShareInfo;
import com.mideren.mideren.bootstrap.ui.VideoPlayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.youmi.android.AdManager;
import net.youmi.android.dev.AppUpdateInfo;
import net.youmi.android.dev.CheckAppUpdateCallBack;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

public class Comm 
{
    /**
     * The toast currently on screen, kept so the next call can cancel it first; rapid calls
     * replace the toast rather than queue behind it.
     */
    private static Toast toast;
	// 显示短时间toast
    public static void make_toast(Context context, String msg, int resId) {
        if (toast != null) {
            toast.cancel();
        }
            
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // resId is used as the toast view's background, e.g. R.color.toast_background.
        toast.getView().setBackgroundResource(resId);
        toast.show();
    }
    
    /**
     * Resolves the string resource and delegates to the String overload, so the same
     * replace-previous-toast behaviour applies.
     */
    public static void make_toast(Context context, int stringResId, int resId) {
    	String msg = context.getResources().getString(stringResId);
    	make_toast(context, msg, resId);
    }
    
    /**
     * Returns the masked bits, not a boolean; non-zero means status has some bit of bit set.
     * E.g. check_bit(0b0010, 0b0110) is 2.
     */
    public static int check_bit(final int bit, final int status) {
        return (bit & status);
    }

    /**
     * Returns status with every bit of bit turned on; e.g. set_bit(0b0100, 0b0010) gives 0b0110.
     */
    public static int set_bit(final int bit, final int status) {
        return (bit | status);
    }

    public static int unset_bit(final int bit, final int status)
    {
        // Clears every bit of bit from status; e.g. ~0b0010 & 0b0110 gives 0b0100.
        return (~bit & status);
    }
    
    public static void checkAppUpdate(final Context context) 
    {
    	// The check is asynchronous, and the callback shows a dialog only when update info comes
    	// back; a null result shows nothing.
    	AdManager.getInstance(context).asyncCheckAppUpdate(new CheckAppUpdateCallBack() {

			@Override
			public void onCheckAppUpdateFinish(AppUpdateInfo appUpdateInfo) {
				
				if (appUpdateInfo != null) 
				{
					appUpdateInfo.getVersionCode(); // 最新版本的Code值
					final String versionName = appUpdateInfo.getVersionName(); // 最新版本的名字
					String updateTips = appUpdateInfo.getUpdateTips(); // 更新提示信息
					final String downloadUrl = appUpdateInfo.getUrl(); // 更新下载链接

					AlertDialog updateDialog = new AlertDialog.Builder(context)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle("更给力的新版本: " + versionName)
							.setMessage(updateTips)
							.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												// The download link opens in whatever app handles
												// it, and NEW_TASK lets this start from a
												// non-Activity context. Any exception, e.g. no app
												// for the link, is caught and the dialog simply
												// closes.
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
												intent.addCategory(Intent.CATEGORY_BROWSABLE);
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												context.startActivity(intent);
											} catch (Exception e) {
												
											}
										}
									}).setNegativeButton("下次再说", null).create();

					updateDialog.show();
				}
			}

		});
    }
    
    public static void show_offers_wall_dialog(Activity activity)
    {
    	// 0 shows nothing, 1 shows OffersManager's wall dialog, 2 calls DevInstance.loadFuns(),
    	// and any other value does nothing.
    	int scoreWallType = BootstrapApplication.loginInfo.getScoreWallType();
        if (scoreWallType != 0)
    	{
        	if (scoreWallType == 1)
        		OffersManager.getInstance(activity).showOffersWallDialog(activity);
    		else if (scoreWallType == 2)
    			DevInstance.getInstance().loadFuns();
    	} 
    }
    
    // Keeps both point balances in sync; the higher one wins.
    public static int queryPoints(Context context) 
    {
        int myPointBalance = PointsManager.getInstance(context).queryPoints(); 
        int score = DevInstance.getInstance().getScore();
        
        int point;
        // Example: balance 30 and score 10 returns 30 and adds 20 to DevInstance. Balance 5 and
        // score 12 returns 12 and awards 7 through PointsManager. When the two are equal, the else
        // branch awards 0.
        if (myPointBalance > score) {
        	point = myPointBalance;
        	DevInstance.getInstance().addScore(myPointBalance - score);
        } else {
        	point = score;
        	PointsManager.getInstance(context).awardPoints(score - myPointBalance);
        }
        return point;
    }
    
    public static boolean spendPoints(Context context, int points, MenuItem score_menu) 
    {
        // Spends from PointsManager and subtracts the same amount from DevInstance by adding a
        // negative score; the return value reflects only the PointsManager call.
        boolean result = PointsManager.getInstance(context).spendPoints(points);
        DevInstance.getInstance().addScore(-points);
		update_score(context, score_menu);
        return result;
    }
 
    public static boolean awardPoints(Context context, int points, String msg, MenuItem score_menu) 
    {
        // Only PointsManager is credited here; update_score then runs queryPoints, which brings
        // DevInstance up to match when PointsManager is now the higher balance.
        boolean result = PointsManager.getInstance(context).awardPoints(points);
		update_score(context, score_menu);
		
		// A null or empty msg skips the toast.
		if (msg != null && msg.length() > 0)
			make_toast(context, msg, R.color.toast_background); 
        return result;
    }
    
	public static void saveObj(Context context, java.io.Serializable object, String path) 
	{	
		Ln.e("saveObj");
		// An object that serializes to null or to an empty string is stored as an empty string,
		// which loadObj reads back as null.
		String ser = SerializeObject.objectToString(object);
		if (ser != null && !ser.equalsIgnoreCase("")) 
			SerializeObject.WriteSettings(context, ser, path);
		else 
			SerializeObject.WriteSettings(context, "", path);
	}
	
	public static Serializable loadObj(Context context, String path)
	{
		Ln.e("loadObj");
		Serializable obj;
		// Returns null when nothing was stored or the stored text is empty. Otherwise the caller
		// casts to the expected type, e.g. String for the version name or UserShareInfo.
		String ser = SerializeObject.ReadSettings(context, path);
		if (ser != null && !ser.equalsIgnoreCase("")) {
		    obj = (Serializable) SerializeObject.stringToObject(ser);
		} else {
		    obj = null;
		}
		
		return obj;
	}
	
    public static long getTimeStamp() 
    {
        // Seconds since the epoch; reward_share compares getShareInter() against differences in
        // this unit.
        return System.currentTimeMillis() / 1000;
    }
    
	/**
	 * 跳转到主界面
	 * 
	 * @param context
	 *            上下文
	 */
	public static void goHomeScreen(Context context){
	    // The HOME category with NEW_TASK brings up the launcher without finishing this app.
	    final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
	    homeIntent.addCategory(Intent.CATEGORY_HOME);
	    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(homeIntent);
	}
 
	/**
	 * 消失动画
	 */
	public static void fadeOut(Context context, View v, boolean animate) {
		
		// A null view is ignored. INVISIBLE keeps the view's layout space. With animate false, any
		// running animation is cleared instead of starting the fade.
		if (v != null) {
			if (animate)
				v.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
			else
				v.clearAnimation();
			
			v.setVisibility(View.INVISIBLE);
		}
	}
    
	public static void update_score(Context context, MenuItem score_menu) {
	    if (score_menu != null) {
	        // Refreshing the title goes through queryPoints, so it also syncs the two ledgers; a
	        // null menu item skips both.
	        score_menu.setTitle(String.valueOf(queryPoints(context)));
	    }
	}
	
	public static Intent createTextShareIntent(String text) {
	    final Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    // CLEAR_WHEN_TASK_RESET removes the share target from this task when the task is later
	    // reset from the launcher.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    intent.putExtra(Intent.EXTRA_SUBJECT, "和我一起看");
	    intent.putExtra(Intent.EXTRA_TEXT, text);
	    return intent;
	}
	
	public static void reward_share(Context context, Intent intent, MenuItem score_menu)
	{
	    UserShareInfo userShareInfo;
        // With no saved record the last share time is 0, so the elapsed time becomes the whole
        // current timestamp.
        userShareInfo = (UserShareInfo)loadObj(context, Constants.USER_SHARE_INFO_PATH);
        if (userShareInfo == null)
            userShareInfo = new UserShareInfo(0L);
        
        // A share is rewarded at most once per interval; e.g. with an interval of 3600, a share
        // 1800 seconds after the saved one does nothing.
        if (getTimeStamp() - userShareInfo.timestamp > BootstrapApplication.loginInfo.getShareInter()) {
            // intent must carry an explicit component. Its package name is matched by substring
            // against the listed share apps.
            String app_name = intent.getComponent().getPackageName();
            Ln.e("*********onShareTargetSelected: " + app_name);
            
            if (app_name.contains(Constants.SHARE_RENREN) || app_name.contains(Constants.SHARE_TQQ)
                 || app_name.contains(Constants.SHARE_TSINA) || app_name.contains(Constants.SHARE_WEIXIN)
                 || app_name.contains(Constants.SHARE_QQ) || app_name.contains(Constants.SHARE_KAIXIN)
                 || app_name.contains(Constants.SHARE_QZONE)) {
                int share_award = BootstrapApplication.loginInfo.getShareAward();
                if (share_award > 0) {
                    String msg = String.format("发现好东西一定要分享，获取积分%d", share_award);
                    awardPoints(context, share_award, msg, score_menu);
                }
            }
            // The time is saved whenever the interval has passed, even for an unlisted app or a
            // zero award, so any share restarts the interval.
            saveObj(context, new UserShareInfo(getTimeStamp()), Constants.USER_SHARE_INFO_PATH);
        }
	}
	
	/** 随机播放 */
    public static void playRandom(Context context) {
        make_toast(context, "随机播放", R.color.toast_background); 
        // The context is wrapped in PlayRandomOptions and handed to the task, which runs off the
        // caller's flow.
        new playRandomTask().execute(new PlayRandomOptions(context));
    }
    
    public static void show_about(Context context)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	// The about text comes from loginInfo; only the title is a local resource.
    	String about_msg = BootstrapApplication.loginInfo.getAboutWording();
    	builder.setMessage(about_msg).setTitle(R.string.about_title);
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }
    
    /** 继续播放 */
    public static void continuePlay(Context context, AlbumInfo albumInfo) {
        if (albumInfo != null) {
            // When called from the player itself, that player is finished before a new one is
            // started.
            if (context instanceof VideoPlayActivity)
                ((Activity)context).finish();
            
            //组成当前episodeinfo
            ArrayList<ArrayList<String>> episodeInfos = albumInfo.getEpisodeInfo();
            SearchVideo searchVideo = new SearchVideo();
            
            // Nothing is launched when the album has no episodes.
            if (episodeInfos != null && episodeInfos.size() != 0) {
                ArrayList<String> episodeInfo = episodeInfos.get(0);
                
                //数据库中如果当前播放中有记录，优先播放
                int progress = -1;
                // progress becomes the saved episode number, or stays -1 with no record, which
                // makes the first episode match below.
                SearchVideo searchVideoDB = BootstrapApplication.db.getAlbum(albumInfo.getVideoId());
                if (searchVideoDB != null) {
                    progress = searchVideoDB.progress;
                    Ln.e("************ album progress: " + progress);
                }

                //全集则找合适集数播放，如果合适的集数没找到，默认第一集播放
                Iterator<ArrayList<String>> iterator = episodeInfos.iterator();
                while (iterator.hasNext()) {
                    ArrayList<String> episodeInfo_iter = iterator.next();
                    // Index 3 of each episode list holds its episode number as a string, and the
                    // first one at or above progress is chosen. E.g. episodes 1,2,3 with progress
                    // 2 picks episode 2; with progress 5 none match and the first entry stays
                    // selected. A non-numeric value throws NumberFormatException.
                    int episode_num = Integer.valueOf(episodeInfo_iter.get(3));
                    if (episode_num >= progress) {
                        episodeInfo = episodeInfo_iter;
                        break;
                    }
                }
            
                // page_info carries the album's video id into the player, and the full episode
                // list goes along as the play queue.
                searchVideo.page_info = albumInfo.getVideoId();
                Ln.e("*****albumInfo.getVideoId(): " + albumInfo.getVideoId());
                searchVideo.title_info = albumInfo.getTitle();
                VideoPlayActivityOptions videoPlayActivityOptions = new VideoPlayActivityOptions();
                videoPlayActivityOptions.hasShowListMenu = true;
                context.startActivity(new Intent(context, VideoPlayActivity.class)
                                        .putExtra("video", episodeInfo)
                                        .putExtra("album", searchVideo)
                                        .putExtra("play_queue", episodeInfos)
                                        .putExtra("album_info", albumInfo)
                                        .putExtra("video_play_activity_options", videoPlayActivityOptions));
            }
        }
    }
	
    public static void startIntroduction(Context context, boolean restart_carousel)
    {
    	// restart_carousel is passed on so IntroductionActivity reopens the carousel when it
    	// closes; in that case the calling Activity is finished here.
    	context.startActivity(new Intent(context, IntroductionActivity.class)
    	.putExtra("restart_carousel", restart_carousel));

    	if (restart_carousel && context instanceof Activity)
    		((Activity)context).finish();
    }
 
    public static boolean version_first_open(Context context)
    {
    	boolean result;
        String userVersionCode = (String)loadObj(context, Constants.VERSION_INFO_PATH);
        // True on the first launch or when the stored version name differs. The current name is
        // stored so the next call returns false.
        if (userVersionCode == null || !userVersionCode.equals(BootstrapApplication.versionName)) {
            result = true;
            saveObj(context, BootstrapApplication.versionName, Constants.VERSION_INFO_PATH);
        } else {
            result = false;
        }
        return result;
    }
    
    public static void startSplash(Context context)
    {
    	Intent intent = new Intent(context, SplashActivity.class);
    	context.startActivity(intent);
    }
    
    public static void openWebpage(Context context, String url)
    {
        // Null or empty URLs are ignored.
        if (url != null && url.length() != 0) {
            Intent i = new Intent(Intent.ACTION_VIEW);  
            i.setData(Uri.parse(url));  
            context.startActivity(i);
        }
    }
    
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // Uses the platform EMAIL_ADDRESS pattern, which must match the whole input.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    
    public final static boolean isValidPassword(CharSequence target) {
        // Only length is checked: 8 or more characters of any kind pass.
        if (target == null || target.length() < 8) {
            return false;
        } else {
            return true;
        }
    }
    
    public final static boolean isValidUserName(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // 2 to 16 characters, each a CJK ideograph from the two listed ranges or a word
            // character (letter, digit or underscore); the pattern is compiled on every call.
            Pattern pattern = Pattern.compile("^[\\u4E00-\\u9FA5\\uf900-\\ufa2d\\w]{2,16}$");
            Matcher matcher = pattern.matcher(target);             
            return matcher.matches();  
        }
    }
    
	public static DevInstance init_mobile7_ad(Context context)
	{
		
		// Configures the DevInstance singleton that the point helpers above also use; initialize
		// runs before the display settings that follow.
		DevInstance devInstance = DevInstance.getInstance();
		devInstance.initialize(
			context, 
			"YOUR_MOBILE7_APP_KEY", 
			"mumayi");
		
		// 进度条
		devInstance.setDownProgressStyle(0);

		// 是否测试
		devInstance.setTestMode(false);
		devInstance.setNotificationIcon(R.drawable.icon001);
		devInstance.setOpenIntegralWall(true);
		devInstance.setScoreRemind(true);
		devInstance.openFunsByAnyClick(false);
		Ln.e("当前版本:" + devInstance.getDevVersion());
		devInstance.setSocreUnit("积分");
		devInstance.setScoreParam(1.0f);
		devInstance.setDefalutScore(0);
		devInstance.setListName("热门应用推荐");
		
		return devInstance;
	}
	
    public static boolean isVideoServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running services, with Integer.MAX_VALUE as the cap so none are cut off, and
        // compares each class name with VideoService.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            
            if (VideoService.class.getName().equals(service.service.getClassName())) {
                return true;
            } 
        }
        
        return false;
    }     
    
    public static void startVideoService(Context context) {
        // Starting is skipped when VideoService is already listed as running.
        if (!isVideoServiceRunning(context)) {
            Intent i = new Intent(context, VideoService.class);
            context.startService(i);
            Ln.e("****startVideoService");
        } else {
            Ln.e("****Service already running");
        }
    }
    
	public static void exit_mobile7(DevInstance devInstance, Activity context) 
    {
        if (null != devInstance)
        {
        	// 关闭资源
            try {
            	// Releases DevInstance resources; a null instance is skipped and any exception is
            	// ignored.
            	devInstance.finalize(context);
            }catch (Exception e) {
				
			}
            
        }
    }

	/** 重启 */
	public static void restart(Activity context) {
	    // The package's own launch intent with CLEAR_TOP brings its launcher activity forward,
	    // clearing any activities above it in the task.
	    Intent i = context.getBaseContext().getPackageManager()
	            .getLaunchIntentForPackage( context.getBaseContext().getPackageName() );
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    context.startActivity(i);
	}
	
	public static void startVideoPlayActivity(Context context) {
	    // Builds an episode list in the layout continuePlay reads, with episode number "1" at
	    // index 3, and passes an empty SearchVideo as the album.
	    ArrayList<String> episodeInfo = new ArrayList<String>();
	    episodeInfo.add("http://v.youku.com/v_show/id_XNjEyODk1MzM2.html");
	    episodeInfo.add("");
	    episodeInfo.add("");
	    episodeInfo.add("1");
	    SearchVideo searchVideo = new SearchVideo();
	    context.startActivity(new Intent(context, VideoPlayActivity.class)
                            .putExtra("video", episodeInfo)
                            .putExtra("album", searchVideo));
	}
}
