/*
 * One load-more page of goods items, reusing MallEntity's item type for the grid.
 */
package com.allelin.app.ui.mall;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class MallMoreListEntity extends CommEntity<MallMoreListEntity> {

    public int page;
    public int sum;

    //商品列表
    public List<MallEntity.GoodsListEntity> goods_list;

}
