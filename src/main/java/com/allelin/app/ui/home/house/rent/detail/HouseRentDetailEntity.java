/*
 * Response body for a rental listing's detail. The activity reads entity.data.model, so data
 * carries this same type, and model holds the listing fields, with cover as a list of image URLs.
 */
package com.allelin.app.ui.home.house.rent.detail;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class HouseRentDetailEntity extends CommEntity<HouseRentDetailEntity> {

    public ModelEntity model;

    public static class ModelEntity {

        public String nickname;
        public String user_cover;
        public String title;
        public String tel;
        public String ctime;
        public String zuozhe;
        public String xian;
        public String readnumber;
        public String cate_title;
        public String id;
        public List<String> cover;
    }
}
