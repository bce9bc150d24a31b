/*
 * SMS code response model; RegisterActivity shows msg as a toast.
 */
package com.allelin.app.ui.account.register;

import com.allelin.app.net.CommEntity;

public class VerifyCodeEntity extends CommEntity<VerifyCodeEntity> {

	public String code;//验证码
	public String msg;// 执行结果

}
