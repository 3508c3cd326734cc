// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; in this build the store has no products
// and no purchases and answers "not paid".
package ru.rustore.sdk.billingclient.model.product;

public final class Product {
    private final String productId;
    private final ProductType productType;
    private final Integer price;
    private final String currency;
    private final String title;
    private final String description;

    public Product(String productId, ProductType productType, Integer price, String currency, String title, String description) {
        this.productId = productId;
        this.productType = productType;
        this.price = price;
        this.currency = currency;
        this.title = title;
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    public ProductType getProductType() {
        return productType;
    }

    public Integer getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
