/*
 * Holds the about screen's title, text, link and link label; ScreenClickListener opens link in
 * WebActivity. It compares and hashes by all four fields.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

public final class AboutInfo {
    public final String title;
    public final String text;
    public final String link;
    public final String linkText;

    public AboutInfo(String title, String text, String link, String linkText) {
        this.title = title;
        this.text = text;
        this.link = link;
        this.linkText = linkText;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AboutInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, ((AboutInfo) obj).title) || !Intrinsics.areEqual(this.text, ((AboutInfo) obj).text) || !Intrinsics.areEqual(this.link, ((AboutInfo) obj).link) || !Intrinsics.areEqual(this.linkText, ((AboutInfo) obj).linkText)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds title, text, link and linkText with factor 31, so all four must be non-null here.
        return this.linkText.hashCode() + ((this.link.hashCode() + ((this.text.hashCode() + (this.title.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Acerca(titulo=" + this.title + ", texto=" + this.text + ", enlace=" + this.link + ", enlaceTexto=" + this.linkText + ")";
    }
}
