/*
 * Response model for the idle list; the activity appends or replaces its list rows, and each row's
 * id opens that item for editing.
 */
package com.allelin.app.ui.home.used.idle;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class IdleEntity extends CommEntity<IdleEntity> {

    public int page;
    public int sum;

    public List<ListEntity> list;

    public static class ListEntity {
        public String id;
        public String cover;
        public String title;
        public String money_now;
        public String wantnumber;
        public String nickname;
        public String user_cover;
    }
}
