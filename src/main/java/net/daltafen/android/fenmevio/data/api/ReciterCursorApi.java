/*
 * Retrofit endpoint that fetches one reciter's cursor zip by reader key, file name and extension.
 */
package net.daltafen.android.fenmevio.data.api;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * A reciter's cursor zip, under the base URL: {readerKey}/{name}.{ext}
 */
public interface ReciterCursorApi {

    @Streaming
    @GET("{reader}/{name}.{ext}")
    Single<Response<ResponseBody>> getReciterCursor(@Path("reader") String readerKey, @Path("name") String name,
                                                    @Path("ext") String ext);
}
