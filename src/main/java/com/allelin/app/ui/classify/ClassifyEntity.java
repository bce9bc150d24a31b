/*
 * Serializable classification record read by Gson, where logo and title also accept alternate JSON
 * keys and toString returns the title, so list widgets show the title.
 */
package com.allelin.app.ui.classify;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassifyEntity implements Serializable {

    // 分类id
    public String id;

    // 分类图片
    @SerializedName(value = "logo", alternate = {"cover", "img"})
    public String logo;
    // 分类名称
    @SerializedName(value = "title", alternate = {"tilte"})
    public String title;

    public String type;

    @NonNull
    @Override
    public String toString() {
        return title;
    }
}
