/*
 * Detail reply for one neighbourhood; NeighbourhoodsDetailActivity reads model from the reply's
 * data and shows its fields.
 */
package com.allelin.app.ui.home.house.neighbourhoods.detail;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class NeighbourhoodsDetailEntity extends CommEntity<NeighbourhoodsDetailEntity> {

    public ModelEntity model;

    public static class ModelEntity {
        public String id;
        public String title;
        public String money;
        public String zaishou_num;//在售数
        public String chuzu_num;//出租数

        public List<String> biaoqian;
        public String wuyefei;
        public String tingchewei_num;
        public String jiaofang_time;
        public String lvhualv;
        /**
         * Dialled by the call button; when empty, a toast is shown instead.
         */
        public String tel;
        /**
         * Image addresses for the banner; when null or empty, the banner gets no pages.
         */
        public List<String> covers;
        public String content;
    }
}
