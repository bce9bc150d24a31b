/*
 * Holds the response body for the category list: the second-level tabs (nav2), one page of listing
 * cards (list), and the page and sum counters that decide whether more pages can be loaded.
 */
package com.allelin.app.ui.home.used.classify;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class UsedClassifyEntity extends CommEntity<UsedClassifyEntity> {
    public String nav2_id;
    public int page;
    public int sum;
    public List<Nav2Entity> nav2;
    public List<ListEntity> list;

    public static class Nav2Entity {
        public String id;
        public String title;
    }

    public static class ListEntity {
        public String id;
        public String title;
        public String nickname;
        public String cover;
        public String wantnumber;
        public String money_now;
        public String user_cover;
    }
}
