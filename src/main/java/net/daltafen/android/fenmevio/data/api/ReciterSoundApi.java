package net.daltafen.android.fenmevio.data.api;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * A reciter's recording of a page, under the base URL: {readerKey}/{page}.{ext}
 */
public interface ReciterSoundApi {

    @Streaming
    @GET("{reader}/{page}.{ext}")
    Single<Response<ResponseBody>> getReciterSound(@Path("reader") String readerKey, @Path("page") String page,
                                                   @Path("ext") String ext);
}
