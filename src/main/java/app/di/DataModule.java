/*
 * Builds the data layer: one Room database and its DAOs, a file manager rooted in the app's files
 * directory, an OkHttp client, Retrofit API interfaces, and repositories that combine them. The
 * factory classes call these methods and feed each result into the next one's parameters, for
 * example database into DAOs, then DAOs and APIs into repositories. The module keeps no state of
 * its own. Every call builds or fetches a fresh object, so any sharing depends on how callers hold
 * the results.
 */
package app.di;

import timber.log.Timber;

import androidx.room.Room;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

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

public class DataModule {
	// Room
	public FenmevioDatabase provideFenmevioDatabase(Context context) {
		// allowMainThreadQueries stops Room from throwing IllegalStateException for queries run on
		// the main thread. fallbackToDestructiveMigration drops and recreates the tables, losing
		// stored rows, when the stored schema version has no migration path to the current one.
		return Room.databaseBuilder(context, FenmevioDatabase.class, "hatimdb")
				.allowMainThreadQueries()
				.fallbackToDestructiveMigration()
				.build();
	}
	
	public FenmevioFileManagerImpl provideFenmevioFileManagerImpl(Context context) {
		// getFilesDir() is the app's private internal storage directory, so every file the manager
		// writes lives there and is removed along with the app's data.
		return new FenmevioFileManagerImpl(context.getFilesDir());
	}

	// The single file manager implementation serves every file manager interface
	public FenmevioFileManager bindFenmevioFileManager(FenmevioFileManagerImpl impl) {
		// The bind methods only upcast and return the object they receive. The interfaces share
		// one instance only if the caller passes the same impl each time.
		return impl;
	}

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
		// This takes the concrete FenmevioFileManagerImpl rather than HatFileManager, so it
		// depends on the impl binding directly.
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
	
	public OkHttpClient provideOkHttpClient() {
		// All three timeouts are 20 seconds. A connect, read or write that stalls longer fails the
		// call with an IOException.
		return new OkHttpClient.Builder()
				.connectTimeout(20, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.addInterceptor(chain -> {
					// This is an application interceptor: it logs each call's URL once at debug
					// level and passes the request on unchanged. Timber drops the message unless a
					// tree is planted.
					Timber.d("Requesting: %s", chain.request().url().toString());
					return chain.proceed(chain.request());
				})
				.build();
	}
	
	public HatApi provideHatApi(OkHttpClient okHttpClient, CommonPrefs commonPrefs) {
		// The base URL is read from CommonPrefs only once, when this API object is built, so a
		// later preference change does not redirect this instance. Retrofit throws
		// IllegalArgumentException for a base URL whose path does not end in a slash.
		return new Retrofit.Builder()
				.client(okHttpClient)
				.baseUrl(commonPrefs.getBaseUrl())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(HatApi.class);
	}
	
	public MealApi provideMealApi(OkHttpClient okHttpClient) {
		// MealApi and NewsApi use base URLs fixed in code, so CommonPrefs has no effect on them.
		return new Retrofit.Builder()
				.client(okHttpClient)
				.baseUrl("http://www.app-host.example/vers/")
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(MealApi.class);
	}
	
	public NewsApi provideNewsApi(OkHttpClient okHttpClient) {
		return new Retrofit.Builder()
				.client(okHttpClient)
				.baseUrl("http://www.app-host.example/programlar2015/")
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(NewsApi.class);
	}

	public ReferenceApi provideReferenceApi(OkHttpClient okHttpClient, CommonPrefs commonPrefs) {
		// RxJava2CallAdapterFactory.create() makes calls run synchronously on the thread that
		// subscribes. A subscription on the Android main thread would therefore throw
		// NetworkOnMainThreadException.
		return new Retrofit.Builder()
				.client(okHttpClient)
				.baseUrl(commonPrefs.getBaseUrl())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(ReferenceApi.class);
	}
	
	public ReciterSoundApi provideReciterSoundApi(OkHttpClient okHttpClient, CommonPrefs commonPrefs) {
		return new Retrofit.Builder()
				.client(okHttpClient)
				.baseUrl(commonPrefs.getBaseUrl())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(ReciterSoundApi.class);
	}
	
	public ReciterCursorApi provideReciterCursorApi(OkHttpClient okHttpClient, CommonPrefs commonPrefs) {
		return new Retrofit.Builder()
				.client(okHttpClient)
				.baseUrl(commonPrefs.getBaseUrl())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(ReciterCursorApi.class);
	}
}
