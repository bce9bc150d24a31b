/*
 * Gson model of the second-hand home header response. nav fills the category grid, while nav2 and
 * nav2_id supply the tabs and the tab selected first. ListEntity is the listing type that
 * UsedHomeMoreEntity pages reuse.
 */
package com.allelin.app.ui.home.used;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class UsedHomeEntity extends CommEntity<UsedHomeEntity> {

    public String nav2_id;
    public List<ClassifyEntity> nav;
    public List<NavEntity> nav2;
    public List<ListEntity> list;

    /**
     * A tab entry whose id becomes the tab's tag and is sent as the list filter.
     */
    public static class NavEntity {
        public String title;
        public String id;
    }

    public static class ListEntity {
        public String id;
        public float cover_width;
        public float cover_height;
        public String cover;
        public String title;
        public String money_now;
        public String wantnumber;
        public String user_cover;
        public String nickname;
    }

}
