/*
 * Parsed detail response: the CommEntity wrapper's data field is itself of this type and carries
 * the posting in model, the employer in company, the collected flag in isShoucang and the
 * recommended postings in tuijian_list.
 */
package com.allelin.app.ui.home.recruitment.detail;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.home.recruitment.RecruitmentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类说明：</b>招聘详情实体类
 */
public class RecruitmentDetailEntity extends CommEntity<RecruitmentDetailEntity> {

    /**
     * 招聘信息实体类
     */
    public static class ModelEntity {
        public String id;
        public String type;
        public String title;
        public String money;
        public String zhaopin_num;
        public String xueli;
        public String jinyan;
        /**
         * Each entry becomes one tag in the detail page's flow layout.
         */
        public List<String> fuli;
        public String summery;
        public String readnum;
        /**
         * Loaded by the detail page as an address into its web view.
         */
        public String content;
        public String gangwei;
        public String ctime;
        public String location_x;
        public String location_y;
        public String address_name;
        /**
         * Read by the detail page's dial button; an empty value makes that button do nothing.
         */
        public String tel;
        /**
         * Filled into the four-column picture grid only when non-empty.
         */
        public ArrayList<String> covers;
    }

    /**
     * 招聘公司实体类
     */
    public static class CompanyEntity {
        /**
         * 公司id
         */
        public String company_id;
        /**
         * 公司缩略图
         */
        public String cover;
        /**
         * 公司规模
         */
        public String guimo;
        /**
         * 公司行业
         */
        public String hangye;
        /**
         * 公司概要
         */
        public String summery;
        /**
         * 公司名称
         */
        public String title;
    }

    /**
     * 招聘信息实体类
     */
    public ModelEntity model;
    /**
     * 招聘公司信息实体类
     */
    public CompanyEntity company;
    /**
     * 是否收藏
     */
    public String isShoucang;
    /**
     * 推荐列表
     */
    public List<RecruitmentEntity.ListEntity> tuijian_list;
}
