/*
 * Base RxJava observer for API calls that shows toasts on the main thread and routes both outcomes
 * into one callback. onNext passes the value to onRequestComplete, while onError maps the
 * exception to a message and calls onRequestComplete(null). Subclasses must therefore treat null
 * as failure. The two constructor flags separately silence the server-message toast and the error
 * toast, and onComplete does nothing.
 */
package com.allelin.app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.allelin.app.App;

import io.reactivex.observers.DisposableObserver;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public abstract class BaseResultObserver<T> extends DisposableObserver<T> {

    /**
     * Both flags default to true; the one-argument constructor changes only isToastTip.
     */
    private boolean isToastTip = true;
    private boolean isErrorTip = true;

    /**
     * 默认错误信息和响应信息提示
     */
    public BaseResultObserver() {
    }

    /**
     * 是否进行响应信息提示
     *
     * @param isToastTip
     */
    public BaseResultObserver(boolean isToastTip) {
        this.isToastTip = isToastTip;
    }

    /**
     * 是否进行响应信息提示
     * 是否进行错误信息提示
     *
     * @param isToastTip
     * @param isErrorTip
     */
    public BaseResultObserver(boolean isToastTip, boolean isErrorTip) {
        this.isToastTip = isToastTip;
        this.isErrorTip = isErrorTip;
    }

    @Override
    public void onNext(T t) {
        // A toast appears only for a CommEntity with status "0" and non-empty info. For example,
        // status "0" with info "x" shows "x", while status "1" shows nothing. onRequestComplete
        // runs in both cases.
        if (isToastTip && t instanceof CommEntity) {
            CommEntity entity = (CommEntity) t;
            if (TextUtils.equals(entity.status, "0")
                    && !TextUtils.isEmpty(entity.info)) {
                showMsg(entity.info);
            }
        }
        // 请求完成
        onRequestComplete(t);
    }

    /**
     * Receives the result on success, or null after any error.
     */
    protected abstract void onRequestComplete(T o);

    @Override
    public void onError(Throwable e) {
        if (isErrorTip) {
            if (e instanceof HttpException) {
                // The HTTP status code is appended to the message; for example, 500 gives "error
                // code=500".
                showMsg("无法连接到服务器 error code=" + ((HttpException) e).code());
            } else if (e instanceof SocketTimeoutException) {
                showMsg("请求超时");
            } else if (e instanceof SocketException) {
                showMsg("请求超时");
            } else if (e instanceof UnknownHostException) {
                showMsg("您的手机网络不通畅，请检查网络");
            } else if (e instanceof MalformedJsonException) {
                showMsg("数据异常，解析失败");
            } else if (e instanceof JsonSyntaxException) {
                showMsg("数据异常，解析失败");
            } else if (e instanceof JSONException) {
                showMsg("数据异常，解析失败");
            } else if (e instanceof NetworkException) {
                showMsg("您的手机网络不通畅，请检查网络");
            } else if (e instanceof ProxyInterceptException) {
                showMsg("请关闭手机代理模式");
            } else {
                showMsg("请求出现错误");
            }
        }
        // 请求完成
        onRequestComplete(null);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Posts to the main looper, so it can be called from any thread; the toast uses the
     * application instance as its context.
     */
    private void showMsg(final String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
