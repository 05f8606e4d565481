/*
 * Stand-in for the store's in-app billing client, which is not here: the items the user owns.
 */
package com.app.allcallrecord.inapppurchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    /**
     * The map is never filled, so getPurchase always gives null.
     */
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
