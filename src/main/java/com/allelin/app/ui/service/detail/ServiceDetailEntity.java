/*
 * Detail response. model holds the fields the detail screen displays, and isShoucang is checked
 * against "1" for the collected state.
 */
package com.allelin.app.ui.service.detail;

import com.allelin.app.net.CommEntity;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailEntity extends CommEntity<ServiceDetailEntity> {

    public ModelEntity model;
    public String isShoucang;

    public static class ModelEntity {
        public String id;
        public String title;
        public List<String> biaoqian;
        public String lianxiren;
        public String readnumber;
        public String tel;
        public String address;
        public String location_x;
        public String location_y;
        public String summery;
        /**
         * The detail screen passes this value to WebView.loadUrl.
         */
        public String content;
        public String cover;
        /**
         * Declared as an ArrayList because the screen hands it straight to the image viewer.
         */
        public ArrayList<String> covers;
    }
}
