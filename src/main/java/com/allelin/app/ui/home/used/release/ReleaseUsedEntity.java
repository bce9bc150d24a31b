/*
 * Holds the base-data response for the listing form: the area and category trees, the trade and
 * postage method lists, and the goods being edited. The activity reads these through
 * response.data, so the payload has this same type. Each nested tree type returns its title from
 * toString, which is the text the pickers display.
 */
package com.allelin.app.ui.home.used.release;

import android.support.annotation.NonNull;

import com.allelin.app.net.CommEntity;

import java.util.ArrayList;
import java.util.List;

public class ReleaseUsedEntity extends CommEntity<ReleaseUsedEntity> {

    /**
     * 地区
     */
    public List<AreaEntity> diqu;

    /**
     * 分类
     */
    public List<CategoryEntity> category;

    /**
     * 交易方式列表
     */
    public List<String> jiaoyi_method;

    /**
     * 邮费方式列表
     */
    public ArrayList<String> youfei_method;

    /**
     * 编辑详情数据
     */
    public GoodsEntity goods;

    /**
     * 地区实体
     * 结构：省 - 市
     */
    public static class AreaEntity {
        /**
         * Matched against the goods' province id when a listing is loaded for editing.
         */
        public String area_id;
        public String title;
        public List<CityEntity> sons;

        @NonNull
        @Override
        public String toString() {
            return title;
        }

        public static class CityEntity {
            public String area_id;
            public String title;
            public List<RegionEntity> sons;

            @NonNull
            @Override
            public String toString() {
                return title;
            }

            /**
             * 区域实体
             * 结构：省 - 市 - 县
             */
            public static class RegionEntity {
                public String area_id;
                public String title;

                @NonNull
                @Override
                public String toString() {
                    return title;
                }
            }
        }
    }

    /**
     * 分类实体
     * 结构 大类 - 小类
     */
    public static class CategoryEntity {

        public String id;
        public String title;
        /**
         * Uses the same type as the parent; the activity uses two levels, with only the first
         * level's sons read.
         */
        public List<CategoryEntity> sons;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * 用于地区选择器 显示三个级别
     */
    public static class LinkageAreaEntity {
        /**
         * A flat id and name pair, so all three area levels fit the same picker item type.
         */
        public String area_id;
        public String title;

        public LinkageAreaEntity(String area_id, String title) {
            this.area_id = area_id;
            this.title = title;
        }

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    public static class GoodsEntity {

        public String id;
        public String uid;
        public String title;
        public String sumery;
        public String money;
        /**
         * A "|"-separated string whose pieces line up by index with covers_url.
         */
        public String covers;
        /**
         * First and second category ids, matched against the category tree.
         */
        public String pid;
        public String pid2;
        public String province;
        public String area;
        public String xian;
        public String tel;
        public String is_show;
        public String is_new;//是否全新
        public String money_pre;//购买价格
        public String youfei_method;//邮费方式
        public String youfei;//运费
        /**
         * A list position as a string, parsed back into an index into the trade method list.
         */
        public String jiaoyi_method;//交易方式
        public List<String> covers_url;
    }

}
