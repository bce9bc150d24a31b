/*
 * Holds the neighbourhood list reply: the paging counters, one page of list items, and the area
 * and price filter options. NeighbourhoodsActivity reads all of these through the reply's data.
 */
package com.allelin.app.ui.home.house.neighbourhoods;

import android.support.annotation.NonNull;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class NeighbourhoodsEntity extends CommEntity<NeighbourhoodsEntity> {

    /**
     * page is compared with sum; once page >= sum, the list stops loading more.
     */
    public int page;
    public int sum;

    public List<ListEntity> list;
    public List<AreaEntity> area_list;
    public List<PriceListEntity> price_list;

    public static class ListEntity {
        public String id;
        public String cover;
        public String title;
        public String money;
        public String xian;
        public String chuzu_num;
        public String zaishou_num;
        public List<String> biaoqian;
    }

    public static class AreaEntity {
        public String id;
        public String title;
        /**
         * The second picker column for this area; it may be null or empty.
         */
        public List<AreaEntity> sons;

        /**
         * Returns title so the pickers show it as the option text.
         */
        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    public static class PriceListEntity {
        public String id;
        public String title;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }
}
