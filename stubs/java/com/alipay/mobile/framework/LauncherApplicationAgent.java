// Stand-in for the mPaaS framework's launcher agent: it holds the application that the framework was set up
// with and the micro-application context in which services are found.
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private Application application;
    private MicroApplicationContext microApplicationContext = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    /** Called by the framework's setup; a new application starts with a new, empty service context. */
    public void attach(Application app) {
        if (application != app) {
            application = app;
            microApplicationContext = new MicroApplicationContext();
        }
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    public Context getApplicationContext() {
        return application;
    }

    public File getFilesDir() {
        return application.getFilesDir();
    }
}
