package net.daltafen.android.fenmevio.data.api;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * Page files of a hat, under the base URL: {hatSubUrl}/{page}.{ext}
 */
public interface HatApi {

    @Streaming
    @GET("{hat}/{page}.{ext}")
    Single<Response<ResponseBody>> getHat(@Path("hat") String hatSubUrl, @Path("page") String page,
                                          @Path("ext") String ext);
}
