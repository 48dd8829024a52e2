package apps.dual.multi.accounts.cic_home.cic_models;

/**
 * The virtual-location entry in a grid.
 */
public class CicVirtualFeatureItem extends AppItem {
}
