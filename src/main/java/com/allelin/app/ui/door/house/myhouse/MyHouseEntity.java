/*
 * Response body for the property tabs: two lists of the same entry type, one reviewed and one
 * unreviewed.
 */
package com.allelin.app.ui.door.house.myhouse;

import com.google.gson.annotations.SerializedName;
import com.allelin.app.net.CommEntity;

import java.util.List;

public class MyHouseEntity extends CommEntity<MyHouseEntity> {

    public List<YishenheEntity> yishenhe;
    public List<YishenheEntity> weishenhe;

    public static class YishenheEntity {

        public String id;
        public String title;
        public String address;
        public String fanghao;
        /**
         * Gson fills statusX from the JSON key "status".
         */
        @SerializedName("status")
        public String statusX;
    }
}
