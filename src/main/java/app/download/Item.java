/*
 * Holds one downloadable content entry: an id, display name, file, size in MB, package name and
 * the package that opens it. It compares by all six fields. PinPadClickListener uses openWith to
 * send a file URI to that app.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

public final class Item {
    public final String id;
    public final String name;
    public final String file;
    public final int sizeMb;
    public final String packageName;
    public final String openWith;

    public Item(String id, String name, String file, int sizeMb, String packageName, String openWith) {
        this.id = id;
        this.name = name;
        this.file = file;
        this.sizeMb = sizeMb;
        this.packageName = packageName;
        this.openWith = openWith;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Item)) {
            return false;
        }
        // Every field must match, sizeMb by value and the strings by null-aware equality, so two
        // entries that differ only in openWith are not equal.
        if (!Intrinsics.areEqual(this.id, ((Item) obj).id) || !Intrinsics.areEqual(this.name, ((Item) obj).name) || !Intrinsics.areEqual(this.file, ((Item) obj).file) || this.sizeMb != ((Item) obj).sizeMb || !Intrinsics.areEqual(this.packageName, ((Item) obj).packageName) || !Intrinsics.areEqual(this.openWith, ((Item) obj).openWith)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.id.hashCode();
        // Combines id, name, file, sizeMb and packageName with factor 31 and then multiplies once
        // more to make room for openWith. Those five fields must be non-null, while a null
        // openWith adds 0.
        int hashCode2 = (this.packageName.hashCode() + ((((this.file.hashCode() + ((this.name.hashCode() + (hashCode * 31)) * 31)) * 31) + this.sizeMb) * 31)) * 31;
        String str = this.openWith;
        return hashCode2 + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "Item(id=" + this.id + ", nombre=" + this.name + ", archivo=" + this.file + ", mb=" + this.sizeMb + ", paquete=" + this.packageName + ", abrirCon=" + this.openWith + ")";
    }
}
