/*
 * Response body of the shop home request, read by the fragment as the data of the outer response;
 * each list feeds its own section: lun the banner, res_nav the category grid, goods_qianggou the
 * horizontal strip, goods_dapai the brand block and goods_list the main grid.
 */
package com.allelin.app.ui.mall;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class MallEntity extends CommEntity<MallEntity> {

    //轮播
    public List<LunEntity> lun;

    public static class LunEntity {
        public String cover;
        public String url;
    }

    //分类导航
    public List<ClassifyEntity> res_nav;


    public List<GoodsQianggouEntity> goods_qianggou;

    public static class GoodsQianggouEntity {
        public String id;
        public String cover;
        public String price;
        public String shop_price;
        public String pingpai;
        public String small_title;
    }


    public List<GoodsDapaiEntity> goods_dapai;

    public static class GoodsDapaiEntity {
        public String id;
        public String cover;
        /**
         * Prices are kept as text; the fragment appends 元 to both and strikes through shop_price.
         */
        public String price;
        public String shop_price;
        public String pingpai;
        public String small_title;
    }

    //商品列表
    public List<GoodsListEntity> goods_list;

    public static class GoodsListEntity {
        public String id;
        public String cover;
        public String small_title;
        public String sale_num;
        public String price;
    }

}
