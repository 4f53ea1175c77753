/*
 * JSON-mapped record of one recommended product. Each field is bound to the JSON key named in its
 * JsonField annotation and is exposed read-only through a getter. There are no setters and no
 * validation.
 */
package product;

import json.JsonField;
import model.JsonConvertible;

/** One recommended product: picture, title, two attribute lines and what a tap does ("url" or "block"). */
public class ProductItem implements JsonConvertible {
    @JsonField("id")
    private String id;
    /**
     * The JSON key is img, not imageUrl.
     */
    @JsonField("img")
    private String imageUrl;
    @JsonField("title")
    private String title;
    @JsonField("attr1")
    private String attr1;
    @JsonField("attr2")
    private String attr2;
    /**
     * Chooses how actionValue is used. This class does not check it against any set of values.
     */
    @JsonField("actionType")
    private String actionType;
    @JsonField("actionValue")
    private String actionValue;

    public final String getId() {
        return id;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final String getAttr1() {
        return attr1;
    }

    public final String getAttr2() {
        return attr2;
    }

    public final String getActionType() {
        return actionType;
    }

    public final String getActionValue() {
        return actionValue;
    }
}
