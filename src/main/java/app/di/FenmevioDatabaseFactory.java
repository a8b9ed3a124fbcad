/*
 * Produces the FenmevioDatabase by taking a Context from its provider and calling
 * DataModule.provideFenmevioDatabase with it. Nothing is cached here, so every get() builds a new
 * Room database object over the same file.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FenmevioDatabaseFactory implements Factory<FenmevioDatabase> {
  private final DataModule module;

  // The Context is fetched on each get(), not at construction, so the provider must be able to
  // supply it at call time.
  private final Provider<Context> contextProvider;

  public FenmevioDatabaseFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FenmevioDatabase get() {
    return proxyProvideFenmevioDatabase(module, contextProvider.get());
  }

  public static FenmevioDatabaseFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new FenmevioDatabaseFactory(module, contextProvider);
  }

  public static FenmevioDatabase proxyProvideFenmevioDatabase(DataModule instance, Context context) {
    // A null database from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideFenmevioDatabase(context));
  }
}
