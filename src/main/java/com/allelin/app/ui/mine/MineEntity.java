/*
 * Holds the summary response's fields. MineFragment shows the four int counts as badges and checks
 * fangchan_num, has_renlian and kefu_tel when the face and customer-service entries are tapped.
 */
package com.allelin.app.ui.mine;

import com.allelin.app.net.CommEntity;

import java.io.Serializable;

public class MineEntity extends CommEntity<MineEntity> {

    public int to_fukuan;
    public int to_fahuo;
    public int yi_fahuo;
    public int yiwancheng;
    public String has_renlian;

    public String nickname;
    public String cover;
    public String tel;
    public String kefu_tel;
    public RenlianEntity renlian;
    public int fangchan_num;

    public static class RenlianEntity implements Serializable {

        public String renlian_cover;
        public String nickname;
        public String wuye_name;

    }
}
