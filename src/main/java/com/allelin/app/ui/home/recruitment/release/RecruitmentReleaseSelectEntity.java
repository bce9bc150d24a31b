/*
 * Gson model of the selection data a recruitment release form draws on: string option lists, a
 * category tree in cate, an area tree in diqu, and a zpqzZhiwei object of per-field values. Every
 * tree node's toString returns its title, so nodes can go straight into widgets that label items
 * with toString. LinkageAreaEntity has the same id and title pair but no children, and it is built
 * with a constructor rather than only by parsing.
 */
package com.allelin.app.ui.home.recruitment.release;

import android.support.annotation.NonNull;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class RecruitmentReleaseSelectEntity extends CommEntity<RecruitmentReleaseSelectEntity> {

    public List<String> sex;
    public List<GangweiEntity> cate;
    public List<String> zhiwei_xingzhi;
    public List<String> xueli;
    public List<String> yaoqiu_jingyan;
    public List<String> xinzi_money;
    public List<String> fuli;
    public List<String> xinzi_money_danwei;
    public List<AreaEntity> diqu;
    public RecruitmentReleaseSelectEntity.ZpqzZhiweiEntity zpqzZhiwei;

    public static class ZpqzZhiweiEntity {
        public String yaoqiu_sex;
        public String category_id1;
        public String category_id2;
        public String zhiwei_xingzhi;
        public String yaoqiu_xueli;
        public String title;
        public String covers;
        public List<String> covers_url;
        public String money;
        public String money_danwei;
        public String zhaopin_num;
        public String province;
        public String area;
        public String xian;
        public String address_name;
        public String yaoqiu_jingyan;
        public List<String> fuli;
        public String summery;
        public String lianxiren;
        public String tel;
        public String company_name;
    }

    /**
     * Three-level area tree: each AreaEntity lists CityEntity children in sons, and each
     * CityEntity lists RegionEntity leaves in its own sons.
     */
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

    /**
     * Categories nest to any depth through son, which is the JSON key here; MyResumeEntity's
     * category type reads sons instead.
     */
    public static class GangweiEntity {
        public String id;
        public String title;
        public List<GangweiEntity> son;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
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
