package subscribe;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler background work is subscribed on: the I/O pool.
 */
public final class SubscribeSchedulers {
    private SubscribeSchedulers() {
    }

    public static Scheduler get() {
        return Schedulers.io();
    }
}
