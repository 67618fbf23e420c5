package app.model;

// A paid order that the game hasn't taken delivery of yet. Each value has one field, whichever name reads it.
public class ItemDetails {
    private final String orderId;
    private final String productId;
    private final String productName;
    private final int price;
    private final int count;
    private final int payType;
    private final String extra;

    public ItemDetails(String orderId, String productId, String productName, int price, int count, int payType, String extra) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.count = count;
        this.payType = payType;
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getLabel() {
        return orderId;
    }

    // The game's own id of what was bought.
    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getLocation() {
        return productName;
    }

    // In cents.
    public int getPrice() {
        return price;
    }

    public String getSummary() {
        return String.valueOf(price);
    }

    public int getCount() {
        return count;
    }

    // The type of the pay plug-in that took it.
    public int getPayType() {
        return payType;
    }

    public String getDescription() {
        return String.valueOf(payType);
    }

    // The fee table's item id.
    public String getExtra() {
        return extra;
    }
}
