package com.quadarix.core;

import android.graphics.Bitmap;

import java.util.HashMap;

public class MPDirectionsLabel {

    private final int labelColor;
    private final int textColor;
    /**
     * Keyed by action name strings; entries are raw Bitmaps looked up by getIcon.
     */
    private final HashMap icons;
    private final boolean textEnabled;

    public MPDirectionsLabel(int textColor, int labelColor, HashMap icons, boolean textEnabled){
        this.labelColor = labelColor;
        this.textColor = textColor;
        this.icons = icons;
        this.textEnabled = textEnabled;
    }


    public int getLabelColor() {
        return labelColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean hasIcon(String action) {
        // True even when the stored icon is null, since a setter may put a null Bitmap.
        return icons.containsKey(action);
    }

    public Bitmap getIcon(String action) {
        // Returns null for an unknown action; a non-Bitmap value would fail this cast.
        return (Bitmap)icons.get(action);
    }

    public static class Builder{
        /**
         * ARGB values: opaque orange label with opaque white text.
         */
        private int labelColor = 0xFFF5A623;
        private int textColor = 0xFFFFFFFF;
        /**
         * The same map is passed to every label built, so icons set after build() also show up in
         * earlier labels.
         */
        private final HashMap icons = new HashMap<>();
        private boolean textEnabled = true;

        public MPDirectionsLabel build() {
            return new MPDirectionsLabel(textColor, labelColor, icons, textEnabled);
        }

        /**
         * Adds an elevator icon to be displayed by the label
         */
        public Builder setElevatorIcon(Bitmap icon) {
            // Each setter keys its icon by a fixed position in MPDirectionsRenderer.ACTION_NAMES,
            // so reordering that array remaps every icon.
            icons.put(MPDirectionsRenderer.ACTION_NAMES[0], icon);
            return this;
        }

        /**
         * Adds an escalator icon to be displayed by the label
         */
        public Builder setEscalatorIcon(Bitmap icon) {
            icons.put(MPDirectionsRenderer.ACTION_NAMES[1], icon);
            return this;
        }

        /**
         * Adds a general icon to be displayed by the label
         */
        public Builder setGeneralIcon(Bitmap icon) {
            // Uses a literal key rather than ACTION_NAMES, so it matches only lookups for
            // "general".
            icons.put("general", icon);
            return this;
        }

        /**
         * Background color is used for the label.
         */
        public Builder setLabelColor(int labelColor) {
            this.labelColor = labelColor;
            return this;
        }

        /**
         * Adds a ladder icon to be displayed by the label
         */
        public Builder setLadderIcon(Bitmap icon) {
            icons.put(MPDirectionsRenderer.ACTION_NAMES[7], icon);
            return this;
        }

        /**
         * Adds a ramp icon to be displayed by the label
         */
        public Builder setRampIcon(Bitmap icon) {
            icons.put(MPDirectionsRenderer.ACTION_NAMES[4], icon);
            return this;
        }

        /**
         * Adds a staircase icon to be displayed by the label
         */
        public Builder setStaircaseIcon(Bitmap icon) {
            icons.put(MPDirectionsRenderer.ACTION_NAMES[2], icon);
            return this;
        }

        /**
         * Text color is used for the text that the label displays.
         */
        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Enable or disable text to be displayed by the label
         */
        public Builder setTextEnabled(boolean textEnabled) {
            // Stored in the label but never read by any getter in this class.
            this.textEnabled = textEnabled;
            return this;
        }

        /**
         * Adds a travelator icon to be displayed by the label
         */
        public Builder setTravelatorIcon(Bitmap icon) {
            icons.put(MPDirectionsRenderer.ACTION_NAMES[3], icon);
            return this;
        }

        /**
         * Adds a wheelchair lift icon to be displayed by the label
         */
        public Builder setWheelchairLiftIcon(Bitmap icon) {
            icons.put(MPDirectionsRenderer.ACTION_NAMES[6], icon);
            return this;
        }

        /**
         * Adds a wheelchair ramp icon to be displayed by the label
         */
        public Builder setWheelchairRampIcon(Bitmap icon) {
            icons.put(MPDirectionsRenderer.ACTION_NAMES[5], icon);
            return this;
        }

    }
}
