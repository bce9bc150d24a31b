/*
 * Response payload for the agent list: one page of agents in list, the page number and total sum
 * used to stop paging, and area_list, a tree of areas whose sons form the second level of the area
 * picker.
 */
package com.allelin.app.ui.home.house.agent.list;

import android.support.annotation.NonNull;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class AgentListEntity extends CommEntity<AgentListEntity> {

    public List<ListEntity> list;
    public List<AreaEntity> area_list;
    public int sum;
    public int page;

    public static class ListEntity {
        public String id;
        public String name;
        public String cover;
        public String mendian_name;
        public String xian;
        public String tel;
        public String fuwu_num;
        public String xinyong_num;
    }

    public static class AreaEntity {
        public String id;
        public String title;
        public List<AreaEntity> sons;

        @NonNull
        @Override
        public String toString() {
            // The title is the text shown for an area, as in the picker rows.
            return title;
        }
    }
}
