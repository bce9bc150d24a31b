/*
 * Gson model of one page of listings; page and sum decide whether load-more continues.
 */
package com.allelin.app.ui.home.used;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class UsedHomeMoreEntity extends CommEntity<UsedHomeMoreEntity> {

    public int sum;
    public int page;
    public List<UsedHomeEntity.ListEntity> list;
}
