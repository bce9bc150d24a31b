/*
 * Phone list response: the same class is both the CommEntity envelope and its data payload, which
 * PhoneListActivity reads as result.data.shop_list.
 */
package com.allelin.app.ui.home.convenience.phone;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class PhoneListEntity extends CommEntity<PhoneListEntity> {
    public int page;
    public int sum;
    /**
     * A null or empty list makes PhoneListActivity stop paging.
     */
    public List<ShopListEntity> shop_list;

    public static class ShopListEntity {
        public String id;
        public String address; //地址
        public String tel;//联系电话
        public String readnumber;//阅读数
        public List<String> biaoqian;//标签
        public String cover;//图片
        public String title;//标题
    }
}
