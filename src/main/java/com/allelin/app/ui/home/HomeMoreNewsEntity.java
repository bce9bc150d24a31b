/*
 * Reply for one news page; HomeFragment reads news from the nested data object.
 */
package com.allelin.app.ui.home;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class HomeMoreNewsEntity extends CommEntity<HomeMoreNewsEntity> {
    public List<HomeLocalNewsEntity> news;
}
