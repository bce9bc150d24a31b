/*
 * Models one page of an education category: the page number, sum, nav items and the service list,
 * of which the list screen reads page and list.
 */
package com.allelin.app.ui.home.education.classify;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.home.education.home.EducationHomeServiceListEntity;

import java.util.List;

public class EducationClassifyEntity extends CommEntity<EducationClassifyEntity> {


    /**
     * 页码
     */
    public int page;
    public int sum;
    /**
     * 导航
     */
    public List<NavEntity> nav;
    public List<EducationHomeServiceListEntity> list;

    public static class NavEntity {
        public String id;
        public String title;
        public String logo;
    }

}
