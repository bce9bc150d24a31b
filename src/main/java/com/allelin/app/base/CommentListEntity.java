/*
 * Serializable holder for one comment entry, with every field, including the time, kept as a
 * String.
 */
package com.allelin.app.base;

import java.io.Serializable;

public class CommentListEntity implements Serializable{
    public String comment_id;
    public String uid;
    public String content;
    public String ctime;
    public String nickname;
    public String user_cover;
}
