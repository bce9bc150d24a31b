/*
 * Response body for the classify request: CommEntity is typed to this class, so result.data holds
 * the category list and the banner entries.
 */
package com.allelin.app.ui.mall.fresh;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class FreshHomeClassifyEntity extends CommEntity<FreshHomeClassifyEntity> {

    public List<CateListEntity> cateList;
    public List<LunboEntity> lunbo;

    public static class CateListEntity {
        public String id;
        public String title;
    }

    public static class LunboEntity {
        public String cover;
        public String url;
    }
}
