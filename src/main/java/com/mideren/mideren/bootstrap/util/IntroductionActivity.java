/*
 * Shows an introduction screen: a ViewPager filled by IntroductionPagerAdapter, with a title
 * indicator bound to it. Views are injected after the layout is set, then the adapter and
 * indicator are wired. When it is launched with restart_carousel true, closing the screen opens
 * CarouselActivity with hide_introduction set.
 */
package com.mideren.mideren.bootstrap.util;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Views;

import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.ui.BootstrapFragmentActivity;
import com.mideren.mideren.bootstrap.ui.CarouselActivity;
import com.mideren.mideren.bootstrap.ui.IntroductionPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;

public class IntroductionActivity extends BootstrapFragmentActivity{
	
    ViewPager pager;
    TitlePageIndicator indicator;
    
    private boolean restart_carousel;
    private IntroductionActivity context;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // 设置窗口背景色
		getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.introduction_background))); 
        super.onCreate(savedInstanceState); 
        
        context = this;
		
        setContentView(R.layout.introduction_activity);  
        // Must follow setContentView; until then pager and indicator are null.
        Views.inject(this);
        
        // Without extras restart_carousel stays false.
        if (getIntent() != null && getIntent().getExtras() != null)
        	restart_carousel = getIntent().getExtras().getBoolean("restart_carousel");
        
        pager.setAdapter(new IntroductionPagerAdapter(getResources(), getSupportFragmentManager()));
        indicator.setViewPager(pager);
        
        
    } 
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Only a real close reopens the carousel, not a recreation after a configuration change.
    	if (restart_carousel && isFinishing())
    		startActivity(new Intent(context, CarouselActivity.class).putExtra("hide_introduction", true));
    }
}
