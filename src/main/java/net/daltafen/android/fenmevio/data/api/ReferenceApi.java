package net.daltafen.android.fenmevio.data.api;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * The reference file under the base URL: the new base URL and the reciter list (UTF-16 text).
 */
public interface ReferenceApi {

    @GET("reference.txt")
    Single<Response<ResponseBody>> getBaseRefFile();
}
