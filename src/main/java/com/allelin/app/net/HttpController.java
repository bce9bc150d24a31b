/*
 * Builds one OkHttpClient and a Retrofit ApiServer on top of it for an Application. Each request
 * first passes through HttpTokenInterceptor, which adds uid and token, then through
 * ProxyInterceptor, which rejects proxied or offline requests. Responses are cached on disk in an
 * "http" folder under the app cache directory.
 */
package com.allelin.app.net;

import android.app.Application;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.allelin.app.net.convert.GsonConverterFactory;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HttpController {

    /**
     * Read once at class load from the api.host system property, falling back to the default.
     * Retrofit requires this base URL to end with a slash.
     */
    private static final String HOST = System.getProperty("api.host", "https://api.service.example/");         // 生产环境，api.host 可指向其他服务

    private ApiServer mApiServer;
    private Application application;
    private OkHttpClient mOkHttpClient;

    /**
     * 请求访问主页
     */
    public static String getBaseUrl() {
        return HOST;
    }

    /**
     * Built from HOST during static initialisation, so it reflects api.host as it was when the
     * class loaded.
     */
    public static String getUserPrivacyProtocol = getBaseUrl() + "api/danyeApi/yingshi.html";

    /**
     * Evaluates to 52,428,800 bytes.
     */
    private static final Long DISK_CACHE_SIZE = 50 * 1024 * 1024L; // 磁盘缓存大小
    /**
     * In seconds, applied separately to connect, read and write.
     */
    private static final Long OUT_TIME = 60L;                      // 超时时间

    public HttpController(Application application) {
        this.application = application;
        // Must run before createServiceProvider, which reads mOkHttpClient.
        createOkHttpClient();
        createServiceProvider();
    }

    private void createOkHttpClient() {

        final File httpCacheDirectory = new File(application.getCacheDir(), "http");
        Cache cache = new Cache(httpCacheDirectory, DISK_CACHE_SIZE);

        // Interceptors run in the order they are added. NO_PROXY makes OkHttp connect directly
        // even when a system proxy is set.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HttpTokenInterceptor(application))
                .addInterceptor(new ProxyInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(OUT_TIME, TimeUnit.SECONDS)
                .readTimeout(OUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(OUT_TIME, TimeUnit.SECONDS)
                .cache(cache)
                .proxy(Proxy.NO_PROXY);

        mOkHttpClient = builder.build();
    }

    private void createServiceProvider() {
        mApiServer = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create(application))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiServer.class);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public ApiServer getApiServer() {
        return mApiServer;
    }

}
