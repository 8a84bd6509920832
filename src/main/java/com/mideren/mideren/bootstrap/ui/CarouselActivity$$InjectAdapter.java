/*
 * Dagger binding that creates a CarouselActivity and fills its four injected fields. The linker
 * calls attach first to resolve a binding for each dependency by its key. get and injectMembers
 * may only run after that, since both read those bindings. The superclass members binding then
 * fills whatever BootstrapFragmentActivity itself declares.
 */
package com.mideren.mideren.bootstrap.ui;

import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.authenticator.ApiKeyProvider;
import com.mideren.mideren.bootstrap.authenticator.LogoutService;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class CarouselActivity$$InjectAdapter extends Binding<CarouselActivity> implements MembersInjector<CarouselActivity>, Provider<CarouselActivity> {
  private Binding<LogoutService> logoutService;
  private Binding<Bus> BUS;
  private Binding<ApiKeyProvider> keyProvider;
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapFragmentActivity> supertype;

  public CarouselActivity$$InjectAdapter() {
    // Registers under both the provide key and the members key for CarouselActivity, not as a
    // singleton.
    super("com.mideren.mideren.bootstrap.ui.CarouselActivity", "members/com.mideren.mideren.bootstrap.ui.CarouselActivity", false, CarouselActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    logoutService = (Binding<LogoutService>) linker.requestBinding("com.mideren.mideren.bootstrap.authenticator.LogoutService", CarouselActivity.class);
    BUS = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CarouselActivity.class);
    keyProvider = (Binding<ApiKeyProvider>) linker.requestBinding("com.mideren.mideren.bootstrap.authenticator.ApiKeyProvider", CarouselActivity.class);
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.mideren.mideren.bootstrap.BootstrapServiceProvider", CarouselActivity.class);
    supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding("members/com.mideren.mideren.bootstrap.ui.BootstrapFragmentActivity", CarouselActivity.class, false, true);
  }

  @Override public CarouselActivity get() {
    // Constructs the activity directly, then injects it, so each call yields a new instance.
    CarouselActivity result = new CarouselActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CarouselActivity object) {
    object.logoutService = logoutService.get();
    object.BUS = BUS.get();
    object.keyProvider = keyProvider.get();
    object.serviceProvider = serviceProvider.get();
    // Fields of this class are set before the superclass binding runs.
    supertype.injectMembers(object);
  }
}
