/*
 * Response body for the category goods list: the tab entries for the row at the top and the goods
 * for one page, plus page and sum values that the list screen does not read.
 */
package com.allelin.app.ui.mall.classify;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.mall.MallEntity;

import java.util.List;

/**
 * 商城分类数据
 *
 */
public class MallClassifyEntity extends CommEntity<MallClassifyEntity> {
    public int page;
    public int sum;
    public List<ResNavEntity> res_nav;
    public List<MallEntity.GoodsListEntity> goods_list;

    /**
     * One category tab: cid is sent back as the category in the next request.
     */
    public static class ResNavEntity {
        public String cid;
        public String title;

    }
}
