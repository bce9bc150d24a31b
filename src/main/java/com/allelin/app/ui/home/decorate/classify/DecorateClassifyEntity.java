/*
 * Holds one page of the category list, carried in data through CommEntity: the page number, the
 * page count sum that ends loading, the category tabs and the list items.
 */
package com.allelin.app.ui.home.decorate.classify;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.home.decorate.home.DecorateHomeListEntity;

import java.util.List;

public class DecorateClassifyEntity extends CommEntity<DecorateClassifyEntity> {

    public int page;
    public int sum;
    public List<NavEntity> nav;
    public List<DecorateHomeListEntity> list;

    public static class NavEntity {
        public String title;
        public String id;
    }
}
