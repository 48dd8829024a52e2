/*
 * Only holds the key names; prices are written and read through these same strings, so changing
 * one leaves prices stored under the old key unread.
 */
package apps.dual.multi.accounts.subscription;

/**
 * CacheStore keys of the subscription prices, written from the product details when billing
 * connects (GoogleBillingEventListener) and read by the screens that show them.
 */
public class PriceConfig {

    /** The yearly plan's price. */
    public static final String SUB_ANNUAL = "price_sub_annual";
    /** The monthly plan's price. */
    public static final String SUB_MONTHLY = "price_sub_monthly";
    public static final String SUB_ANNUAL_NOW = "price_sub_annual_now";
    /** The protect plan's price. */
    public static final String SUB_MONTHLY_NOW = "price_sub_monthly_now";
}
