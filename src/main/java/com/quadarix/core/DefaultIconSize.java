/*
 * Holds fixed styling defaults as static constants, grouped in abstract nested holder classes.
 * LoadedPipeline reads the default icon size, placement and label type, plus the selection, badge
 * and my-location values, when it builds its rules.
 */
package com.quadarix.core;

/**
 * Quadarix default styling
 */
abstract class DefaultIconSize {

    /**
     * Used as the icon size of LoadedPipeline's default rule, which is 20 by 20.
     */
    static final MPIconSize defaultIconSize = new MPIconSize(20, 20);
    static final MPLabelType defaultLabelType = MPLabelType.FLOATING;
    static final MPIconPlacement defaultIconPlacement = MPIconPlacement.CENTER;

    public abstract static class PlaceholderStyle {
        static final String placeholderIcon = null;
    }

    public abstract static class DefaultAnchor {
        static final BadgeCorner topLeftAnchor = BadgeCorner.TOP_LEFT;
    }

    public abstract static class SelectionStyle {
        static final MPIconPlacement selectIconPlacement = MPIconPlacement.ABOVE;
        /**
         * Applied to the SELECTION solution rule together with the ABOVE icon placement.
         */
        static final MPIconSize selectIconSize = new MPIconSize(24, 28);
    }

    public abstract static class BadgeStyle {
        static final MPBadgePosition badgePosition = MPBadgePosition.topLeft;
    }

    public abstract static class MyLocationStyle {

        /**
         * A drawable resource id rather than a URL. LoadedPipeline passes it to setIcon for the
         * position indicator rule.
         */
        static final int myLocationIconRes =  ResourceIds.drawable.misdk_ic_my_location;
        static final MPIconSize myLocationIconSize = new MPIconSize((int) 23, (int) 23);
    }

    public abstract static class GraphicLabelStyle {

        static final MPLabelGraphic graphicLabel = new MPLabelGraphic(
                "https://cdn.example/assets/graphic-labels/graphic-label-lightgray.png",
                new int[][] {{15, 64}},
                new int[][] {{15, 16}},
                new int[]  {10, 10, 69, 22}
        );
        static final MPLabelPosition graphicLabelPosition = MPLabelPosition.BOTTOM;
    }

    public abstract static class DefaultScaleStyle {
        static final String placeholderText = null;
        /**
         * The field is a boxed Float, so the 1.f literal is autoboxed.
         */
        static final Float defaultScale     = 1.f;
    }

}
