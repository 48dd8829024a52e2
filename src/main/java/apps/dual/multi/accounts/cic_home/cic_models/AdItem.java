package apps.dual.multi.accounts.cic_home.cic_models;

/**
 * An ad slot in a grid; the next app added takes its place.
 */
public class AdItem extends AppItem {
}
