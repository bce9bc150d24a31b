/*
 * Holds the decoration detail response; the activity reads model, anli_list and comment_list from
 * its data field, itself another DecorateDetailEntity. Numeric-looking values stay strings: koubei
 * is parsed to a float and the coordinates to doubles.
 */
package com.allelin.app.ui.home.decorate.detail;

import com.allelin.app.base.CommentListEntity;
import com.allelin.app.net.CommEntity;

import java.util.List;

public class DecorateDetailEntity extends CommEntity<DecorateDetailEntity> {

    public ModelEntity model;
    /**
     * Feeds both the case grid and the case count label.
     */
    public List<CaseEntity> anli_list;
    public List<CommentListEntity> comment_list;

    public static class ModelEntity {

        public String id;
        public String title;
        public String cover;
        /**
         * Banner images; cover is the single logo.
         */
        public List<String> covers;
        public String anli_num;
        public String gongdi_num;
        public String address;
        public String tel;
        /**
         * Parsed to a double only on tap.
         */
        public String location_x;
        public String location_y;

        public String koubei;
        // 负责人
        public String lianxiren;
        // 公司名称
        public String companyName;
    }


    public static class CaseEntity {

        public String id;
        public String title;
        public String cover;
        public String huxing;
        public String mianji;
        public String money;
    }
}
