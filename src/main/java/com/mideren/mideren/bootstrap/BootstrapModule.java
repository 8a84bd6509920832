/*
 * Dagger module that BootstrapApplication builds around itself. It supplies that context, one
 * shared event bus and the notification manager to the classes named in injects. Each of those
 * classes must be named there for the graph to inject it.
 */
package com.mideren.mideren.bootstrap;

import android.app.NotificationManager;
import android.content.Context;

import com.mideren.mideren.bootstrap.core.ScreenReceiver;
import com.mideren.mideren.bootstrap.core.VideoService;
import com.mideren.mideren.bootstrap.ui.AlbumActivity;
import com.mideren.mideren.bootstrap.ui.CarouselActivity;
import com.mideren.mideren.bootstrap.ui.IntroductionFragment;
import com.mideren.mideren.bootstrap.ui.VideoGridFragment;
import com.mideren.mideren.bootstrap.ui.VideoListFragment;
import com.mideren.mideren.bootstrap.ui.VideoPlayActivity;
import com.mideren.mideren.bootstrap.util.IntroductionActivity;
import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module for the classes that inject themselves.
 */
@Module(injects = {
        CarouselActivity.class,
        AlbumActivity.class,
        VideoPlayActivity.class,
        IntroductionActivity.class,
        VideoGridFragment.class,
        VideoListFragment.class,
        IntroductionFragment.class,
        VideoService.class,
        ScreenReceiver.class
})
public class BootstrapModule {

    private final Context context;

    public BootstrapModule(final Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    // Singleton, so every Bus injected from this graph is the same instance. A post from
    // ScreenReceiver therefore reaches subscribers registered through any other injected Bus.
    @Singleton
    @Provides
    Bus provideOttoBus() {
        return new Bus();
    }

    // Not a singleton: each injection looks the service up again from the stored context.
    @Provides
    NotificationManager provideNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
