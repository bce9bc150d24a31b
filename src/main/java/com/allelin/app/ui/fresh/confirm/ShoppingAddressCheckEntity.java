/*
 * Address check response; a canSubmit other than "1" prompts an address change.
 */
package com.allelin.app.ui.fresh.confirm;

import com.allelin.app.net.CommEntity;

public class ShoppingAddressCheckEntity extends CommEntity<ShoppingAddressCheckEntity> {

    public String canSubmit;
}
