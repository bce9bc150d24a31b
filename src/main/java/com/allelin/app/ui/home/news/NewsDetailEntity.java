/*
 * Response body for a news article's detail. The news field holds the article's text fields,
 * can_digg is compared against "1" to enable liking, and comment_list feeds the comment list
 * adapter.
 */
package com.allelin.app.ui.home.news;

import com.allelin.app.base.CommentListEntity;
import com.allelin.app.net.CommEntity;

import java.util.List;

public class NewsDetailEntity extends CommEntity<NewsDetailEntity> {

    public NewsEntity news;
    public String can_digg;
    public List<CommentListEntity> comment_list;

    public static class NewsEntity {

        public String zuozhe;
        public String news_id;
        public String ctime;
        public String readnumber;
        public String commentnumber;
        public String diggnumber;
        public String title;
        public String content;
    }
}
