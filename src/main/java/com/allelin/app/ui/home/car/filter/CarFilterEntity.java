/*
 * Reply body for the category screen: paging counters, the brand tabs and one page of car items,
 * each holding what the server sent.
 */
package com.allelin.app.ui.home.car.filter;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.home.car.CarHomeEntity;

import java.util.List;

/**
 * 汽车（分类）
 */
public class CarFilterEntity extends CommEntity<CarFilterEntity> {

    /**
     * page and sum are compared in the activity, and page >= sum ends load-more.
     */
    public int page;

    public int sum;

    public List<PinpaisEntity> pinpais;

    public static class PinpaisEntity {

        public String id;

        public String title;
    }

    public List<CarHomeEntity.ListEntity> list;
}
