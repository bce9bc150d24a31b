/*
 * Cart summary response whose cart_num drives the cart badge.
 */
package com.allelin.app.ui.fresh;

import com.allelin.app.net.CommEntity;

public class FreshShoppingCartNumEntity extends CommEntity<FreshShoppingCartNumEntity> {

    public int cart_num;
    public float cart_price;

}
