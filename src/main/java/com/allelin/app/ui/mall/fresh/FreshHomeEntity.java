/*
 * Response shape with a selected cid and a navigation list, where each entry has a title, a cid,
 * child categories with covers, and one recommended item.
 */
package com.allelin.app.ui.mall.fresh;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class FreshHomeEntity extends CommEntity<FreshHomeEntity> {

    public String select_cid;
    public List<ResNavEntity> res_nav;


    public static class ResNavEntity {
        public String title;
        public String cid;
        public List<SonsEntity> sons;
        public TuijianEntity tuijian;

    }

    public static class SonsEntity {
        public String title;
        public String cover;
        public String cid;
    }

    /**
     * This is an inner class, not static like the others, so each instance needs an enclosing
     * FreshHomeEntity.
     */
    public class TuijianEntity {
        public String cover;
        public String id;
    }
}
