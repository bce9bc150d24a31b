/*
 * Models the select data reply, whose data field is itself this type. It carries xiaoqu entries,
 * each holding nested loudongs, and guanxi entries whose toString returns title, so views that
 * render items as text show the title.
 */
package com.allelin.app.ui.door.house.add;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class AddHouseSelectEntity extends CommEntity<AddHouseSelectEntity> {

    public List<XiaoquEntity> xiaoqu;
    public List<GuanxiEntity> guanxi;

    public static class XiaoquEntity {
        public String wuye_id;
        public String title;
        public List<LoudongsEntity> loudongs;

        public static class LoudongsEntity {
            public String loudong_id;
            public String title;
        }
    }

    public static class GuanxiEntity {
        public String id;
        public String title;

        @Override
        public String toString() {
            return title;
        }
    }

}
