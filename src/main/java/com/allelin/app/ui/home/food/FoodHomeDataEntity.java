/*
 * Response model for the food home screen: nav holds the categories that become tabs, and list
 * holds rows shaped like those the list pages return. FoodActivity reads these fields through
 * entity.data.
 */
package com.allelin.app.ui.home.food;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.allelin.app.net.CommEntity;

import java.util.List;

public class FoodHomeDataEntity extends CommEntity<FoodHomeDataEntity> {

    public List<NavEntity> nav;

    public List<ListEntity> list;

    public static class NavEntity {
        public String id;
        public String title;
    }

    /**
     * Implements MultiItemEntity so that a multi-type BaseQuickAdapter can choose a row layout
     * from getItemType.
     */
    public static class ListEntity implements MultiItemEntity {

        public String id;
        public String title;
        public String readnumber;
        public String ctime;
        public String author;
        public String is_tuijian;
        public List<String> covers;
        public String covers_num;

        /**
         * 多于一张封面图时为 2，否则为 1
         */
        @Override
        public int getItemType() {
            if (covers != null && covers.size() > 1) {
                return 2;
            }
            return 1;
        }
    }
}
