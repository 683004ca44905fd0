/*
 * Retrofit service with one POST call that sends a caller-built RequestBody and returns the raw
 * ResponseBody, unconverted.
 */
package com.vellenia.wifivideoear.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiServer {
    @POST("sjtyApi/app/deviceTally/add")
    Call<ResponseBody> getWifiInfo(@Body RequestBody body);
}
