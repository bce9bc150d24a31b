/*
 * One page of food rows. FoodActivity stops paging once page reaches sum.
 */
package com.allelin.app.ui.home.food;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class FoodListEntity extends CommEntity<FoodListEntity> {

    public int page;
    public int sum;
    public List<FoodHomeDataEntity.ListEntity> list;
}
