/*
 * Holds what is known about one app: its icon, label, package name, a permission string, a
 * permission count and a source package. Instances sort in descending order of permission count
 * and can be passed in a Parcel, which carries every field except the icon.
 */
package com.dalvaNia.privacy;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class AppList implements Comparable<AppList>, Parcelable {
    protected Drawable appIcon;
    protected String name;
    protected String packages;
    /**
     * A single string that readers search by substring for permission names and marker words, not
     * a parsed list.
     */
    protected String permission;
    protected String sourcePackage;
    /**
     * Only this field decides sort order; it is set by the caller and not derived from permission
     * here.
     */
    protected int permissionCount;

    public AppList(Drawable appIcon, String name, String packages, String permission, int permissionCount, String sourcePackage) {
        this.appIcon = appIcon;
        this.name = name;
        this.packages = packages;
        this.permission = permission;
        this.permissionCount = permissionCount;
        this.sourcePackage = sourcePackage;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getPackageSource() {
        return sourcePackage;
    }

    public void setSourcePackage(String sourcePackage) {
        this.sourcePackage = sourcePackage;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getPermissionCount() {
        return permissionCount;
    }

    public void setPermissionCount(int permissionCount) {
        this.permissionCount = permissionCount;
    }

    @Override
    public int compareTo(AppList o) {
        // Reversed subtraction gives descending order: with counts 5 and 2, the entry with 5
        // compares as 2 - 5 = -3 and sorts first; equal counts give 0.
        return o.getPermissionCount() - this.permissionCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: name, packages, permission,
        // permissionCount, sourcePackage.
        dest.writeString(name);
        dest.writeString(packages);
        dest.writeString(permission);
        dest.writeInt(permissionCount);
        dest.writeString(sourcePackage);
    }

    /**
     * Reads back in writeToParcel's order, so reordering either side shifts every later field.
     */
    protected AppList(Parcel in) {
        name = in.readString();
        packages = in.readString();
        permission = in.readString();
        permissionCount = in.readInt();
        sourcePackage = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR; the system uses it to rebuild single
     * instances and arrays.
     */
    public static final Creator<AppList> CREATOR = new Creator<AppList>() {
        @Override
        public AppList createFromParcel(Parcel in) {
            return new AppList(in);
        }

        @Override
        public AppList[] newArray(int size) {
            return new AppList[size];
        }
    };
}
