/*
 * Models the home-screen response: its four lists feed the banner, the category grid, the
 * recommended strip and the first list page, and the nested types hold one slide and one
 * recommended item.
 */
package com.allelin.app.ui.home.decorate.home;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class DecorateHomeEntity extends CommEntity<DecorateHomeEntity> {

    public List<LunboResEntity> lunbo_res;

    public List<ClassifyEntity> nav;

    public List<FuwuTuijianEntity> fuwu_tuijian;

    public List<DecorateHomeListEntity> fuwu_list;

    public static class LunboResEntity {
        /**
         * Image URL that the banner holder loads into its view.
         */
        public String logo;
        public String title;
    }

    public static class FuwuTuijianEntity {
        public String id;
        public String title;
        public List<String> cover;
    }

}
