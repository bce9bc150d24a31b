/*
 * Checkout summary returned for a comma-joined list of cart ids and handed, together with the
 * remark, to the confirm screen. It holds line items, an address_info record, several totals kept
 * as strings and a peisong_list map.
 */
package com.allelin.app.ui.fresh.car;

import com.allelin.app.net.CommEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FreshShoppingCarSettlementEntity extends CommEntity<FreshShoppingCarSettlementEntity> {

    /**
     * "list":# 详情
     * "jifen":# 共计积分
     * "price":# 共计花费
     * "yunfei":# 邮费
     * "zhifu_price": # 需支付
     * "peisong_list":# 配送方式列表
     * "address_info":{# 默认收货地址
     * "address_id":# 收货地址id
     * "tel":# 收货人电话
     * "truename":# 收货人
     * "address":# 详细收货地址
     * }
     */

    public List<ListEntity> list;
    public AddressInfoEntity address_info;
    public String jifen;
    public String price;
    public String yunfei;
    public String zhifu_price;
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    public Map<String, String> peisong_list;

    /**
     * Unlike the cart row, num is a String here. The nested records are Serializable, so Java
     * serialization can write them.
     */
    public static class ListEntity implements Serializable {

        public List<String> guige;
        public String cart_id;
        public String title;
        public String num;
        public String jifen;
        public String cover;
        public String price;
        public String goods_id;

    }

    public static class AddressInfoEntity implements Serializable {

        public String address_id;
        public String tel;
        public String truename;
        public String address;
    }

}
