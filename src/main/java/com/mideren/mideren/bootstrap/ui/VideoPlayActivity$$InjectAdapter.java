/*
 * Supplies VideoPlayActivity instances to Dagger and fills their injected fields. attach must run
 * first. It asks the Linker for the Bus, AvatarLoader and BootstrapServiceProvider bindings by
 * their class-name keys, and for the members binding of BootstrapFragmentActivity, naming
 * VideoPlayActivity as the requester. injectMembers then copies one value from each binding into
 * the activity's fields and lets the superclass binding inject the fields it declares. get builds
 * a new activity with the no-argument constructor and injects it in the same way.
 */
package com.mideren.mideren.bootstrap.ui;

import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.core.AvatarLoader;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class VideoPlayActivity$$InjectAdapter extends Binding<VideoPlayActivity>
    implements MembersInjector<VideoPlayActivity>, Provider<VideoPlayActivity>
{
  private Binding<Bus> BUS;
  private Binding<AvatarLoader> avatarLoader;
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapFragmentActivity> supertype;

  public VideoPlayActivity$$InjectAdapter()
  {
    // The plain key is used to provide instances, and the "members/" key is used for field
    // injection only; false means each get builds a new instance.
    super("com.mideren.mideren.bootstrap.ui.VideoPlayActivity", "members/com.mideren.mideren.bootstrap.ui.VideoPlayActivity", false, VideoPlayActivity.class);
  }

  public void attach(Linker linker)
  {
    this.BUS = ((Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", VideoPlayActivity.class));
    this.avatarLoader = ((Binding<AvatarLoader>)linker.requestBinding("com.mideren.mideren.bootstrap.core.AvatarLoader", VideoPlayActivity.class));
    this.serviceProvider = ((Binding<BootstrapServiceProvider>)linker.requestBinding("com.mideren.mideren.bootstrap.BootstrapServiceProvider", VideoPlayActivity.class));
    this.supertype = ((Binding<BootstrapFragmentActivity>)linker.requestBinding("members/com.mideren.mideren.bootstrap.ui.BootstrapFragmentActivity", VideoPlayActivity.class, false, true));
  }

  public void injectMembers(VideoPlayActivity object)
  {
    object.BUS = ((Bus)this.BUS.get());
    object.avatarLoader = ((AvatarLoader)this.avatarLoader.get());
    object.serviceProvider = ((BootstrapServiceProvider)this.serviceProvider.get());
    // The superclass fields are injected after this class's own fields, through the binding
    // requested last in attach.
    this.supertype.injectMembers(object);
  }

  public VideoPlayActivity get()
  {
    VideoPlayActivity result = new VideoPlayActivity();
    injectMembers(result);
    return result;
  }
}
