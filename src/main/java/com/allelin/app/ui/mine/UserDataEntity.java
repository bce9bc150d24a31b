/*
 * Holds profile fields; MineFragment fills its header from cover, nickname and tel.
 */
package com.allelin.app.ui.mine;

import com.allelin.app.net.CommEntity;

public class UserDataEntity extends CommEntity<UserDataEntity> {

    public String cover_url;
    public String sex;
    public String address;

    public String nickname;
    public String cover;
    public String tel;
}
