/*
 * Lets Dagger build and fill an AlbumActivity. attach asks the Linker for the Bus, AvatarLoader
 * and BootstrapServiceProvider bindings, plus the members binding of BootstrapFragmentActivity.
 * injectMembers then stores each provided value in the matching field and passes the object to
 * that supertype binding. attach must run before get or injectMembers, because the binding fields
 * stay null until then. get creates the activity with its no-argument constructor and injects it.
 */
package com.mideren.mideren.bootstrap.ui;

import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.core.AvatarLoader;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class AlbumActivity$$InjectAdapter extends Binding<AlbumActivity> implements MembersInjector<AlbumActivity>, Provider<AlbumActivity> {
  private Binding<Bus> BUS;
  private Binding<AvatarLoader> avatarLoader;
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapFragmentActivity> supertype;

  public AlbumActivity$$InjectAdapter() {
    super("com.mideren.mideren.bootstrap.ui.AlbumActivity", "members/com.mideren.mideren.bootstrap.ui.AlbumActivity", false, AlbumActivity.class);
  }

  @Override public void attach(Linker linker) {
    BUS = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AlbumActivity.class);
    avatarLoader = (Binding<AvatarLoader>) linker.requestBinding("com.mideren.mideren.bootstrap.core.AvatarLoader", AlbumActivity.class);
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.mideren.mideren.bootstrap.BootstrapServiceProvider", AlbumActivity.class);
    // The "members/" key asks only for field injection of the parent class, so
    // BootstrapFragmentActivity's own injected fields get filled as well.
    supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding("members/com.mideren.mideren.bootstrap.ui.BootstrapFragmentActivity", AlbumActivity.class, false, true);
  }

  @Override public AlbumActivity get() {
    AlbumActivity result = new AlbumActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(AlbumActivity object) {
    object.BUS = BUS.get();
    object.avatarLoader = avatarLoader.get();
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }

}
