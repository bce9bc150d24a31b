/*
 * Response for the detail request: a CommEntity typed on itself, so the screen reads
 * data.data.model. ModelEntity holds text fields as strings; bg_covers is a list of image URLs for
 * the banner.
 */
package com.allelin.app.ui.home.education.detail;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class EducationDetailEntity extends CommEntity<EducationDetailEntity> {

    public ModelEntity model;

    public static class ModelEntity {

        public String id;
        public String title;
        public String price;
        public String content;
        public String baoming_num;
        /**
         * Comma-separated tag names, split by setTypeLabel.
         */
        public String biaoqian;
        public String pre_price;
        public String summery;
        public String address;
        public String tel;
        public String lianxiren;
        public String read_num;
        public List<String> bg_covers;

    }
}
