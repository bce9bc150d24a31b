/*
 * Cart list response. It holds beizhu and rows keyed by cart_id, each with an int num, a price
 * string that BigDecimal parses, and a client-side isSelect flag.
 */
package com.allelin.app.ui.fresh.car;

import com.allelin.app.net.CommEntity;

import java.util.List;

public class FreshShoppingCarEntity extends CommEntity<FreshShoppingCarEntity> {

    public String beizhu;

    public List<ListEntity> list;

    public static class ListEntity {

        public String cart_id;
        public String goods_id;
        public String title;
        public String cover;
        public int num;
        public String jifen;
        public String price;
        public boolean isSelect;
        public List<String> guige;
        /**
         * Only the value "1" enables the increase button on the cart screen.
         */
        public String can_add;
    }
}
