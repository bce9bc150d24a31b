/*
 * One page of the home service list, returned for a requested page number.
 */
package com.allelin.app.ui.home.education.home;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class EducationHomeMoreEntity extends CommEntity<EducationHomeMoreEntity> {

    public List<EducationHomeServiceListEntity> list;
}
