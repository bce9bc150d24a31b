/*
 * Holds the parsed detail response for one second-hand listing. The activity reads isShoucang and
 * model from the response's data, and ModelEntity carries the fields copied into the detail views.
 */
package com.allelin.app.ui.home.house.detail.used;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手房详情
 */
public class HouseUsedDetailEntity extends CommEntity<HouseUsedDetailEntity> {
    /**
     * Collected flag; the detail page treats only "1" as collected.
     */
    public String isShoucang;

    public ModelEntity model;

    public static class ModelEntity {
        public String id;
        /**
         * Shown as the detail label; an empty value hides it and exactly "个人" selects the personal
         * style.
         */
        public String company_id;
        /**
         * 标签
         (复数，电梯，车位)
         */
        public List<String> biaoqian;
        /**
         * 标题
         */
        public String title;
        /**
         * 价格
         */
        public String money;
        /**
         * 面积
         */
        public String mianji;
        /**
         * 地址
         */
        public String address;
        /**
         * Printed before address, two spaces apart, on the address line.
         */
        public String xian;
        /**
         * 所属小区
         */
        public String xiaoqu;
        /**
         * 经度
         */
        public String location_x;
        /**
         * 纬度
         */
        public String location_y;
        /**
         * 户型
         */
        public String fangxing;
        /**
         * 电话
         */
        public String tel;
        /**
         * Banner image URLs, declared ArrayList to match the parameter of setBannerData.
         */
        public ArrayList<String> lunbo_covers;
        /**
         * 设施
         */
        public List<ClassifyEntity> sheshi;

        public List<String> cover_details;

        /**
         * 详情
         */
        public String content;
    }

}
