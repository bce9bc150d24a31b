/*
 * Response envelope for an image upload, with url and id defaulting to empty strings. Field
 * initialisers run before each constructor body, so the url-only constructor leaves id as "".
 */
package com.allelin.app.net;

/**
 * description: 上传图片返回的实体
 */
public class UploadImageEntity extends CommEntity<UploadImageEntity> {

    /**
     * 只带URL的实体  id为空字符串
     *
     * @param url 上传成功的URL地址
     */
    public UploadImageEntity(String url) {
        this.url = url;
    }

    public UploadImageEntity(String url, String id) {
        this.url = url;
        this.id = id;
    }

    public UploadImageEntity() {
    }

    // 返回的服务器侧对应的ID
    public String id = "";

    // 返回的URL地址
    public String url = "";

}
