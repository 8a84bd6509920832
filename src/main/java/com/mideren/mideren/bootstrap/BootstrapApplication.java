/*
 * Sets up process-wide state once: the instance that getInstance returns, the Dagger graph behind
 * inject, the version fields, the database, the saved login info, and then the video service.
 * Other classes read these static fields directly, so each of them is ready before onCreate
 * returns.
 */
package com.mideren.mideren.bootstrap;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.DBData;
import com.mideren.mideren.bootstrap.core.LoginInfo;
import com.mideren.mideren.bootstrap.util.Comm;
import com.mideren.mideren.bootstrap.util.Ln;
import com.squareup.otto.Bus;

import dagger.ObjectGraph;

/**
 * The video application: holds the object graph, the database and the login info that the screens
 * share, and starts the VideoService the player and downloads post to.
 */
public class BootstrapApplication extends Application {

    public static DBData db;
    /** Set by CarouselActivity from its injected bus. */
    public static Bus BUS;
    public static LoginInfo loginInfo;
    public static int versionCode;
    public static String versionName;

    private static BootstrapApplication instance;

    private ObjectGraph objectGraph;

    public static BootstrapApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and objectGraph come first because classes such as ScreenReceiver call
        // getInstance().inject in their constructors, and that would fail while either is null.
        instance = this;
        objectGraph = ObjectGraph.create(new BootstrapModule(this));

        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When this is logged, versionCode stays 0 and versionName stays null.
            Ln.d(e, "Package info not found");
        }

        db = new DBData(this, "mideren.db");

        // Screens read loginInfo before the first check_login answers: start from the saved one.
        loginInfo = (LoginInfo) Comm.loadObj(this, Constants.LOGIN_INFO_PATH);
        if (loginInfo == null)
            loginInfo = new LoginInfo();

        // Started last, once db and loginInfo hold their values.
        Comm.startVideoService(this);
    }

    public void inject(final Object object) {
        objectGraph.inject(object);
    }
}
