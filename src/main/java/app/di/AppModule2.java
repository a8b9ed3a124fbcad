package app.di;

import timber.log.Timber;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import net.daltafen.android.fenmevio.data.api.HatApi;
import net.daltafen.android.fenmevio.data.api.MealApi;
import net.daltafen.android.fenmevio.data.api.NewsApi;
import net.daltafen.android.fenmevio.data.api.ReciterCursorApi;
import net.daltafen.android.fenmevio.data.api.ReciterSoundApi;
import net.daltafen.android.fenmevio.data.api.ReferenceApi;
import net.daltafen.android.fenmevio.data.database.BookmarkDao;
import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.database.MealDao;
import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import net.daltafen.android.fenmevio.data.database.NewsDao;
import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManager;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;
import net.daltafen.android.fenmevio.data.repository.BookmarkRepository;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.data.repository.NewsRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;

/**
 * Every method builds or returns its object on each call and keeps no state, so whether an
 * instance is shared is decided by the caller.
 */
public class AppModule2 {
	// Room
	public FenmevioDatabase provideFenmevioDatabase(Context context) {
		// Each call runs the whole builder chain again. A caller that wants one shared database
		// has to keep the result.
		return androidx.room.v_2.a(context, FenmevioDatabase.class, "hatimdb")
				.c()
				.e()
				.d();
	}
	
	public FenmevioFileManagerImpl provideFenmevioFileManagerImpl(Context context) {
		// Files are kept under the app's private internal storage directory, as returned by
		// getFilesDir().
		return new FenmevioFileManagerImpl(context.getFilesDir());
	}

	// The single file manager implementation serves every file manager interface
	public FenmevioFileManager bindFenmevioFileManager(FenmevioFileManagerImpl impl) {
		return impl;
	}

	/**
	 * The same object is handed out under every interface, so any state held in the implementation
	 * is seen through all four views.
	 */
	public HatFileManager bindHatFileManager(FenmevioFileManagerImpl impl) {
		return impl;
	}

	public ReciterSoundFileManager bindReciterSoundFileManager(FenmevioFileManagerImpl impl) {
		return impl;
	}

	public ReciterCursorFileManager bindReciterCursorFileManager(FenmevioFileManagerImpl impl) {
		return impl;
	}
	
	// DAOs
	public MealDao provideMealDao(FenmevioDatabase database) {
		// Each DAO comes from the database passed in. DAOs share one database only when the same
		// instance is passed to every provider.
		return database.mealDao();
	}
	
	public NewsDao provideNewsDao(FenmevioDatabase database) {
		return database.newsDao();
	}
	
	public MemorizationDao provideMemorizationDao(FenmevioDatabase database) {
		return database.memorizationDao();
	}
	
	public BookmarkDao provideBookmarkDao(FenmevioDatabase database) {
		return database.bookmarkDao();
	}
	
	// Repositories
	public HatRepository provideHatRepository(FenmevioFileManagerImpl fileManager, HatApi api) {
		// This repository takes the concrete implementation rather than HatFileManager, so
		// changing what backs that interface does not reach it.
		return new HatRepository(fileManager, api);
	}
	
	public MealRepository provideMealRepository(MealDao mealDao, CommonPrefs commonPrefs, MealApi api) {
		return new MealRepository(mealDao, commonPrefs, api);
	}
	
	public NewsRepository provideNewsRepository(NewsDao newsDao, CommonPrefs commonPrefs, NewsApi api) {
		return new NewsRepository(newsDao, commonPrefs, api);
	}

	public BaseReferenceRepository provideBaseReferenceRepository(CommonPrefs commonPrefs, ReferenceApi api) {
		return new BaseReferenceRepository(commonPrefs, api);
	}
	
	public ReciterSoundRepository provideReciterSoundRepository(ReciterSoundFileManager fileManager, ReciterSoundApi api) {
		return new ReciterSoundRepository(fileManager, api);
	}
	
	public ReciterCursorRepository provideReciterCursorRepository(ReciterCursorFileManager fileManager, ReciterCursorApi api) {
		return new ReciterCursorRepository(fileManager, api);
	}
	
	public BookmarkRepository provideBookmarkRepository(BookmarkDao bookmarkDao) {
		return new BookmarkRepository(bookmarkDao);
	}
	
	// Retrofit
	
	public j4.z_2 provideOkHttpClient() {
		// Three timeouts, each of 20 seconds.
		return new j4.z_2.a_2()
				.c(20, TimeUnit.SECONDS)
				.H(20, TimeUnit.SECONDS)
				.L(20, TimeUnit.SECONDS)
				.a(chain -> {
					// Logs each request URL. The request is then passed on unchanged, so this
					// interceptor only logs.
					Timber.d("Requesting: %s", chain.b().j().toString());
					return chain.a(chain.b());
				})
				.b();
	}
	
	public HatApi provideHatApi(j4.z_2 okHttpClient, CommonPrefs commonPrefs) {
		// The base URL is read from CommonPrefs once, when the API object is built. A later change
		// to the preference does not affect an API that was built earlier.
		return new z4.F_2.b_2()
				.f(okHttpClient)
				.c(commonPrefs.getBaseUrl())
				.a(A4.g_2.d())
				.d()
				.b(HatApi.class);
	}
	
	public MealApi provideMealApi(j4.z_2 okHttpClient) {
		return new z4.F_2.b_2()
				.f(okHttpClient)
				.c("http://www.app-host.example/vers/")
				.a(A4.g_2.d())
				.d()
				.b(MealApi.class);
	}
	
	public NewsApi provideNewsApi(j4.z_2 okHttpClient) {
		return new z4.F_2.b_2()
				.f(okHttpClient)
				.c("http://www.app-host.example/programlar2015/")
				.a(A4.g_2.d())
				.d()
				.b(NewsApi.class);
	}

	public ReferenceApi provideReferenceApi(j4.z_2 okHttpClient, CommonPrefs commonPrefs) {
		return new z4.F_2.b_2()
				.f(okHttpClient)
				.c(commonPrefs.getBaseUrl())
				.a(A4.g_2.d())
				.d()
				.b(ReferenceApi.class);
	}
	
	public ReciterSoundApi provideReciterSoundApi(j4.z_2 okHttpClient, CommonPrefs commonPrefs) {
		return new z4.F_2.b_2()
				.f(okHttpClient)
				.c(commonPrefs.getBaseUrl())
				.a(A4.g_2.d())
				.d()
				.b(ReciterSoundApi.class);
	}
	
	public ReciterCursorApi provideReciterCursorApi(j4.z_2 okHttpClient, CommonPrefs commonPrefs) {
		return new z4.F_2.b_2()
				.f(okHttpClient)
				.c(commonPrefs.getBaseUrl())
				.a(A4.g_2.d())
				.d()
				.b(ReciterCursorApi.class);
	}
}
