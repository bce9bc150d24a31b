/*
 * Holds the response that prefills the posting form: the contact fields truename and tel, plus the
 * categories for the grid.
 */
package com.allelin.app.ui.home.convenience.release;

import com.allelin.app.net.CommEntity;

import java.util.List;

/**
 * 便民, 需求
 */
public class ConvenienceReleaseDataEntity extends CommEntity<ConvenienceReleaseDataEntity> {

    public String tel;
    public String truename;
    public List<CategoryEntity> category;

    public static class CategoryEntity {
        public String id;
        public String title;
    }

}
