/*
 * Models the base-data response for merchant registration: provinces with nested cities and
 * counties, plus display packages with days, price and title. Every type's toString returns its
 * title, which lets the pickers use it as the label. LinkageAreaEntity reduces any level to an id
 * and title so the activity can flatten the tree into linked picker lists.
 */
package com.allelin.app.ui.mine.business.enter;

import android.support.annotation.NonNull;

import com.allelin.app.net.CommEntity;

import java.util.List;

/**
 * CommEntity takes this same type, so its data field is again a BusinessEnterEntity, which is why
 * the activity reads commEntity.data.diqu.
 */
public class BusinessEnterEntity extends CommEntity<BusinessEnterEntity> {
    public List<AreaEntity> diqu;
    public List<TaocanEntity> taocan;

    public static class AreaEntity {

        public String area_id;
        public String title;
        /**
         * sons holds the cities, and each city's sons holds its counties.
         */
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
     * 用于地区选择器联动
     */
    public static class LinkageAreaEntity {
        public String area_id;
        public String title;

        /**
         * One class stands for a province, city or county alike, and area_id is what gets
         * submitted.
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

    /**
     * day and price are kept as strings and sent unchanged on submit, while title is the label in
     * the picker and the form.
     */
    public static class TaocanEntity {
        public String day;
        public String price;
        public String title;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }
}
