package apps.dual.multi.accounts.subscription;

/**
 * CacheStore keys of the subscription prices, written from the product details when billing
 * connects (GoogleBillingEventListener) and read by the screens that show them.
 */
public class PriceConfig {

    public static final String SUB_ANNUAL = "price_sub_annual";
    public static final String SUB_MONTHLY = "price_sub_monthly";
    public static final String SUB_ANNUAL_NOW = "price_sub_annual_now";
    public static final String SUB_MONTHLY_NOW = "price_sub_monthly_now";

    /** The yearly plan's price. */
    public static final String KEY_NEWYEAR_FEE = SUB_ANNUAL;
    public static final String yearPriceKey = SUB_ANNUAL;
    /** The monthly plan's price. */
    public static final String KEY_MONTH_FEE = SUB_MONTHLY;
    public static final String monthPriceKey = SUB_MONTHLY;
    /** The protect plan's price. */
    public static final String priceKey = SUB_MONTHLY_NOW;
}
