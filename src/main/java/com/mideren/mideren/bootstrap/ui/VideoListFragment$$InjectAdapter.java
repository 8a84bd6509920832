/*
 * Dagger members-injection adapter for VideoListFragment. attach asks the linker for the three
 * bindings the fragment needs, plus the members binding of its ItemListFragment superclass.
 * injectMembers then copies a value from each binding into the fragment's fields. attach must run
 * first, because the binding fields stay null until then.
 */
package com.mideren.mideren.bootstrap.ui;

import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.authenticator.LogoutService;
import com.mideren.mideren.bootstrap.core.AvatarLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * Dependency injection adapter for {@link VideoListFragment}.
 */
public final class VideoListFragment$$InjectAdapter extends Binding<VideoListFragment> implements MembersInjector<VideoListFragment> {
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<AvatarLoader> avatars;
    private Binding<LogoutService> logoutService;
    private Binding<ItemListFragment> supertype;

    public VideoListFragment$$InjectAdapter() {
        // No provide key is passed, so this binding only fills members of an existing fragment,
        // and it is not a singleton.
        super(null, "members/com.mideren.mideren.bootstrap.ui.VideoListFragment", false, VideoListFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.mideren.mideren.bootstrap.BootstrapServiceProvider", VideoListFragment.class);
        avatars = (Binding<AvatarLoader>) linker.requestBinding("com.mideren.mideren.bootstrap.core.AvatarLoader", VideoListFragment.class);
        logoutService = (Binding<LogoutService>) linker.requestBinding("com.mideren.mideren.bootstrap.authenticator.LogoutService", VideoListFragment.class);
        // The members key makes this binding fill ItemListFragment's own fields rather than build
        // an instance.
        supertype = (Binding<ItemListFragment>) linker.requestBinding("members/com.mideren.mideren.bootstrap.ui.ItemListFragment", VideoListFragment.class, false, true);
    }

    @Override
    public void injectMembers(VideoListFragment object) {
        object.serviceProvider = serviceProvider.get();
        object.avatars = avatars.get();
        object.logoutService = logoutService.get();
        // The superclass's fields are injected after this class's three.
        supertype.injectMembers(object);
    }
}
