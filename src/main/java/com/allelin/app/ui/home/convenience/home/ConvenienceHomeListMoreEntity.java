/*
 * One page of list results; setMoreListData reads only xuqiu_list from the payload.
 */
package com.allelin.app.ui.home.convenience.home;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.home.house.rent.HouseRentEntity;

import java.util.List;

public class ConvenienceHomeListMoreEntity extends CommEntity<ConvenienceHomeListMoreEntity> {

    public List<HouseRentEntity.ListEntity> xuqiu_list;
}
