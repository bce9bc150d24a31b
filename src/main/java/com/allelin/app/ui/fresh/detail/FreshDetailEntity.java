/*
 * Holds the product detail response that FreshDetailActivity reads through data: favourite flag
 * plus one goods record with prices, spec and add flags, cart count and banner urls.
 */
package com.allelin.app.ui.fresh.detail;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class FreshDetailEntity extends CommEntity<FreshDetailEntity> {

    /**
     * Compared with "1" to show the filled favourite icon and skip the collect request.
     */
    public String isShoucang;

    public GoodsEntity goods;

    public static class GoodsEntity {

        public String id;
        public String title;
        public String summery;
        public String price;
        public String shop_price;
        public String wendu;
        public String chandi;
        public String is_chuxiao;
        public String sale_num;
        public String can_add;
        public int num;
        public List<String> covers;
        public String zhongliang;
        public String has_guige;
        public String url;

    }

}
