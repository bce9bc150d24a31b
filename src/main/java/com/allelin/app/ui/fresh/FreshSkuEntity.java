/*
 * Spec response: a list of spec groups, each with a title and options that carry an id and a
 * tittle label.
 */
package com.allelin.app.ui.fresh;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class FreshSkuEntity extends CommEntity<FreshSkuEntity> {

        public List<SkuEntity> sku;

        public static class SkuEntity {
            public String title;

            public List<ListEntity> list;

            public static class ListEntity {
                public String id;
                public String tittle;
            }
        }

}
