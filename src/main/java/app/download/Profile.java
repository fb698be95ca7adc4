/*
 * Holds one profile's data: an id, a name, an age label, an icon, a color int and a list of apps,
 * all in final fields, with field-by-field equality and a labelled string form. UiCallback matches
 * a reloaded profile to the selected one by id alone, so full-field equality is not what keeps a
 * selection.
 */
package app.download;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Profile {

    public final String id;

    public final String name;

    public final String ages;

    public final String icon;

    public final int color;

    public final List apps;

    public Profile(String id, String name, String ages, String icon, int color, ArrayList apps) {
        this.id = id;
        this.name = name;
        this.ages = ages;
        this.icon = icon;
        this.color = color;
        // The list is stored as given, so later changes made through the caller's reference show
        // up in apps and alter equals and hashCode.
        this.apps = apps;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares fields in declaration order, areEqual for the references and == for color,
        // returning false at the first difference.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Profile)) {
            return false;
        }
        Profile that = (Profile) obj;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ages, that.ages)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, that.icon)) {
            return false;
        }
        if (this.color != that.color) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apps, that.apps)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields left to right as ((((id*31+name)*31+ages)*31+icon)*31+color)*31+apps in
        // wrapping int arithmetic, over the same fields equals compares.
        return this.apps.hashCode() + ((((((this.icon.hashCode() + ((this.ages.hashCode() + ((this.name.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31)) * 31) + this.color) * 31)));
    }

    @Override
    public final String toString() {
        return "Perfil(id=" + this.id + ", nombre=" + this.name + ", edades=" + this.ages + ", icono=" + this.icon + ", color=" + this.color + ", apps=" + this.apps + ")";
    }
}
