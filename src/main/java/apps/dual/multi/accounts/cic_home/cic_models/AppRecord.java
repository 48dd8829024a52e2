/*
 * Pairs a package name with a user id in public, mutable fields.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

/**
 * A clone the secret zone holds: its package and user space.
 */
public class AppRecord {

    public String packageName;
    public int userId;

    public AppRecord(String packageName, int userId) {
        this.packageName = packageName;
        this.userId = userId;
    }
}
