package facade;

import android.content.Context;
import android.content.res.Configuration;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.Language;

/**
 * Gives the activities the app's language: the one stored in CommonPrefs, or the system's while
 * none is stored.
 */
public class AppFacade {
    private final CommonPrefs prefs;

    public AppFacade(CommonPrefs prefs) {
        this.prefs = prefs;
    }

    public void updateConfiguration(Configuration configuration) {
        configuration.setLocale(Language.toLocale(prefs.getLanguage()));
    }

    public Context wrapContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        updateConfiguration(configuration);
        return context.createConfigurationContext(configuration);
    }
}
