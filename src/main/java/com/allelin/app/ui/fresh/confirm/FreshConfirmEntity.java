/*
 * Submit-order response whose order_id starts the request for payment parameters.
 */
package com.allelin.app.ui.fresh.confirm;

import com.allelin.app.net.CommEntity;

public class FreshConfirmEntity extends CommEntity<FreshConfirmEntity> {

    public String order_id;

}
