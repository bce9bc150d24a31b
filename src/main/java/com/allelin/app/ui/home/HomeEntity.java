/*
 * Reply for the home header. HomeFragment reads the nested data object: lunbo_res logos feed the
 * banner, gonggao titles and surl links feed the notice flipper, and nav feeds the category grid.
 */
package com.allelin.app.ui.home;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class HomeEntity extends CommEntity<HomeEntity> {
    public List<LunboResEntity> lunbo_res;
    public List<GonggaoEntity> gonggao;
    public List<ClassifyEntity> nav;
    public List<HomeLocalNewsEntity> news;

    public static class LunboResEntity {
        public String logo;
        public String title;
    }

    public static class GonggaoEntity {
        public String gonggao_id;
        public String surl;
        public String title;
    }
}
