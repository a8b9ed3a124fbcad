package common.app.base;

import android.os.Handler;

import java.io.File;

import base.LoaderThread;

/**
 * The older home's start: makes sure its data folder exists, then runs the LoaderThread steps.
 */
public class StartupLoader extends LoaderThread {

    private final File dataDirectory;

    public StartupLoader(Handler handler, File dataDirectory) {
        super(handler);
        this.dataDirectory = dataDirectory;
    }

    public void startPageReady() {
        notifyPageReady();
    }

    @Override
    public void run() {
        dataDirectory.mkdirs();
        super.run();
    }
}
