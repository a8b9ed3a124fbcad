package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * Injects the subclass while it is constructed, so its constructor can use injected fields.
 */
public abstract class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
        inject();
    }

    protected abstract void inject();
}
