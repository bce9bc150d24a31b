/*
 * Holds the home response for the cases screen: each lunbo_res entry's logo is drawn in the
 * banner, nav fills the category grid, and fuwu_list supplies the first list page, whose entries
 * carry the id used to open the detail screen.
 */
package com.allelin.app.ui.home.decorate.cases;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class DecorateCaseEntity extends CommEntity<DecorateCaseEntity> {

    public List<LunboResEntity> lunbo_res;
    public List<ClassifyEntity> nav;
    public List<FuwuListEntity> fuwu_list;
    public List<FuwuTuijianEntity> fuwu_tuijian;

    public static class LunboResEntity {
        public String title;
        public String logo;
    }

    /**
     * The more response reuses this entry type, so first and later pages render in one adapter.
     */
    public static class FuwuListEntity {
        public String id;
        public String title;
        public String fengge;
        public String huxing;
        public List<String> cover;
    }

    public static class FuwuTuijianEntity {
        public String id;
        public String title;
        public List<String> cover;
    }

}
