/*
 * Holds the related-goods list response: paging numbers and the goods_list rows the detail
 * screen's grid adapter shows.
 */
package com.allelin.app.ui.fresh.detail;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class FreshDetailGoodsEntity extends CommEntity<FreshDetailGoodsEntity> {


    public int sum;
    public int page;
    public List<GoodsListEntity> goods_list;

    public static class GoodsListEntity {


        public String cover;
        public String page;
        public String summery;
        public String is_chuxiao;
        public String price;
        public String shop_price;
        public String sum;
        public String id;
        public String small_title;
        public String zhongliang;
        public String can_add;
        public String has_guige;
        /**
         * Cart count for this row; the detail screen writes it locally after each successful add
         * or decrease.
         */
        public int num;
    }
}
