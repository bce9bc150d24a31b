/*
 * Holds the response body for one listing's detail screen: the listing itself (model), its
 * comments, and recommended listings. In model, covers feeds the banner, content is loaded as a
 * URL into the WebView, tel backs the call button, and isShoucang is compared with "1" to show the
 * collected state. The recommended items carry an id used to open their own detail screen.
 */
package com.allelin.app.ui.home.used.detail;

import com.allelin.app.base.CommentListEntity;
import com.allelin.app.net.CommEntity;

import java.util.ArrayList;
import java.util.List;

public class UsedDetailEntity extends CommEntity<UsedDetailEntity> {
    public ModelEntity model;
    public List<CommentListEntity> comment_list;
    public List<TuijianListEntity> tuijian_list;

    public static class ModelEntity {
        public String id;
        public String title;
        public String summery;
        public String content;
        public String user_cover;
        public ArrayList<String> covers;
        public String money_now;
        public String money_pre;
        public String youji_method;
        public String fabu_time;
        public String lianxiren;
        public String wantnumber;
        public String readnumber;
        public String tel;
        public String isShoucang;
    }

    public static class TuijianListEntity {
        public String id;
        public String title;
        public String nickname;
        public String cover;
        public float cover_width;
        public float cover_height;
        public String wantnumber;
        public String money_now;
        public String user_cover;
    }
}
