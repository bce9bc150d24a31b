/*
 * Response model for the fresh home header: carousel slides, category grid entries, brand banner
 * images and news items, which FreshHomeFragment reads after a successful request.
 */
package com.allelin.app.ui.fresh;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class FreshHomeEntity extends CommEntity<FreshHomeEntity> {

    public List<LunboEntity> lunbo;
    public List<ClassifyEntity> cateList;
    public List<PinpaiEntity> pinpai;
    public List<NewsEntity> news;

    public static class LunboEntity {
        public String cover;
        public String surl;
    }

    public static class PinpaiEntity {
        public String cover;
        public int pinpai_id;
    }

    public static class NewsEntity {
        public String title;
        public String surl;
        public int id;
    }

}
