/*
 * Carries a picked app between components as a Parcel. writeToParcel writes package, path and
 * label, then the flag as one byte. The Parcel constructor reads them back in exactly that order,
 * so the two methods must always change together.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device app picked for cloning, as the app list hands it to the home screens.
 */
public class AppInfoLiteCic implements Parcelable {

    public String packageName;
    public String path;
    public String label;
    /**
     * CicPreloadItem always sets this to true for the apps it hands over.
     */
    public boolean isOutside;

    public AppInfoLiteCic(String packageName, String path, String label, boolean isOutside) {
        this.packageName = packageName;
        this.path = path;
        this.label = label;
        this.isOutside = isOutside;
    }

    protected AppInfoLiteCic(Parcel in) {
        packageName = in.readString();
        path = in.readString();
        label = in.readString();
        // Any non-zero byte reads as true; the writer only ever writes 0 or 1.
        isOutside = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeString(label);
        dest.writeByte((byte) (isOutside ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires CREATOR so the platform can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AppInfoLiteCic> CREATOR = new Creator<AppInfoLiteCic>() {
        @Override
        public AppInfoLiteCic createFromParcel(Parcel in) {
            return new AppInfoLiteCic(in);
        }

        @Override
        public AppInfoLiteCic[] newArray(int size) {
            return new AppInfoLiteCic[size];
        }
    };
}
