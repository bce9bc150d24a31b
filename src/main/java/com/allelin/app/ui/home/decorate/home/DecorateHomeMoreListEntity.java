/*
 * Load-more response; a null or empty list ends paging.
 */
package com.allelin.app.ui.home.decorate.home;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class DecorateHomeMoreListEntity extends CommEntity<DecorateHomeMoreListEntity> {
    public List<DecorateHomeListEntity> list;
}
