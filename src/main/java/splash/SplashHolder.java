package splash;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * View model of the about screen, which keeps no state of its own.
 */
public class SplashHolder extends AndroidViewModel {

    public SplashHolder(Application application) {
        super(application);
    }
}
