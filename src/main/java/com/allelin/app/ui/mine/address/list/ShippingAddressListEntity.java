/*
 * Serves both as the response wrapper, whose data is a list of these, and as each address entry.
 */
package com.allelin.app.ui.mine.address.list;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class ShippingAddressListEntity extends CommEntity<List<ShippingAddressListEntity>> {
    public String address_id;
    public String truename;
    public String tel;
    public String address;
    public String is_moren;
}
