/*
 * Response type whose can_add string is copied onto a cart row.
 */
package com.allelin.app.ui.fresh.car;

import com.allelin.app.net.CommEntity;

public class FreshAddShoppingCarEntity extends CommEntity<FreshAddShoppingCarEntity> {

    public String can_add;
}
