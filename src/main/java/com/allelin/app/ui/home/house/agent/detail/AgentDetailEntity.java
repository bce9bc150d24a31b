/*
 * Response payload for the agent detail screen: model carries the agent's profile fields, all as
 * strings, and house_list holds the houses shown under it, reusing the house list's item type.
 */
package com.allelin.app.ui.home.house.agent.detail;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.home.house.HouseEntity;

import java.util.List;

public class AgentDetailEntity extends CommEntity<AgentDetailEntity> {

    public ModelEntity model;

    public List<HouseEntity.ListsEntity> house_list;


    public static class ModelEntity {
        public String id;
        public String name;
        public String cover;
        public String tel;
        public String mendian_name;
        public String xian;
        public String content;
        public String isShoucang;
        public String fuwu_year;
        public String fuwu_num;
        public String daikan_num;
        public String house_num;
        /**
         * Credit rating kept as a string; the detail screen parses it to choose how many stars to
         * show.
         */
        public String xinyong_num;
    }

}
