/*
 * Response model for one convenience post, typed on itself so its data field holds the payload:
 * the post's model and its comment_list.
 */
package com.allelin.app.ui.home.convenience.detail;

import com.allelin.app.base.CommentListEntity;
import com.allelin.app.net.CommEntity;

import java.util.List;

public class ConvenienceDetailEntity extends CommEntity<ConvenienceDetailEntity> {

    public ModelEntity model;

    public List<CommentListEntity> comment_list;

    /**
     * Every value, counts and flags included, is a string; the activity parses counts and compares
     * flags with "1".
     */
    public static class ModelEntity {
        public String id;
        public String title;
        public String lianxiren;
        public String tel;
        public String ctime;
        public String content;
        public String readnumber;
        public String diggnumber;
        public String fenlei;
        public String can_digg;
        public String is_tuijian; // 是否置顶 1是 0否
        public String commentnumber; // 评论数量
        /**
         * The activity takes the like count from this field.
         */
        public String diggCount; // 点赞数量
    }
}
