package migration;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import injection.AppComponentHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import net.daltafen.android.fenmevio.data.migration.DataMigrationManager;

import timber.log.Timber;

/**
 * The splash screen's view model: runs the pending data migrations once it is created, passes on
 * each migration message, and reports completion.
 */
public class DataMigrationHolder extends AndroidViewModel {

    /**
     * Package-private so DataMigrationInjector can assign it.
     */
    DataMigrationManager dataMigrationManager;

    private final MutableLiveData<Boolean> completed = new MutableLiveData<>();
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public DataMigrationHolder(Application application) {
        super(application);
        AppComponentHolder.getComponent().inject(this);
        // The message subject keeps no values, so it is subscribed before the migrations start.
        disposables.add(dataMigrationManager.observableMigrationMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> message.setValue((String) value), error -> Timber.e((Throwable) error)));
        disposables.add(dataMigrationManager.doMigration()
                .subscribe(result -> { }, error -> Timber.e((Throwable) error), () -> completed.postValue(true)));
    }

    public LiveData<Boolean> getCompleted() {
        return completed;
    }

    public LiveData<String> getMessage() {
        return message;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
    }
}
