/*
 * Only getPrice must be implemented; getLabel returns empty text unless overridden.
 */
package pricing;

/**
 * A price to show: its amount and what it is (per day, per payment, in total).
 */
public interface PriceItem {
    String getPrice();

    default String getLabel() {
        return "";
    }
}
