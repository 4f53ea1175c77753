/*
 * Serializable lookup contract that returns a ShopCardPayload for a product id.
 */
package shopcard;

import java.io.Serializable;

public interface ProductProvider extends Serializable {
    public ShopCardPayload getProduct(String productId);
}
