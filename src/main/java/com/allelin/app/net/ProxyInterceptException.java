/*
 * IOException subclass that ProxyInterceptor throws when a network proxy is detected;
 * BaseResultObserver shows a toast asking the user to turn off proxy mode.
 */
package com.allelin.app.net;

import java.io.IOException;

/**
 * description: 代理模式下拦截异常
 */
public class ProxyInterceptException extends IOException {

    public ProxyInterceptException() {
        super();
    }

    public ProxyInterceptException(String message) {
        super(message);
    }

    public ProxyInterceptException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyInterceptException(Throwable cause) {
        super(cause);
    }
}
