/*
 * Models the car detail response; the data field holds a further CarDetailEntity carrying the
 * recommended list, the same-model list and the car's model. ListEntity is one car card with its
 * id, title, prices and cover. ModelEntity is the full car, with every single value, prices and
 * inspection counts included, kept as a string.
 */
package com.allelin.app.ui.home.car.detail;

import com.allelin.app.net.CommEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description //汽车详情
 */
public class CarDetailEntity extends CommEntity<CarDetailEntity> {

    /**
     * Fills the first tab's list.
     */
    public List<ListEntity> tuijians;
    /**
     * Fills the second tab's list.
     */
    public List<ListEntity> tongkuans;
    public ModelEntity model;

    public static class ListEntity {

        public String id;
        public String title;
        public String money;
        public String new_money;
        public String cover;
    }

    public static class ModelEntity {

        public String id;
        public String title;
        public String tel;
        public String summery;
        public String money;
        public String licheng;
        public String bianshu_xiang;
        public String pailiang;
        public String shangpai_time;
        public String guohu_cishu;
        public String fuwu_baozhang_pic;
        public String check_shigu;
        public String check_small_pengzhuang;
        public String check_yishunhao_bujian;
        public String check_changyong_gongneng;
        public String check_qidong_jiance;
        public String check_waiguan_neishi;
        /**
         * Loaded by the detail screen as a web page URL.
         */
        public String content;
        public List<String> biaoqian;
        /**
         * Must stay an ArrayList to be passed to setBannerData.
         */
        public ArrayList<String> covers;
    }
}
