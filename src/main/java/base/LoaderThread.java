package base;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

/**
 * Drives a screen's start in two steps on its loader handler: a message with arg1 SETUP lets it
 * build its views, then, once notifyPageReady has been called, one with arg1 FIRST_PAGE_READY.
 */
public class LoaderThread extends Thread {
    public static final int SETUP = 1;
    public static final int FIRST_PAGE_READY = 2;

    private final Handler handler;
    private final CountDownLatch pageReady = new CountDownLatch(1);

    public LoaderThread(Handler handler) {
        this.handler = handler;
    }

    public void notifyPageReady() {
        pageReady.countDown();
    }

    @Override
    public void run() {
        handler.sendMessage(handler.obtainMessage(0, SETUP, 0));
        try {
            pageReady.await();
        } catch (InterruptedException e) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(0, FIRST_PAGE_READY, 0));
    }
}
