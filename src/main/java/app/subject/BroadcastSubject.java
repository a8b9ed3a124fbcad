package app.subject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * A Subject that emits events only to the observers subscribed at that moment.
 * <p>
 * Observers subscribing after the Subject's termination receive only the terminal event.
 */
public final class BroadcastSubject<T> extends SubjectBase<T> {

    /**
     * Marker stored once the subject has terminated; it is compared by reference, so it must stay
     * a distinct instance from EMPTY even though both have length zero.
     */
    static final SubjectSubscription[] TERMINATED = new SubjectSubscription[0];
    /**
     * Shared state for "no subscribers". remove() returns early on it, and a last removal sets it
     * again instead of allocating a new empty array.
     */
    static final SubjectSubscription[] EMPTY = new SubjectSubscription[0];

    final AtomicReference<SubjectSubscription[]> subscribers;
    /**
     * Written before subscribers is swapped to TERMINATED. An observer whose add() then fails
     * reads it to choose between onError and onComplete.
     */
    Throwable error;

    BroadcastSubject() {
        subscribers = new AtomicReference<>(EMPTY);
    }

    /**
     * Creates a new subject without subscribers.
     */
    public static <T> BroadcastSubject<T> create() {
        return new BroadcastSubject<>();
    }

    /**
     * Copy-on-write append that retries until the CAS wins. It returns false once the subject has
     * terminated, so no observer is added after the terminal event has been sent.
     */
    boolean add(SubjectSubscription subscription) {
        SubjectSubscription[] oldV;
        SubjectSubscription[] newV;

        do {
            oldV = subscribers.get();

            if (oldV == TERMINATED) {
                return false;
            }

            int currentLenth = oldV.length;
            newV = new SubjectSubscription[currentLenth + 1];
            System.arraycopy(oldV, 0, newV, 0, currentLenth);
            newV[currentLenth] = subscription;
        } while (!subscribers.compareAndSet(oldV, newV));
        return true;
    }

    /**
     * Copy-on-write removal by identity. It does nothing when the subscription is absent or the
     * subject has terminated. Example: removing index 1 of [a, b, c] copies a, then c, giving [a,
     * c].
     */
    void remove(SubjectSubscription subscription) {
        SubjectSubscription[] oldV;
        SubjectSubscription[] newV;
        do {
            oldV = subscribers.get();
            if (oldV == TERMINATED || oldV == EMPTY) {
                return;
            }
            int currentLenth = oldV.length;
            int i = -1;
            for (int j = 0; j < currentLenth; j++) {
                if (oldV[j] == subscription) {
                    i = j;
                    break;
                }
            }
            if (i < 0) {
                return;
            }
            if (currentLenth == 1) {
                newV = EMPTY;
            } else {
                newV = new SubjectSubscription[currentLenth - 1];
                System.arraycopy(oldV, 0, newV, 0, i);
                System.arraycopy(oldV, i + 1, newV, i, currentLenth - i - 1);
            }
        } while (!subscribers.compareAndSet(oldV, newV));
    }

    /**
     * Called by the {@link Observable} this subject is subscribed to.
     * The provided {@link Disposable} is disposed if this subject has already terminated.
     *
     * @param d the {@link Disposable} instance allowing unsubscribing from this consumer
     */
    @Override
    public void onSubscribe(Disposable d) {
        // An upstream subscribed after termination has nobody to deliver to, so it is disposed
        // straight away.
        if (subscribers.get() == TERMINATED) {
            d.dispose();
        }
    }

    /**
     * Terminates this Subject and notifies all current subscribers of completion.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onComplete() {
        if (subscribers.get() != TERMINATED) {
            // getAndSet lets only one caller receive the live array. A concurrent caller that also
            // passed the check gets TERMINATED, an empty array, and so notifies nobody twice.
            SubjectSubscription[] array = subscribers.getAndSet(TERMINATED);
            for (SubjectSubscription subscription : array) {
                subscription.emitComplete();
            }
        }
    }

    /**
     * Pushes a new value/event to all its active subscribers.
     *
     * @param value a new generated value/event
     * @throws NullPointerException {@code value} is {@code null}.
     */
    @Override
    public void onNext(T value) {
        ObjectHelper.requireNonNull(value, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // After termination this reads TERMINATED, which is empty, so late values are silently
        // dropped.
        for (SubjectSubscription subscription : subscribers.get()) {
            subscription.emitNext(value);
        }
    }

    /**
     * Notifies all subscribers that an unexpected error is occurred in this Subject's scope.
     *
     * @param e the target error
     * @throws NullPointerException {@code e} is {@code null}.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onError(Throwable e) {
        ObjectHelper.requireNonNull(e, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Only one terminal event goes to subscribers; a second error goes to the global plugin
        // handler instead.
        if (subscribers.get() == TERMINATED) {
            RxJavaPlugins.onError(e);
            return;
        }
        // Must come before the getAndSet below, so that a subscriber that sees TERMINATED also
        // sees this error.
        error = e;
        SubjectSubscription[] array = subscribers.getAndSet(TERMINATED);
        for (SubjectSubscription subscription : array) {
            subscription.emitError(e);
        }
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        SubjectSubscription subscription = new SubjectSubscription(observer, this);
        // onSubscribe runs before add(), so the observer can dispose before it is registered; the
        // isDisposed check below covers that case.
        observer.onSubscribe(subscription);
        // adding fails once the subject has terminated
        if (add(subscription)) {
            // the observer may have disposed during onSubscribe
            if (subscription.isDisposed()) {
                remove(subscription);
            }
            return;
        }
        // Null here means termination came from onComplete.
        Throwable ex = error;
        if (ex != null) {
            observer.onError(ex);
        } else {
            observer.onComplete();
        }
    }

    /**
     * The boolean holds the disposed flag. Once it is true, no further events reach downstream.
     */
    static final class SubjectSubscription<T> extends AtomicBoolean implements Disposable {
        final Observer<? super T> downstream;
        final BroadcastSubject<T> parent;

        SubjectSubscription(Observer<? super T> downstream, BroadcastSubject<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        public void emitComplete() {
            if (get()) {
                return;
            }
            downstream.onComplete();
        }

        /**
         * A disposed subscriber cannot take the error, so it is routed to the plugin handler
         * rather than lost.
         */
        public void emitError(Throwable t) {
            if (get()) {
                RxJavaPlugins.onError(t);
                return;
            }
            downstream.onError(t);
        }

        public void emitNext(T t) {
            if (get()) {
                return;
            }
            downstream.onNext(t);
        }

        @Override
        public void dispose() {
            // The CAS makes repeated dispose calls remove from the parent only once.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }
    }
}
