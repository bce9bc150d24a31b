/*
 * Holds one page of house listings, with the page number and the sum at which paging ends.
 */
package com.allelin.app.ui.home.house;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class HouseMoreListEntity extends CommEntity<HouseMoreListEntity> {

    public List<HouseEntity.ListsEntity> list;
    public int page;
    public int sum;

}
