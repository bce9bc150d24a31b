/*
 * Response shape for the compound picker: each entry pairs a display title with the wuye_id that
 * is returned on selection.
 */
package com.allelin.app.ui.door.house.change;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class ChangeHouseEntity extends CommEntity<ChangeHouseEntity> {

    public List<ListsEntity> lists;

    public static class ListsEntity {

        public String title;
        public String wuye_id;
    }
}
