/*
 * Parses a product-details JSON string and keeps the raw text and its productId.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails {
    public final String json;

    public final String productId;

    public ProductDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.json = jsonSkuDetails;
        // Throws JSONException when the text is not a valid JSON object; optString gives an empty
        // string for a missing productId.
        JSONObject o = new JSONObject(this.json);
        this.productId = o.optString("productId");

        String type = o.optString("type");
        String price = o.optString("price");
        long price_amount_micros = o.optLong("price_amount_micros");
        String price_currency_code = o.optString("price_currency_code");
        String title = o.optString("title");
        String description = o.optString("description");
    }

    @Override
    public String toString() {
        // Prints the raw JSON as it was received.
        return "SkuDetails:" + this.json;
    }
}
