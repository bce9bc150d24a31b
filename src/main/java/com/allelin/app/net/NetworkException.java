/*
 * IOException subclass that ProxyInterceptor throws when the device has no connection;
 * BaseResultObserver shows it as a network-unavailable toast.
 */
package com.allelin.app.net;

import java.io.IOException;

public class NetworkException extends IOException {

    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
