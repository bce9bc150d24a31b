package com.allelin.app.ui.home.house.rent;

import com.google.gson.annotations.SerializedName;
import com.allelin.app.net.CommEntity;

import java.util.List;

/**
 * One response type serves both screens' requests: the tab request reads nav and ad, and the list
 * request reads list. The data field is of this same type.
 */
public class HouseRentEntity extends CommEntity<HouseRentEntity> {

    public List<NavEntity> nav;
    public List<AdEntity> ad;
    public List<ListEntity> list;

    public static class NavEntity {
        //id
        public String id;
        //标签名称
        public String title;
    }

    /**
     * One ad shown in the header list. The two-argument constructor allows entries to be built in
     * code as well as parsed.
     */
    public static class AdEntity {
        public String id;
        public String cover;

        public AdEntity(String id, String cover) {
            this.id = id;
            this.cover = cover;
        }

        public AdEntity() {
        }
    }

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
        @SerializedName(value = "cate_title", alternate = {"fenlei"})
        public String cate_title;
        //标签
        public List<String> cover;
        //发布时间
        public String ctime;
        //类型
        public int type;
        //分享链接
        public String surl;

    }

}
