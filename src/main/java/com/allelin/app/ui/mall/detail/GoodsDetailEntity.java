/*
 * Response body for the product detail screen: the product itself, read by setDetailData, and a
 * list of recommended goods shown in the grid below it.
 */
package com.allelin.app.ui.mall.detail;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.mall.MallEntity;

import java.util.List;

/**
 * 商品详情数据
 *
 */
public class GoodsDetailEntity extends CommEntity<GoodsDetailEntity> {
    /**
     * Recommended goods, handed whole to the grid adapter, including when null.
     */
    public List<MallEntity.GoodsListEntity> goods_tuijian;
    public GoodsEntity goods;

    /**
     * Prices and sale_num are strings displayed as received; sku fields and id are not read by the
     * detail screen, and covers are image addresses that Glide loads into the banner.
     */
    public static class GoodsEntity {
        public String title;
        public String sku_title1;
        public String sku_title2;
        public List<?> sku_res1;
        public List<?> sku_res2;
        public String shop_price;
        public String price;
        public String content;
        public String sale_num;
        public String id;
        public List<String> covers;
    }
}
