package app.di;

import android.content.Context;

import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FenmevioDatabaseFactory implements c_2<FenmevioDatabase> {
  private final AppModule2 module;

  private final a_2<Context> contextProvider;

  public FenmevioDatabaseFactory(AppModule2 module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FenmevioDatabase get() {
    // Each call resolves the context and runs the database builder again. A single shared database
    // needs caching outside this class.
    return proxyProvideFenmevioDatabase(module, contextProvider.get());
  }

  public static FenmevioDatabaseFactory create(AppModule2 module,
      a_2<Context> contextProvider) {
    return new FenmevioDatabaseFactory(module, contextProvider);
  }

  public static FenmevioDatabase proxyProvideFenmevioDatabase(AppModule2 instance, Context context) {
    return e_2.d(instance.provideFenmevioDatabase(context));
  }
}
