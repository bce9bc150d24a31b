/*
 * Fails each request before it is sent, first if a network proxy is detected and then if the
 * device is offline. Otherwise the request proceeds unchanged.
 */
package com.allelin.app.net;

import com.allelin.app.App;
import com.allelin.app.utils.NetworkUtils;
import com.allelin.app.utils.ToolUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * description: 代理模式拦截
 */
public class ProxyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        // The proxy check comes first, so a proxied device with no connection reports the proxy
        // error.
        if (ToolUtils.isNetWorkProxy())
            throw new ProxyInterceptException();

        if (!NetworkUtils.isConnected(App.getInstance()))
            throw new NetworkException();

        return chain.proceed(chain.request());
    }
}
