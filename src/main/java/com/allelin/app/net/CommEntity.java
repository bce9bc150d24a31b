/*
 * Generic response envelope holding a status, a message and a payload. isSuccess is true only for
 * status "1", so a null status or "0" gives false.
 */
package com.allelin.app.net;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * description: 通用数据格式返回对象
 */
public class CommEntity<T> implements Serializable {

    public String status; // 返回状态,1为成功,0为失败
    public String info;     // 返回信息
    public T data;       // 返回数据

    /**
     * 请求是否成功
     */
    public boolean isSuccess() {
        return TextUtils.equals(status, "1");
    }
}
