/*
 * One news row, also Serializable, whose getItemType picks the row layout in the multi-item list.
 */
package com.allelin.app.ui.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class HomeLocalNewsEntity implements Serializable,MultiItemEntity {
    public String id;
    public String title;
    public String zuozhe;
    public String ctime;
    public String surl;
    public String readnumber;
    public List<String> cover;
    public int cover_num;
    public int type;
    @Override
    public int getItemType() {
        //类型1按封面数量区分单图/多图，类型3单独布局，其余按单图处理
        if (type == 1) {
            // Example: type 1 with cover_num 3 gives 2, while type 2 gives 1. cover_num is used,
            // not the size of cover.
            if (cover_num > 1) {
                return 2;
            }
            return 1;
        }
        if (type == 3) {
            return 3;
        }
        return 1;
    }
}
