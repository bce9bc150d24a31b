/*
 * Paged job-list response: the screen appends list and stops load-more once page reaches sum.
 */
package com.allelin.app.ui.home.recruitment;

import com.allelin.app.net.CommEntity;

import java.util.List;

/***
 * 招聘求职
 */

public class RecruitmentMoreEntity extends CommEntity<RecruitmentMoreEntity> {
    public int sum;
    public int page;
    public List<RecruitmentEntity.ListEntity> list;
}
