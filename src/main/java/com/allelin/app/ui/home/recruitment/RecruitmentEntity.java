/*
 * Gson model for the home-data response. From its payload, the screen reads nav for the category
 * grid, lunbo_res for the banner, and diqu, gangwei and xinzi for the three filter pickers. The
 * nested types describe list rows and picker options, and the option types return title from
 * toString so the pickers show titles.
 */
package com.allelin.app.ui.home.recruitment;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

/***
 * 招聘求职
 */

public class RecruitmentEntity extends CommEntity<RecruitmentEntity> {
    public List<ClassifyEntity> nav;
    public List<LunboResEntity> lunbo_res;
    public List<AreaEntity> diqu;
    public List<GangweiEntity> gangwei;
    public List<XinziEntity> xinzi;
    public List<ListEntity> list;
    public List<JinyanEntity> jinyan;
    public List<XueliEntity> xueli;
    
    /**
     * One job row, also used by RecruitmentMoreEntity. Its id is what the detail screen and the
     * delivery request receive.
     */
    public static class ListEntity {
        public String id;
        public String title;
        public String xian;
        public String company;
        public List<String> fuli;
        /**
         * Gson fills this from "xinzi" or the alternate key "money". In the same way, xingzhi is
         * filled from "xingzhi" or "type".
         */
        @SerializedName(alternate = {"money"}, value = "xinzi")
        public String xinzi;
        public String gangwei;
        @SerializedName(alternate = {"type"}, value = "xingzhi")
        public String xingzhi;
    }

    public static class XueliEntity {
        public String id;
        public String title;
    }

    public static class JinyanEntity {
        public String id;
        public String title;
    }


    public static class XinziEntity {
        public String id;
        public String title;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    public static class GangweiEntity {
        public String id;
        public String title;
        public List<GangweiEntity> sons;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Keyed by area_id rather than id. sons may be null or empty, and the area picker then sends
     * no diqu2; only one level of sons is read.
     */
    public static class AreaEntity {
        public String area_id;
        public String title;
        public List<AreaEntity> sons;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    public static class LunboResEntity {
        public String logo;
        public String title;
    }
}
