/*
 * Detail response model: model carries the article fields shown in the header and the content URL
 * for the WebView, while comment_list feeds the comment adapter. Counts and flags arrive as
 * strings and are parsed by FoodDetailActivity.
 */
package com.allelin.app.ui.home.food.detail;

import com.allelin.app.base.CommentListEntity;
import com.allelin.app.net.CommEntity;

import java.util.List;

public class FoodDetailEntity extends CommEntity<FoodDetailEntity> {

    public List<CommentListEntity> comment_list;
    public ModelEntity model;

    public static class ModelEntity {

        public String id;
        public String title;
        public String readnumber;
        public String ctime;
        public String author;
        public String content;
        public String commentnumber;
        /**
         * "1" 可点赞
         */
        public String can_digg;

        public String isDigg;
        public String diggCount;//点赞数量
    }
}
