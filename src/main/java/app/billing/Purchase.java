package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String itemType;

    public final String sku;

    /**
     * Reads the product id of an owned or just bought item from the store's purchase data.
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.sku = new JSONObject(jsonPurchaseInfo).optString("productId");
    }
}
