package net.daltafen.android.fenmevio.data.api;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * The publisher's news file (UTF-16 text).
 */
public interface NewsApi {

    @GET("updates.txt")
    Single<Response<ResponseBody>> getNews();
}
