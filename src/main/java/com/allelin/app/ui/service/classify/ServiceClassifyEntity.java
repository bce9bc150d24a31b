/*
 * Response for one page of a category, where nav feeds the category strip, list feeds the service
 * rows, and page is the server's page number.
 */
package com.allelin.app.ui.service.classify;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.service.ServiceEntity;

import java.util.List;

public class ServiceClassifyEntity extends CommEntity<ServiceClassifyEntity> {

    public List<NavEntity> nav;
    public List<ServiceEntity.FuwuListEntity> list;
    public int page;
    public int sum;

    public static class NavEntity {
        public String id;
        public String title;
    }
}
