/*
 * Reply body for city switching: a list of cities, each with an id, a title and a possibly empty
 * list of sub-areas.
 */
package com.allelin.app.ui.home.city;

import com.allelin.app.net.CommEntity;

import java.util.List;

/**
 * 城市切换
 */
public class ChangeCityEntity extends CommEntity<ChangeCityEntity> {

    public List<ListsEntity> lists;

    public static class ListsEntity {

        public String area_id;

        public String title;

        public List<AreaEntity> area;

        public static class AreaEntity {

            public String area_id;

            public String title;
        }
    }
}
