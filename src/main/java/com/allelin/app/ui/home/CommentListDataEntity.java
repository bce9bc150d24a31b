/*
 * Reply for one comment page; CommentListActivity reads only comment_list, from the nested data
 * object.
 */
package com.allelin.app.ui.home;

import com.allelin.app.base.CommentListEntity;
import com.allelin.app.net.CommEntity;

import java.util.List;

public class CommentListDataEntity extends CommEntity<CommentListDataEntity> {
    public String page;
    public String sum;
    public List<CommentListEntity> comment_list;
}
