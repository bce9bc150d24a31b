/*
 * Gson-style model of one page of the rent-wanted list. The response's data field is of this same
 * type, which is why the activity reads response.data.list. A null or empty list is what the
 * activity treats as the last page.
 */
package com.allelin.app.ui.home.house.release.rent;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class HouseReleaseRentListEntity extends CommEntity<HouseReleaseRentListEntity> {

    public int page;
    public int sum;
    /**
     * Rows of the requested page, appended to the adapter in order after page 1.
     */
    public List<ListEntity> list;

    public static class ListEntity {
        //id
        public String id;
        public String tel;
        //浏览量
        public String readnumber;
        //收藏量
        public String cover_num;
        //头像
        public String user_cover;
        //用户名
        public String nickname;
        //发布者名
        public String zuozhe;
        //标题
        public String title;
        //分类名称
        public String cate_title;
        //标签
        public List<String> cover;
        //发布时间
        public String ctime;
        //类型
        public String type;
        //分享链接
        public String surl;

    }

}
