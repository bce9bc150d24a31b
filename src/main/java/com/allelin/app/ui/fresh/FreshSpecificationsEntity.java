/*
 * Describes one goods item (model) and a list of titled option groups (sku), each option carrying
 * guige_id, name, price, cover and kucun as strings. The class passes itself as its own CommEntity
 * type parameter.
 */
package com.allelin.app.ui.fresh;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class FreshSpecificationsEntity extends CommEntity<FreshSpecificationsEntity> {

    public ModelEntity model;
    public List<SkuEntity> sku;

    public static class ModelEntity {

        public int goods_id;
        public String cover;
        public String qibu_price;
        public int kucun;
    }

    public static class SkuEntity {

        public String title;
        public List<ListEntity> list;

        public static class ListEntity {

            public String guige_id;
            public String name;
            public String price;
            public String cover;
            public String kucun;
        }
    }
}
