/*
 * Holds the case detail response. It extends CommEntity with itself as the type, so the response's
 * data is another instance of this class: its model carries the case fields and picture lists, and
 * tuijian holds the recommended cases shown in the grid.
 */
package com.allelin.app.ui.home.decorate.cases.detail;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.home.decorate.cases.DecorateCaseEntity;

import java.util.List;

public class DecorateCaseDetailEntity extends CommEntity<DecorateCaseDetailEntity>{

    public ModelEntity model;
    public List<DecorateCaseEntity.FuwuListEntity> tuijian;

    public static class ModelEntity{
        public String id;
        public String title;        //标题
        public String tel;          //电话
        public String huxing;       //户型
        public String mianji;       //面积
        public String chaoxiang;    //朝向
        public String fengge;       //风格
        public String money;        //花费
        public String shouchang_num;
        public String summery;      //描述
        public String isShoucang;
        /**
         * Banner pictures; each of the other cover lists feeds one picture section of the detail
         * screen.
         */
        public List<String> cover_lunbo;
        public List<String> cover_woshi;
        public List<String> cover_keting;
        public List<String> cover_canting;
        public List<String> cover_weishengjian;
        public List<String> cover_other;
        public List<String> cover_huxing;
    }
}
