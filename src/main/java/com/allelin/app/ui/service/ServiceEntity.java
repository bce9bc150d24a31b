/*
 * Response model for the service home page: category nav, carousel items, recommended services and
 * listed services, with CommEntity's data typed as this same class.
 */
package com.allelin.app.ui.service;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class ServiceEntity extends CommEntity<ServiceEntity> {

    public List<ClassifyEntity> nav;
    public List<LunboResEntity> lunbo_res;
    public List<FuwuTuijianEntity> fuwu_tuijian;
    public List<FuwuListEntity> fuwu_list;

    public static class FuwuTuijianEntity {
        public String id;
        public String title;
        public List<String> cover;
        public String address;
        public List<String> biaoqian;
    }

    /**
     * Also the item type of ServiceMoreListEntity.list, so the paged list and this model share one
     * shape.
     */
    public static class FuwuListEntity {
        public String id;
        public String title;
        public String price;
        public List<String> cover;
        public String address;
        public List<String> biaoqian;
        /**
         * 联系人
         */
        public String lianxiren;
        /**
         * 订单数量
         */
        public String order_num;
    }

    /**
     * ServiceFragment loads logo as the carousel page image.
     */
    public static class LunboResEntity {
        public String title;
        public String logo;
    }
}
