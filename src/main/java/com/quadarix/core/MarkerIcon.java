/*
 * Marker image with an alignment. The bitmap is either given, or loaded from the text through
 * ImageLoader on the first getIcon2 call and then kept. equals compares bitmap identity (==) and
 * alignment, so two icons are equal only when they resolve to the same Bitmap instance. equals and
 * hashCode both trigger that lazy load.
 */
package com.quadarix.core;

import android.graphics.Bitmap;

public class MarkerIcon {

    private final MPAlign alignment;
    private String text = "";
    private Bitmap icon;

    public MarkerIcon(Bitmap icon, MPAlign alignment) {
        this.icon = icon;
        this.alignment = alignment;
    }

    /**
     * Text-based icons are always centred.
     */
    public MarkerIcon(String text) {
        this.text = text;
        this.alignment = MPAlign.CENTER;
    }

    public MPAlign getAlignment() {
        return this.alignment;
    }

    public Bitmap getIcon2() {
        if (icon == null) {
            icon = ImageLoader.getInstance().getIconOrDefault(text).getIcon();
        }

        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof MarkerIcon))
            return false;

        MarkerIcon other = (MarkerIcon) o;

        boolean sameIcon = (other.getIcon2() == this.getIcon2());
        boolean sameAlignment = this.alignment.equals(other.getAlignment());

        return (sameIcon && sameAlignment);
    }

    @Override
    public int hashCode() {
        if (this.getIcon2() != null) {
            int hc = this.getIcon2().hashCode();
            // The bitmap hash is multiplied by the alignment hash; with no bitmap, only the
            // alignment hash is used.
            return hc * this.alignment.hashCode();
        }
        else {
            return this.alignment.hashCode();
        }
    }
}
