/*
 * Models the area response as a tree. The wrapper's data is itself a ProvinceCityEntity whose diqu
 * list holds provinces, each province's sons holds its cities, and each city's sons holds its
 * regions, with an id and a title at every level. LinkageAreaEntity flattens any level into one id
 * and title pair for the picker.
 */
package com.allelin.app.ui.mine.address.edit;

import android.support.annotation.NonNull;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class ProvinceCityEntity extends CommEntity<ProvinceCityEntity> {
    /**
     * Top level of the tree, read through the wrapper's data field.
     */
    public List<AreaEntity> diqu;

    public static class AreaEntity {
        public String area_id;
        public String title;
        public List<CityEntity> sons;

        @NonNull
        @Override
        public String toString() {
            // Returning the title lets widgets that call toString show the area name.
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
     * One id and title pair used by the picker for a province, city or district alike.
     */
    public static class LinkageAreaEntity {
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
}
