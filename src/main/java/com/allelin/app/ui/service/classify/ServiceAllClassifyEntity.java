/*
 * Response payload for the all-categories grid, where nav supplies one cell per category.
 */
package com.allelin.app.ui.service.classify;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class ServiceAllClassifyEntity extends CommEntity<ServiceAllClassifyEntity> {

    public List<ClassifyEntity> nav;
}
