/*
 * Payload of the home request: nav becomes the tab strip and nav_shop fills the category grid. It
 * is typed on itself, so its data field holds the payload.
 */
package com.allelin.app.ui.home.convenience.home;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.home.house.rent.HouseRentEntity;

import java.util.List;

public class ConvenienceHomeEntity extends CommEntity<ConvenienceHomeEntity> {

    public List<NavEntity> nav;

    public List<ClassifyEntity> nav_shop;

    public List<HouseRentEntity.ListEntity> xuqiu_list;

    public static class NavEntity {

        public String id;

        public String title;
    }
}
