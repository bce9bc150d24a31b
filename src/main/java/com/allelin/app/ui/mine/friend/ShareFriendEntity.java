/*
 * Share-list response whose data carries a list of ListEntity items, each pairing a title with a
 * url.
 */
package com.allelin.app.ui.mine.friend;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class ShareFriendEntity extends CommEntity<ShareFriendEntity> {

    public List<ListEntity> list;

    public static class ListEntity {

        public String title;
        public String url;

    }
}
