/*
 * Describes one app tile: id, name, detail, icon, colour, and the optional ways to open it
 * (package, local path, web URL, APK path, web folder) plus its list of web files.
 * AppClickListener passes it to MainActivity.openApp. It is compared and hashed by all eleven
 * fields.
 */
package app.download;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    public final String appId;
    public final String name;
    public final String detail;
    public final String icon;
    public final int color;
    public final String packageName;
    public final String localPath;
    public final String webUrl;
    public final String apkPath;
    public final String webFolder;
    public final List webFiles;

    public AppInfo(String appId, String name, String detail, String icon, int color, String packageName, String localPath, String webUrl, String apkPath, String webFolder, List webFiles) {
        this.appId = appId;
        this.name = name;
        this.detail = detail;
        this.icon = icon;
        this.color = color;
        this.packageName = packageName;
        this.localPath = localPath;
        this.webUrl = webUrl;
        this.apkPath = apkPath;
        this.webFolder = webFolder;
        this.webFiles = webFiles;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        // All eleven fields must match, and webFiles is compared with the list's own equals, so
        // the same files in a different order make two entries unequal.
        if (!Intrinsics.areEqual(this.appId, ((AppInfo) obj).appId) || !Intrinsics.areEqual(this.name, ((AppInfo) obj).name) || !Intrinsics.areEqual(this.detail, ((AppInfo) obj).detail) || !Intrinsics.areEqual(this.icon, ((AppInfo) obj).icon) || this.color != ((AppInfo) obj).color || !Intrinsics.areEqual(this.packageName, ((AppInfo) obj).packageName) || !Intrinsics.areEqual(this.localPath, ((AppInfo) obj).localPath) || !Intrinsics.areEqual(this.webUrl, ((AppInfo) obj).webUrl) || !Intrinsics.areEqual(this.apkPath, ((AppInfo) obj).apkPath) || !Intrinsics.areEqual(this.webFolder, ((AppInfo) obj).webFolder) || !Intrinsics.areEqual(this.webFiles, ((AppInfo) obj).webFiles)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // appId, name, detail, icon and webFiles must be non-null for hashing, while the five
        // fields from packageName to webFolder may be null.
        int hashCode = this.appId.hashCode() * 31;
        int hashCode2 = (this.name.hashCode() + hashCode) * 31;
        int hashCode3 = (this.detail.hashCode() + hashCode2) * 31;
        int hashCode4 = ((this.icon.hashCode() + hashCode3) * 31 + this.color) * 31;
        String str = this.packageName;
        // Each nullable field adds 0 when null and is then multiplied by 31, so a null in one slot
        // still changes the result differently from a null in another.
        int hashCode5 = (hashCode4 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.localPath;
        int hashCode6 = (hashCode5 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.webUrl;
        int hashCode7 = (hashCode6 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.apkPath;
        int hashCode8 = (hashCode7 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.webFolder;
        int hashCode9 = (hashCode8 + (str5 != null ? str5.hashCode() : 0)) * 31;
        // webFiles is added last without another multiply, closing the 31-based chain.
        return this.webFiles.hashCode() + hashCode9;
    }

    @Override
    public final String toString() {
        return "App(id=" + this.appId + ", nombre=" + this.name + ", detalle=" + this.detail + ", icono=" + this.icon + ", color=" + this.color + ", paquete=" + this.packageName + ", local=" + this.localPath + ", web=" + this.webUrl + ", apk=" + this.apkPath + ", carpetaWeb=" + this.webFolder + ", archivosWeb=" + this.webFiles + ")";
    }
}
