/*
 * Gson model of one page of recruitment entries; the activity reads list through the data field
 * and uses each entry's id to open the release screen.
 */
package com.allelin.app.ui.home.recruitment.my;

import com.google.gson.annotations.SerializedName;
import com.allelin.app.net.CommEntity;

import java.util.List;

public class MyRecruitmentEntity extends CommEntity<MyRecruitmentEntity> {


    public int sum;
    public int page;
    public List<ListEntity> list;

    public static class ListEntity {
        public String id;
        public String title;
        public String money;
        public String area;
        public String xian;
        public String yaoqiu_xueli;
        public String yaoqiu_jingyan;
        /**
         * Gson fills statusX from the JSON key status.
         */
        @SerializedName("status")
        public String statusX;
        public String status_text;
        public String is_show;
        public int is_hot;
    }
}
