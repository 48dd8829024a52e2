package apps.dual.multi.accounts.cic_home.cic_models;

/** An app in the secret zone: its package and the space it is cloned into. */
public class AppRecord {

    public String packageName;
    public int userId;

    public AppRecord(String packageName, int userId) {
        this.packageName = packageName;
        this.userId = userId;
    }
}
