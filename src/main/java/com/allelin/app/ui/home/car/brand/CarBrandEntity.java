/*
 * Holds the car brand response: CommEntity wraps it, and its data field holds another instance
 * carrying the brand list plus the sum and page values.
 */
package com.allelin.app.ui.home.car.brand;

import com.allelin.app.net.CommEntity;

import java.util.List;

/**
 * @description //汽车品牌实体类
 */
public class CarBrandEntity extends CommEntity<CarBrandEntity> {

    public int sum;
    public int page;
    public List<ListEntity> list;

    public static class ListEntity {

        public String id;
        public String title;
        public String logo;
        public String zimu;
    }
}
