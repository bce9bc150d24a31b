/*
 * Holds the house home response: the category, small-navigation, banner and headline lists that
 * HouseActivity reads, plus listing rows. Their nested ListsEntity type is also used by the paged
 * list response.
 */
package com.allelin.app.ui.home.house;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class HouseEntity extends CommEntity<HouseEntity> {

    public List<ClassifyEntity> nav;
    public List<NavSmallEntity> nav_small;
    public List<LunboResEntity> lunbo_res;
    public List<HotNewsEntity> hotNews;
    public List<ListsEntity> lists;

    public static class ListsEntity {
        public String id;
        public String cover;
        public String title;
        public String fangxing;
        public String mianji;
        public String xiaoqu;
        public String xian;
        public String money;
        public String company_id;
        /**
         * Listing kind: "1" opens the new-house detail and "2" the used-house detail, and any
         * other value does nothing on tap.
         */
        public String leixing;
        public List<String> biaoqian;
    }

    public static class NavSmallEntity {
        public String id;
        public String title;
    }

    public static class LunboResEntity {
        public String logo;
        public String title;
    }

    public static class HotNewsEntity {
        public String id;
        public String title;
        public String surl;
    }
}
