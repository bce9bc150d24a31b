/*
 * Holds the JSON reply for a new-house detail request. The outer instance is the response wrapper,
 * and its data field holds a second instance whose fields carry the listing model, collected flag,
 * floor plans, comments and advisers.
 */
package com.allelin.app.ui.home.house.detail.new_house;

import com.allelin.app.base.CommentListEntity;
import com.allelin.app.net.CommEntity;

import java.util.ArrayList;
import java.util.List;

public class HouseNewDetailEntity extends CommEntity<HouseNewDetailEntity> {

    public ModelEntity model;
    /**
     * The activity treats only "1" as collected.
     */
    public String isShoucang;
    public List<HuxingEntity> huxing;
    public List<CommentListEntity> comment_list;
    public List<GuwenListEntity> guwen_list;

    public static class ModelEntity {
        public String id;
        public String title;
        /**
         * ArrayList rather than List because setBannerData takes an ArrayList.
         */
        public ArrayList<String> lunbo_covers;
        public String location_x;
        public String location_y;
        public String xian;
        public String xiaoqu;
        public String address;
        public String fangxing;
        public String mianji;
        public List<String> biaoqian;
        public String kaipan_time;
        public String money;
        public String tel;
    }

    public static class HuxingEntity {
        public String huxing_id;
        public String cover;
        public String huxing;
        public String money;
        public String mianji;
        public String xiaoshou_status;
    }

    public static class GuwenListEntity {
        public String guwen_id;
        public String name;
        public String tel;
        public String cover;
    }

}
