/*
 * One page of cases from the more request; the filtered branch stops paging once page reaches sum.
 */
package com.allelin.app.ui.home.decorate.cases;

import com.allelin.app.net.CommEntity;

import java.util.List;

/**
 * 家装案例（加载更多）
 */
public class DecorateCaseMoreEntity extends CommEntity<DecorateCaseMoreEntity> {

    public int sum;
    public int page;
    public List<DecorateCaseEntity.FuwuListEntity> list;
}
