package apps.dual.multi.accounts.cic_home.cic_models;

/**
 * A header cell in a grid; it takes no taps.
 */
public class CicHeaderItem extends AppItem {
}
