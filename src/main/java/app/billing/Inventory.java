/*
 * Holds queried product details and owned purchases, each keyed by a string, and can list the SKUs
 * of purchases of one item type.
 */
package app.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
    public final Map<String, ProductDetails> skuDetails = new HashMap<>();
    public final Map<String, Purchase> purchases = new HashMap<>();

    /**
     * Compares each purchase's item type with exact equals; returns an empty list when nothing
     * matches.
     */
    public List<String> getSkusOfType(String str)
    {
        List<String> array = new ArrayList<>();
        for (Purchase in_app_purchase : purchases.values()) {
            if (in_app_purchase.itemType.equals(str)) {
                array.add(in_app_purchase.sku);
            }
        }
        return array;
    }
}
