/*
 * Login response model that adds uid and token to CommEntity.
 */
package com.allelin.app.ui.account.login;

import com.allelin.app.net.CommEntity;

public class LoginEntity extends CommEntity<LoginEntity> {

	public String uid;
	public String token;

}
