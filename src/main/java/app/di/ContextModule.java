package app.di;

import android.content.Context;

/**
 * Hands the application context to the component; the one module built outside it.
 */
public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    public Context provideContext() {
        return context;
    }
}
