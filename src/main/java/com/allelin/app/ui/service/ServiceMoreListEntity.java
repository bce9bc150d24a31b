/*
 * Paged list response whose data holds one page of service items for ServiceFragment's load-more.
 */
package com.allelin.app.ui.service;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class ServiceMoreListEntity extends CommEntity<ServiceMoreListEntity> {

    public List<ServiceEntity.FuwuListEntity> list;
}
