/*
 * Holds one value object describing an installable release: its code, name, APK location and
 * notes. It compares and hashes by all four fields. DialogConfirmListener passes it to
 * DownloadTask when the user accepts an update.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

public final class Version {
    public final int versionCode;
    public final String name;
    public final String apk;
    public final String notes;

    public Version(int versionCode, String name, String apk, String notes) {
        this.versionCode = versionCode;
        this.name = name;
        this.apk = apk;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Version) || this.versionCode != ((Version) obj).versionCode) {
            return false;
        }
        return Intrinsics.areEqual(this.name, ((Version) obj).name) && Intrinsics.areEqual(this.apk, ((Version) obj).apk) && Intrinsics.areEqual(this.notes, ((Version) obj).notes);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order with factor 31, as ((versionCode*31 + name)*31 + apk)*31 +
        // notes. For example, versionCode 2 contributes 62 before name's hash is added. All three
        // strings must be non-null here.
        return this.notes.hashCode() + ((this.apk.hashCode() + ((this.name.hashCode() + (this.versionCode * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Version(codigo=" + this.versionCode + ", nombre=" + this.name + ", apk=" + this.apk + ", notas=" + this.notes + ")";
    }
}
