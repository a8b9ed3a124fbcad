package splash;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * View model of the about screen, which keeps no state of its own.
 */
public class AboutViewModel extends AndroidViewModel {

    public AboutViewModel(Application application) {
        super(application);
    }
}
