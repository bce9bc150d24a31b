/*
 * Models the option lists for publishing a post: a flat list of selectable entries (nav) and a
 * three-level area tree (diqu) in which each level holds its children in sons. Every option class
 * returns its title from toString, so a widget that renders items through toString, such as an
 * ArrayAdapter, shows the title directly.
 */
package com.allelin.app.ui.home.house.release.rent;

import android.support.annotation.NonNull;

import com.allelin.app.net.CommEntity;

import java.util.List;

/**
 * 发布信息参数实体
 */
public class HouseReleaseRentParamEntity extends CommEntity<HouseReleaseRentParamEntity> {

    //区域 一级联动
    public List<AreaEntity> diqu;
    //所有小区
    public List<NavEntity> nav;


    /**
     * One selectable entry, identified by id and displayed by its title.
     */
    public static class NavEntity {
        public String id;
        //标签
        public String title;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }


    /**
     * Top area level. Its sons are the second level, whose sons are in turn the third.
     */
    public static class AreaEntity {

        //区域
        public String area_id;
        //标签
        public String title;
        public List<CityEntity> sons;


        @NonNull
        @Override
        public String toString() {
            return title;
        }

        /**
         * Second area level, nested in AreaEntity.sons.
         */
        public static class CityEntity {
            //区域
            public String area_id;
            //标签
            public String title;
            public List<RegionEntity> sons;

            @NonNull
            @Override
            public String toString() {
                return title;
            }

            /**
             * Third and last area level, with no further sons.
             */
            public static class RegionEntity {
                //区域
                public String area_id;
                //标签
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
     * A flat id-title pair built through its constructor rather than parsed, displayed by title
     * like the parsed levels.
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
