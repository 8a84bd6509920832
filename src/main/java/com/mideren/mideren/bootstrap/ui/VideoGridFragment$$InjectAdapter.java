/*
 * Wires dependencies into VideoGridFragment for the dependency injector. attach resolves one
 * binding for each injected field by its key, plus the members binding of ItemGridFragment.
 * injectMembers then copies each resolved value into the fragment's package-private fields and
 * passes the object to that supertype binding so inherited fields are filled too. get builds a
 * fragment with the no-argument constructor and injects it, so attach has to run before either
 * method.
 */
package com.mideren.mideren.bootstrap.ui;

import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.authenticator.LogoutService;
import com.mideren.mideren.bootstrap.core.AvatarLoader;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class VideoGridFragment$$InjectAdapter extends Binding<VideoGridFragment> implements Provider<VideoGridFragment>, MembersInjector<VideoGridFragment> {
    private Binding<Bus> BUS;
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<AvatarLoader> avatars;
    private Binding<LogoutService> logoutService;
    private Binding<ItemGridFragment> supertype;

    public VideoGridFragment$$InjectAdapter() {
        // Registers under the class name as the provide key and the members/ prefixed name as the
        // members key, not as a singleton.
        super("com.mideren.mideren.bootstrap.ui.VideoGridFragment", "members/com.mideren.mideren.bootstrap.ui.VideoGridFragment", false, VideoGridFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        BUS = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", VideoGridFragment.class);
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.mideren.mideren.bootstrap.BootstrapServiceProvider", VideoGridFragment.class);
        avatars = (Binding<AvatarLoader>) linker.requestBinding("com.mideren.mideren.bootstrap.core.AvatarLoader", VideoGridFragment.class);
        logoutService = (Binding<LogoutService>) linker.requestBinding("com.mideren.mideren.bootstrap.authenticator.LogoutService", VideoGridFragment.class);
        // The members/ key asks only for field injection of ItemGridFragment, not for a way to
        // construct it.
        supertype = (Binding<ItemGridFragment>) linker.requestBinding("members/com.mideren.mideren.bootstrap.ui.ItemGridFragment", VideoGridFragment.class, false, true);
    }

    @Override
    public void injectMembers(VideoGridFragment object) {
        object.BUS = BUS.get();
        object.serviceProvider = serviceProvider.get();
        object.avatars = avatars.get();
        object.logoutService = logoutService.get();
        supertype.injectMembers(object);
    }

    @Override
    public VideoGridFragment get() {
        VideoGridFragment result = new VideoGridFragment();
        injectMembers(result);
        return result;
    }

}
