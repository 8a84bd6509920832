/*
 * Supplies VideoService for dependency injection through Dagger. attach asks the linker for the
 * Bus and NotificationManager bindings, injectMembers copies their values into the service's
 * fields, and get builds a service with the no-argument constructor and then injects it.
 */
package com.mideren.mideren.bootstrap.core;

import android.app.NotificationManager;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding for injection of {@code com.mideren.mideren.bootstrap.core.VideoService}
 * @see com.mideren.mideren.bootstrap.core.VideoService
 */
public final class VideoService$$InjectAdapter extends Binding<VideoService>
    implements MembersInjector<VideoService>, Provider<VideoService> {
  private Binding<Bus> BUS;
  private Binding<NotificationManager> notificationManager;

  public VideoService$$InjectAdapter() {
    // The false argument is Dagger's singleton flag, so this binding is not a singleton; get also
    // builds a new service on every call.
    super("com.mideren.mideren.bootstrap.core.VideoService", "members/com.mideren.mideren.bootstrap.core.VideoService", false, VideoService.class);
  }

  @Override
  public void attach(Linker linker) {
    BUS = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", VideoService.class);
    notificationManager = (Binding<NotificationManager>) linker.requestBinding("android.app.NotificationManager", VideoService.class);
  }

  @Override
  public void injectMembers(VideoService object) {
    // attach must have run first, or both binding fields are still null here.
    object.BUS = BUS.get();
    object.notificationManager = notificationManager.get();
  }

  @Override
  public VideoService get() {
    VideoService result = new VideoService();
    injectMembers(result);
    return result;
  }
}
