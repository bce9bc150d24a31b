/*
 * Result type of the commodity request; it declares no fields beyond CommEntity.
 */
package com.allelin.app.ui.mall.fresh.commodity;

import com.allelin.app.net.CommEntity;

public class FreshCommodityEntity extends CommEntity<FreshCommodityEntity> {
}
