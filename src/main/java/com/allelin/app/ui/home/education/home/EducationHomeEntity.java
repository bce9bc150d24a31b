/*
 * Response for the home header, read as data.data: lunbo_res feeds the banner, with a logo URL per
 * slide; nav feeds the category grid; fuwu_tuijian feeds the recommendation strip, whose item id
 * opens the detail screen.
 */
package com.allelin.app.ui.home.education.home;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class EducationHomeEntity extends CommEntity<EducationHomeEntity> {
    public List<LunboResEntity> lunbo_res;
    public List<ClassifyEntity> nav;
    public List<FuwuTuijianEntity> fuwu_tuijian;
    public List<EducationHomeServiceListEntity> fuwu_list;

    public static class LunboResEntity {
        public String logo;
        public String title;
    }

    public static class FuwuTuijianEntity {
        public String id;
        public String title;
        public List<String> cover;
    }
}
