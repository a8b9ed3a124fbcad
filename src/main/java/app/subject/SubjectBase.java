package app.subject;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * The base abstract class for Subjects, which are both an Observer and an Observable.
 */
public abstract class SubjectBase<T> extends Observable<T> implements Observer<T> {
}
