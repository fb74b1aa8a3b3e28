/*
 * Retrofit interface for one form-encoded POST to a URL chosen per call, sending two link fields
 * and parsing the reply as DynaRequest.
 */
package app.network;

import app.data2.DynaRequest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ResolveApi {
    @FormUrlEncoded
    @POST
    Call<DynaRequest> resolveVideo(
            @Url String url,
            @Field("tiktokurl") String tiktokUrl,
            @Field("url") String videoUrl
    );
}
