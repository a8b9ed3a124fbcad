package net.daltafen.android.fenmevio.data.api;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The translation list and the translation files (UTF-16 text).
 */
public interface MealApi {

    @GET("{file}.{ext}")
    Single<Response<ResponseBody>> getMeal(@Path("file") String fileName, @Path("ext") String ext);

    @GET("mealler.txt")
    Single<Response<ResponseBody>> getMealList();
}
