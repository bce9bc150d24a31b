/*
 * Holds one page of list items, plus the current page and the total page count that decide whether
 * load-more ends.
 */
package com.allelin.app.ui.home.car;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class CarHomeMoreDataEntity extends CommEntity<CarHomeMoreDataEntity>{

    public List<CarHomeEntity.ListEntity> list;
    public int page;//当前页数
    public int sum;//总页数
}
