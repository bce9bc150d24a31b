/*
 * Holds the parsed server data for the hire release form: several id/title option lists, a
 * three-level region tree in diqu, and one house record in FcHouse. It extends CommEntity typed
 * with itself, so the same class serves as both the response wrapper and its data payload.
 */
package com.allelin.app.ui.home.house.release.hire;

import android.support.annotation.NonNull;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class HouseReleaseHireEntity extends CommEntity<HouseReleaseHireEntity> {

    public List<AreaEntity> diqu;
    public List<HouseParams> zhuangxiu;
    public List<HouseParams> sheshi;
    public List<HouseParams> leixings;
    public List<HouseParams> yajin;
    public List<HouseParams> money_danwei;

    public FcHouseEntity FcHouse;

    /**
     * Fields of one house record, held as strings; only lunbo_cover_url and sheshi are lists.
     */
    public static class FcHouseEntity {
        public String address_name;

        public String area;
        public String content;
        public String cover;
        public String cover_url;
        public String fangxing_shi;
        public String fangxing_ting;
        public String fangxing_wei;
        public String is_show;
        public String lianxiren;
        public String louceng;
        public String lunbo_cover;
        public List<String> lunbo_cover_url;
        public String mianji;
        public String money;
        public String money_danwei;
        public String pid;
        public String province;
        public List<String> sheshi;
        public String tel;
        public String title;
        public String uid;
        public String xian;
        public String xiaoqu;
        public String yajin_method;
        public String zhuangxiu;
    }


    /**
     * An id/title option whose toString returns the title, so any widget that renders items
     * through toString shows the title.
     */
    public static class HouseParams {

        public String title;
        public String id;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Top level of the region tree: each AreaEntity holds CityEntity children in sons, and each of
     * those holds RegionEntity leaves.
     */
    public static class AreaEntity {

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
     * Flat id/title node that callers build from any tree level, for places where all three levels
     * must share one element type.
     */
    public static class LinkageAreaEntity {

        public LinkageAreaEntity(String area_id, String title) {
            this.area_id = area_id;
            this.title = title;
        }

        public String area_id;
        public String title;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }
}
