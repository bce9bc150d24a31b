/*
 * Response model that extends CommEntity with itself as the payload type, so its data field holds
 * another DoorHomeEntity carrying door_list and xiaoqu_list.
 */
package com.allelin.app.ui.door;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class DoorHomeEntity extends CommEntity<DoorHomeEntity> {


    public List<DoorListEntity> door_list;

    public List<XiaoquListEntity> xiaoqu_list;

    /**
     * DoorHomeFragment uses only the first entry, showing its title and keeping its wuye_id.
     */
    public static class XiaoquListEntity {

        public String wuye_id;

        public String title;

    }

    public static class DoorListEntity {

        public String door_id;

        public String title;

        public String fanghao;

        public String id;

        public String loudong_id;
    }
}
