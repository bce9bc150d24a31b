/*
 * Holds one page of the house list response: rows, second-level categories, and page and sum,
 * which the list compares to stop loading more.
 */
package com.allelin.app.ui.home.house.list;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.home.house.HouseEntity;

import java.util.List;

public class HouseListEntity extends CommEntity<HouseListEntity> {
    public List<HouseEntity.ListsEntity> list;
    public List<ClassifyEntity> nav;

    public int page;
    public int sum;
}
