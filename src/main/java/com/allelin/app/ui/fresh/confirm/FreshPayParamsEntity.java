/*
 * Holds the WeChat Pay parameters returned for an order, nested under canshu. The JSON key package
 * is mapped to packageX because package is a Java keyword.
 */
package com.allelin.app.ui.fresh.confirm;

import com.allelin.app.net.CommEntity;
import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 微信支付参数
 * </pre>
 */

public class FreshPayParamsEntity extends CommEntity<FreshPayParamsEntity> {

    public CanshuEntity canshu;

    public static class CanshuEntity {
        public String appid;
        public String partnerId;
        public String prepayId;
        @SerializedName("package")
        public String packageX;
        public String nonceStr;
        public String timeStamp;
        public String sign;
    }
}
