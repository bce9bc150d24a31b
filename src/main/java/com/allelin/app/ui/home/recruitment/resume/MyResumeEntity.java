/*
 * Gson model for a resume form: option data (an area tree, the xueli_list map, string lists, a
 * category tree, money options) together with ZpqzJianli, the resume's own values. The nested
 * types copy the shapes in RecruitmentReleaseSelectEntity but are separate classes, so objects of
 * one cannot be passed where the other is expected. Every option type's toString returns its
 * title.
 */
package com.allelin.app.ui.home.recruitment.resume;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class MyResumeEntity extends CommEntity<MyResumeEntity> {

    public List<AreaEntity> diqu;
    /**
     * Declared as a map, so this key must arrive as a JSON object of string keys and values, not
     * an array; ArrayMap keeps the pairs in Android's array-backed map.
     */
    public ArrayMap<String, String> xueli_list; //学历
    public List<String> sex_list; //性别
    public List<String> jingyan_list; //从业年限
    public List<GangweiEntity> gangwei; //应聘岗位
    public List<MoneyEntity> money; //期望薪资
    /**
     * There is no SerializedName, so Gson matches the JSON key against the capitalised field name
     * exactly as written.
     */
    public ZpqzJianliEntity ZpqzJianli; //个人简历信息

    /**
     * Unlike the area and category nodes, money options are flat, with only an id and a title
     * shown through toString.
     */
    public static class MoneyEntity {
        public String id;
        public String title;

        @Override
        public String toString() {
            return title;
        }
    }

    public static class AreaEntity {
        public String title;
        public String area_id;
        public List<CityEntity> sons;

        @NonNull
        @Override
        public String toString() {
            return title;
        }

        public static class CityEntity {
            public String title;
            public String area_id;
            public List<RegionEntity> sons;

            @NonNull
            @Override
            public String toString() {
                return title;
            }

            public static class RegionEntity {
                public String title;
                public String area_id;

                @NonNull
                @Override
                public String toString() {
                    return title;
                }
            }
        }
    }

    public static class GangweiEntity {
        public String id;
        public String title;
        /**
         * Child categories come from the key sons, where the release entity's category type reads
         * son.
         */
        public List<GangweiEntity> sons;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    public static class ZpqzJianliEntity {
        public String cover;
        public String summery;
        public String money;
        public String covers;
        public String truename;
        public String sex;
        public String qiuzhi_gangwei;
        public String qiuzhi_status;
        public String tel;
        public String school;
        public String xueli;
        public String is_open;
        public String school_summery;
        public String gongzuo_area;
        public String birthday;
        public List<String> covers_url;
        public String zhuanye;
        public List<String> gongzuo_jingli;
        public String email;
        public String jingyan_year;
        public String jianli_title;
    }

    public static class LinkageAreaEntity {
        public String title;
        public String area_id;

        /**
         * Argument order is id first, then title, the reverse of the field order above.
         */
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
}
