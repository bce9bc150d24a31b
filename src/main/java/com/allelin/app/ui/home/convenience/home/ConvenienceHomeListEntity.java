/*
 * Row model for a multi-type list adapter; getItemType maps type 3 to view type 3 and every other
 * type to 0. For example, type 1 yields 0.
 */
package com.allelin.app.ui.home.convenience.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so an instance can be put into an Intent or a Bundle.
 */
public class ConvenienceHomeListEntity implements Serializable, MultiItemEntity {
    public String id;
    public String title;
    public int cover_num;
    public String ctime;
    public String fenlei;
    public String zuozhe;
    public String readnumber;

    public int type;
    public String surl;
    public List<String> cover;

    public int is_tuijian;

    @Override
    public int getItemType() {
        if (type == 3) {
            return 3;
        }
        return 0;
    }
}
