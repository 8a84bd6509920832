/*
 * Main screen: hosts the three-page video pager with a title indicator, checks authentication,
 * loads login info and keeps the score menu item current. onCreate reads two launch extras to
 * decide on the splash and the introduction. Unless the introduction opens, an async service check
 * runs, and its success builds the pager, starts the login loader and creates the DevInstance
 * through Comm.init_mobile7_ad. The loader's result is stored and saved by onLoadFinished, which
 * logs out on a negative code and awards points when not yet rewarded. Score changes arrive
 * through the Otto bus while the activity is resumed.
 */
package com.mideren.mideren.bootstrap.ui;

import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.DownloadManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Window;

import butterknife.Views;

import cn.android.vip.feng.devinfo.DevOnlyInfo;
import cn.android.vip.feng.devlistener.DevListener;
import cn.android.vip.feng.devmain.DevInstance;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.authenticator.ApiKeyProvider;
import com.mideren.mideren.bootstrap.authenticator.LogoutService;
import com.mideren.mideren.bootstrap.core.BootstrapService;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.LoginInfo;
import com.mideren.mideren.bootstrap.core.ScoreChangeEvent;
import com.mideren.mideren.bootstrap.util.Comm;
import com.mideren.mideren.bootstrap.util.Ln;
import com.mideren.mideren.bootstrap.util.SafeAsyncTask;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

/**
 * Carousel screen
 * <p/>
 */
public class CarouselActivity extends BootstrapFragmentActivity implements
        SearchView.OnQueryTextListener,ViewPager.OnPageChangeListener,DevListener,LoaderManager.LoaderCallbacks<LoginInfo> {
	
	/**
	 * Passed to ThrowableLoader at creation; never assigned in this class, so it stays null.
	 */
	protected LoginInfo items = null;
	private MenuItem score_menu;
	/**
	 * Set only by the checkAuth success callback; initScreen builds the pager only when it is
	 * true.
	 */
	private boolean userHasAuthenticated = false;
	private CarouselActivity context;
	private DevInstance devInstance;
	private boolean hide_introduction;
	private boolean hide_splash;

	@Inject LogoutService logoutService;
	
	@Inject public Bus BUS;
	@Inject ApiKeyProvider keyProvider;
	@Inject BootstrapServiceProvider serviceProvider;

    TitlePageIndicator indicator;

    ViewPager pager;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        
        Views.inject(this);
		context = this;

        // A missing intent or missing extras leave both flags false, so the splash starts and the
        // introduction depends only on Comm.version_first_open.
        if(getIntent() != null && getIntent().getExtras() != null){
    		hide_introduction = getIntent().getExtras().getBoolean("hide_introduction");
    		hide_splash = getIntent().getExtras().getBoolean("hide_splash"); 
        }
        
        if(!hide_splash)
        	Comm.startSplash(context);
        
    	// When the introduction opens, checkAuth does not run here, so the pager, loader and
    	// DevInstance are not set up by this call.
    	if (!hide_introduction && Comm.version_first_open(context))
    		Comm.startIntroduction(context, true);
    	else {
    		checkAuth();
    		Comm.checkAppUpdate(context);
    	}

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setIcon(R.drawable.actionbar_logo);
        actionBar.setDisplayShowTitleEnabled(false);

        // From here on, any code reading BootstrapApplication.BUS gets this same injected bus.
        BootstrapApplication.BUS = BUS;
        
        setContentView(R.layout.carousel_view);
    }
    
    @Override
	protected void onDestroy() {
		// devInstance is still null here if initScreen never ran.
		super.onDestroy();
		Comm.exit_mobile7(devInstance, context);
	}
    
    private void initScreen() throws IOException, AccountsException {
    	if(userHasAuthenticated) {
    		// Loader id 0 with this activity as callbacks; onCreateLoader runs only if no loader
    		// with that id exists yet.
    		getSupportLoaderManager().initLoader(0, null, this);
    		pager.setAdapter(new BootstrapPagerAdapter(getResources(), getSupportFragmentManager()));
    		pager.setOnPageChangeListener(this);
            // The indicator reads titles from the pager's adapter, so the adapter is set first.
            indicator.setViewPager(pager);
    	}

        // Runs whether or not the user is authenticated.
        devInstance = Comm.init_mobile7_ad(context);
    }

    private void checkAuth()
    {
    	new SafeAsyncTask<Boolean>() {

    	             @Override
    	             public Boolean call() throws Exception {
    	            	 Ln.e("******checkAuth call");
    	                 final BootstrapService svc = serviceProvider.getService(CarouselActivity.this);
    	                 // The result is true only when the provider returns a non-null service.
    	                 return svc != null;
    	             }

    	             @Override
    	             protected void onException(final Exception e) throws RuntimeException {
    	            	 super.onException(e);
    	            	 // Only a cancelled account operation closes the screen; other exceptions
    	            	 // reach only the superclass handler.
    	            	 if (e instanceof OperationCanceledException) {
    	            		 Ln.e("******checkAuth onException" + e);
    	            		 finish();
    	            	 }
    	             };

    	             @Override
    	             protected void onSuccess(final Boolean hasAuthenticated) throws Exception {
    	            	 super.onSuccess(hasAuthenticated);
    	            	 // The flag is set before initScreen so that it builds the pager and
    	            	 // starts the loader.
    	            	 userHasAuthenticated = true;
    	            	 Ln.e("******checkAuth onSuccess");
    	            	 initScreen();
    	             };

    	}.execute();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.carousel, menu);
    	// Kept so later score updates from onResume and bus events can refresh this item.
    	score_menu = menu.findItem(R.id.menu_score);
    	Comm.update_score(context,score_menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handled items, including home, return true to consume the click; unknown ids go to the
        // superclass.
        switch (item.getItemId()) {
        case R.id.demo_video:
        	Comm.startVideoPlayActivity(context);
            break;
        case R.id.about:
            Comm.show_about(context);
            break;
        case R.id.introduction:
        	Comm.startIntroduction(context,false);
        	break;
        case R.id.menu_score:
        	Comm.show_offers_wall_dialog(context);
        	break;
        case android.R.id.home:
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public boolean onQueryTextSubmit(final String query) {
    	// Switches to page 1, the second tab; returning false leaves the query to the SearchView's
    	// default handling.
    	pager.setCurrentItem(1);
        return false;
    }

    public boolean onQueryTextChange(final String newText) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with register in onResume, so changeScoreMenu receives events only while the
        // activity is resumed.
        BUS.unregister(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        BUS.register(this);
        Comm.update_score(context,score_menu);
        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE).
        addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
    } 

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    	Ln.e("********onPageSelected: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    
    /**
     * Called by Otto for each posted ScoreChangeEvent; the score is only logged, and the menu item
     * is refreshed through Comm.
     */
    @Subscribe public void changeScoreMenu(ScoreChangeEvent scoreChangeEvent){
   	   Ln.e("******carausel changeScoreMenu: " + scoreChangeEvent.getScore());
       Comm.update_score(context,score_menu);
    }
    
    /**
     * The DevListener callbacks here are empty, so results reported by the DevInstance are
     * ignored.
     */
    @Override
    public void onDumutipleInfo(List infoList) {
        
    }

    @Override
    public void onSingleInfo(DevOnlyInfo devOnlyInfo) {
    }

	@Override
	public void onDevSucceed(int result) {

	}

	@Override
	public void onDevFailed(String message) {
	}

	@Override
	public Loader<LoginInfo> onCreateLoader(int id, Bundle args) {
		Ln.e("******onCreateLoader");
		// Shown while loading; onLoadFinished hides it again.
		setSupportProgressBarIndeterminateVisibility(true);
		
		return new ThrowableLoader<LoginInfo>(this, items) {
	        @Override
	        public LoginInfo loadData() throws Exception {
	        	// A cancelled account operation closes the screen and yields null; other
	        	// exceptions leave loadData.
	        	try {
	        		return CarouselActivity.this != null ? CarouselActivity.this.serviceProvider
		                .getService(CarouselActivity.this).checkLogin(Comm.queryPoints(context)) : null;
				} catch (OperationCanceledException e) {
					if(context != null)
						context.finish();
				}
	        	return null;
	        }
	        
	    };
	}

	@Override
	public void onLoadFinished(Loader<LoginInfo> listLoader, final LoginInfo loginInfo) {
    	Ln.e("******onLoadFinished: " + loginInfo);
    	// A null result skips storing, logout and reward, but the progress indicator is still
    	// hidden below.
    	if(loginInfo!=null) {
            BootstrapApplication.loginInfo = loginInfo;
    		Comm.saveObj(context, loginInfo, Constants.LOGIN_INFO_PATH);
    		// A negative code logs out with an empty callback; the reward check below still runs
    		// afterwards.
    		if(loginInfo.code < 0){
    			logoutService.logout(new Runnable() {
    				@Override
    				public void run() {

    				}
    			});
    		}

			Ln.e("***************loginInfo.already_rewarded: " + loginInfo.already_rewarded);
            // Points are awarded only when already_rewarded is zero.
            if(loginInfo.already_rewarded==0){
    			Comm.awardPoints(context,loginInfo.getRewardPoint(),loginInfo.getRewardMsg(),score_menu);
        	}
    	}
    	setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onLoaderReset(Loader<LoginInfo> listLoader) {
	}
}
