/*
 * Builds a Retrofit client for Constants.TALLY_URL with Gson conversion and hands out service
 * proxies from it through a lazily created shared instance. The optional header map adds an OkHttp
 * interceptor that puts every header on each outgoing request. Callers get the instance once, then
 * call getApiServer with a service interface such as ApiServer.
 */
package com.vellenia.wifivideoear.net;

import android.util.Log;

import com.vellenia.wifivideoear.util.Constants;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit Single Instance
 */
public class RetrofitApi {
    private static final String TAG = "RetrofitApi";
    private static RetrofitApi mRetrofitApi;
    /**
     * Static and shared: every constructor call rebuilds it, so getApiServer uses whichever
     * Retrofit was built most recently.
     */
    private static Retrofit mRetrofit;

    public RetrofitApi() {
        getRetrofit();
    }

    public RetrofitApi(Map<String, String> map) {
        getRetrofit(map);
    }

    public static RetrofitApi getInstance() {
        if (null == mRetrofitApi) {
            synchronized (RetrofitApi.class) {
                if (null == mRetrofitApi) {
                    mRetrofitApi = new RetrofitApi();
                    return mRetrofitApi;
                }
            }
        }
        return mRetrofitApi;
    }

    /**
     * The map only takes effect when this call creates the instance; if one already exists, from
     * either overload, it is returned as is and the map is ignored.
     */
    public static RetrofitApi getInstance(Map<String, String> map) {
        if (null == mRetrofitApi) {
            synchronized (RetrofitApi.class) {
                if (null == mRetrofitApi) {
                    mRetrofitApi = new RetrofitApi(map);
                    return mRetrofitApi;
                }
            }
        }
        return mRetrofitApi;
    }

    private void getRetrofit() {
        mRetrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(Constants.TALLY_URL).build();
    }

    private void getRetrofit(Map<String, String> map) {
        OkHttpClient okHttpClient = httpIntercept(map);
        mRetrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(Constants.TALLY_URL).client(okHttpClient).build();
    }

    public <T> T getApiServer(Class<T> tClass) {
        return mRetrofit.create(tClass);
    }

    private OkHttpClient httpIntercept(Map<String, String> map) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Each entry rebuilds the request with one more header; addHeader keeps any
                // existing header of the same name instead of replacing it, and an empty map
                // leaves the request unchanged.
                for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                    String key = stringStringEntry.getKey();
                    String value = stringStringEntry.getValue();
                    Log.d(TAG, "===intercept: " + key);
                    request = request.newBuilder().addHeader(key, value).method(request.method(), request.body()).build();
                }
                return chain.proceed(request);
            }
        });
        return builder.build();
    }
}
