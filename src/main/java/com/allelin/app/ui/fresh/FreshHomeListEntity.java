/*
 * Paged goods list response; page is compared against sum to end load-more, and each goods entry
 * carries flags held as "1" strings.
 */
package com.allelin.app.ui.fresh;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class FreshHomeListEntity extends CommEntity<FreshHomeListEntity> {

    public int page;
    public int sum;
    public List<GoodsListEntity> goods_list;

    public static class GoodsListEntity {
        public String id;
        public String cover;
        public String sum;
        public String price;
        public String shop_price;
        public String has_guige;//是否有规格
        public String can_add;//是否可以加入购物车
        public String zhongliang;
        public String small_title;
        public String summery;
        public String is_chuxiao;
        public String page;
        /**
         * Starts at 0 and is overwritten with the sent quantity after an add or decrease succeeds.
         */
        public int num = 0;
    }
}
