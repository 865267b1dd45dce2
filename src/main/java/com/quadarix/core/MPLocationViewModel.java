/*
 * Builds the render description of one location for one zoom level and map rotation. The
 * constructor reads the location and its display rule, fills the fields inherited from MPViewModel
 * (id, icon image, anchor, geometry, selection) and writes the style flags and values into a new
 * MPViewPropertyData. It also changes the location itself by setting or removing its badge icon,
 * so building a view model has a side effect on the location. Label placement goes through
 * getOppositeLabelAnchor and computeLabelOffset, which read the label text size already stored in
 * propertyData. Derived extrusion and wall geometries are applied last, and only when the solution
 * enables them.
 */
package com.quadarix.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * View model describing how a single location is rendered,
 * built from the location and its display rule.
 */
public final class MPLocationViewModel extends MPViewModel {


    /**
     * Passes null derived geometries, so the extrusion and wall step at the end of the full
     * constructor is skipped.
     */
    public MPLocationViewModel( MPLocation location, MPDisplayRule rule, String filterGroupName, float zoom, float angle, boolean isSelected ) {
        this( location, rule, filterGroupName, zoom, angle, isSelected, null );
    }

    /**
     * Only runs when the lambda stored in mModel2DImage is invoked, so the bitmap lookup happens
     * then and not while the view model is built.
     */
    private static Bitmap getModel2DBitmap(MPDisplayRule rule, float zoom) {
        return ImageLoader.getInstance().getStoredBitmap( rule.getModel2DPath(), zoom );
    }

    /**
     * Calculates at which anchor the icon should be placed on its {@link MPPoint}.
     * @param rule specifies at which side the icon should be placed on its {@link MPPoint}.
     * @return Anchor placement of the icon.
     */
    private String getIconAnchor(MPDisplayRule rule){
        // Maps each side to the opposite edge of the icon. An icon placed BELOW its point is
        // anchored at its top edge, so it hangs under the point. A null placement, or a value not
        // listed, stays "center".
        String iconPlacement="center";

        if (rule.getIconPlacement()!=null) {
            switch (rule.getIconPlacement()) {
                case BELOW:
                    iconPlacement = "top";
                    break;
                case ABOVE:
                    iconPlacement = "bottom";
                    break;
                case LEFT:
                    iconPlacement = "right";
                    break;
                case RIGHT:
                    iconPlacement = "left";
                    break;
            }
        }
        return iconPlacement;
    }

    /**
     * Computes the label x,y offset of the label from its anchor point.
     * @param icon the icon associated with the label.
     * @param textSize the text size of the label.
     * @param iconPlacement the placement of the icon relative to its anchor point.
     * @param labelPosition the position of the label relative to its icon.
     * @return x and y offsets in em units.
     */
    public List computeLabelOffset(Bitmap icon, double textSize, MPIconPlacement iconPlacement, MPLabelPosition labelPosition) {
        // With no icon there is nothing to keep clear of, so the label sits on the anchor with a
        // zero offset.
        if(icon==null){
            return Collections.unmodifiableList(new ArrayList( Arrays.asList(0.0, 0.0)));
        }

        double iconPlacementOffsetX = 0.0;
        double iconPlacementOffsetY = 0.0;
        // Fixed gap added between the icon edge and the label, in the same units as the icon size
        // divided by density.
        float freeMeasureSpacing = 10.0f;
        Paint textPaint = new Paint();
        textPaint.setTextSize((float)textSize);
        // Horizontal offset in em is half the icon width in density-independent units plus the
        // gap, divided by the label text size stored in propertyData, not the textSize argument.
        // Example: a 96 px wide icon at density 2 gives 48, half is 24, plus 10 is 34, and a text
        // size of 17 gives 2.0.
        double labelOffsetX = (double) (icon.getWidth()/Resources.getSystem().getDisplayMetrics().density / 2f + freeMeasureSpacing) / propertyData.getLabelTextSize();
        // Vertical offset uses the line height (descent minus the negative ascent) as its unit
        // instead. For a 96 px high icon at density 2 and a line height of 20, this gives (24 +
        // 10) / 20 = 1.7.
        double labelOffsetY = (double) (icon.getHeight()/Resources.getSystem().getDisplayMetrics().density / 2f + freeMeasureSpacing) / (textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        // These are the same half sizes without the gap, used to shift the label along with an
        // icon that is drawn to one side of its point.
        double iconPlacementFrom0_5To0_0offsetX = (double) (icon.getWidth()/Resources.getSystem().getDisplayMetrics().density / 2f) / propertyData.getLabelTextSize();
        double iconPlacementFrom0_5To0_0offsetY = (double) icon.getHeight()/Resources.getSystem().getDisplayMetrics().density / 2.0 / (textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        // A null iconPlacement, or any value not listed below, leaves both placement offsets at
        // zero.
        if (iconPlacement != null) switch (iconPlacement) {
            case BELOW:
                iconPlacementOffsetY = iconPlacementFrom0_5To0_0offsetY;
                break;
            case ABOVE:
                iconPlacementOffsetY = -iconPlacementFrom0_5To0_0offsetY;
                break;
            case LEFT:
                iconPlacementOffsetX = -iconPlacementFrom0_5To0_0offsetX;
                break;
            case RIGHT:
                iconPlacementOffsetX = iconPlacementFrom0_5To0_0offsetX;
                break;
        }
        // labelPosition must be non-null, because a switch on a null enum throws
        // NullPointerException. For an icon placed BELOW (shift +1.2) and a label at BOTTOM (1.7),
        // the result is (0.0, 2.9).
        switch (labelPosition) {
            case BOTTOM:
                return Collections.unmodifiableList(new ArrayList( Arrays.asList(iconPlacementOffsetX, labelOffsetY + iconPlacementOffsetY)));
            case TOP:
                return Collections.unmodifiableList(new ArrayList( Arrays.asList(iconPlacementOffsetX, -labelOffsetY + iconPlacementOffsetY)));
            case LEFT:
                return Collections.unmodifiableList(new ArrayList( Arrays.asList(-labelOffsetX + iconPlacementOffsetX, iconPlacementOffsetY)));
            case RIGHT:
                return Collections.unmodifiableList(new ArrayList( Arrays.asList(labelOffsetX + iconPlacementOffsetX, iconPlacementOffsetY)));
        }
        // Reached only for label positions not listed above.
        return Collections.unmodifiableList(new ArrayList( Arrays.asList(0.0, 0.0)));
    }

    /**
     * Returns the label edge that touches the point. A label at BOTTOM is anchored by its top
     * edge. A null position throws NullPointerException at the switch.
     */
    private String getOppositeLabelAnchor(MPLabelPosition labelPosition) {
        switch (labelPosition) {
            case BOTTOM:
                return "top";
            case TOP:
                return "bottom";
            case LEFT:
                return "right";
            case RIGHT:
                return "left";
        }
        return "center";
    }

    public MPLocationViewModel( MPLocation location, MPDisplayRule rule, String filterGroupName,
                                float zoom, float angle, boolean isSelected, List derivedGeometries ) {

        mId = location.getLocationId();
        // Runs before createIconResult, so the icon result is built from the badge state set or
        // cleared here.
        if (rule.isBadgeVisibleAtZoom(zoom)) {
             location.setCustomIcon(BadgeCorner.fromBadgePosition(rule.getBadgePosition()),rule.getBadgeFillColor(),rule.getBadgeStrokeColor(),rule.getBadgeRadius(),rule.getBadgeScale(), rule.getBadgeStrokeWidth());
        }else{
            location.removeCustomIcon();
        }
        mSource = filterGroupName;

        IconResult iconResult = location.createIconResult();
        mImage = iconResult.getIcon();

        // The assert only runs when assertions are enabled. Otherwise, null properties throw
        // NullPointerException on the next line.
        assert ( location.getProperties() != null );
        // An explicit anchor in the properties takes precedence over the location's point.
        if( location.getProperties().anchor != null ) {
            mAnchor = location.getProperties().anchor;
        } else {
            mAnchor = location.getPoint();
        }
        geometry = location.getGeometry();

        mIsSelected = isSelected;

        propertyData = new MPViewPropertyData( location.getProperties() );
        propertyData.setDisplayRuleName( rule.getId() );
        propertyData.setVisible( rule.isVisible() );
        propertyData.setIconId(iconResult.getId());
        // Each clickable flag follows whether that feature is visible at this zoom.
        propertyData.setMarkerClickable( rule.isPointVisibleAtZoom( zoom ) );
        propertyData.setExtrusionClickable( rule.isExtrusionVisibleAtZoom( zoom ) );
        propertyData.setWallClickable( rule.isWallVisibleAtZoom( zoom ) );
        propertyData.setModel2DClickable( rule.isModel2DVisibleAtZoom( zoom ) );
        propertyData.setModel3DClickable( rule.isModel3DVisibleAtZoom( zoom ) );

        // Get data on the icon
        propertyData.setIconPlacement(getIconAnchor(rule));

        // getModel2DPath must be non-null here. An empty path skips the 2D model entirely.
        if (!rule.getModel2DPath().isEmpty()) {
            propertyData.setModel2DVisible( rule.isModel2DVisibleAtZoom( zoom ) );
            if (propertyData.isModel2DVisible()){
                propertyData.set2DModel( true );
                // The model is marked elevated only when an extrusion is shown at this zoom with a
                // height above zero.
                if(rule.isExtrusionVisibleAtZoom(zoom) && rule.getExtrusionHeight()>0){
                    propertyData.setElevated2DModel(true);
                }

                mModel2DImage = () -> getModel2DBitmap(rule, zoom);

                // Update image ID for the 2D model
                propertyData.setModel2DImageId( rule.getModel2DPath() );
                // If the image is not loaded yet, width, height and bearing are not copied. The
                // size check below then decides using whatever values propertyData already holds.
                if ( ImageLoader.getInstance().hasIcon( propertyData.getModel2DImageId() ) ) {
                    propertyData.setModel2DWidthMeters( rule.getModel2DWidthMeters() );
                    propertyData.setModel2DHeightMeters( rule.getModel2DHeightMeters() );
                    propertyData.setModel2DBearing( rule.getModel2DBearing() );
                    MPIconSize iconSize = ImageLoader.getInstance().getSize( rule.getModel2DPath() );
                    if ( iconSize != null ) {
                        // Scale is heightMeters divided by (0.019 × cos(latitude) × icon pixel
                        // height), times density. Example: 10 m at 60° latitude (cos 0.5), a 1000
                        // px icon and density 2 give 10 / 9.5 × 2 ≈ 2.105.
                        propertyData.setModel2DScale(
                                ( rule.getModel2DHeightMeters() ) / ( 0.019 * Math.cos( Math.toRadians( mAnchor.getLat() ) ) * iconSize.getHeight() ) * Resources.getSystem().getDisplayMetrics().density );
                        // When downscaled, the ×4 scale pairs with the "0.25" suffix on the image
                        // id, so the smaller bitmap is stored under its own id. Example: 2.105
                        // becomes about 8.42.
                        if(ImageLoader.shouldDownscale(zoom,iconSize.getHeight(),iconSize.getWidth())){
                            propertyData.setModel2DScale( propertyData.getModel2DScale() * 4 );
                            propertyData.setModel2DImageId( propertyData.getModel2DImageId() + "0.25" );
                        }
                    } else {
                        propertyData.setModel2DScale( 1.0 );
                    }
                }
                // Validate 2D model size in meters
                if ( propertyData.getModel2DWidthMeters() <= 0.0 || propertyData.getModel2DHeightMeters() <= 0.0 ) {
                    MPDebugLog.LogE( TAG, "2D model with id: " + getId() + " has a width or height value that is less than or equal to 0.0" );
                    propertyData.set2DModel( false );
                }
            }
        }
        propertyData.setPolygonVisible( rule.isPolygonVisibleAtZoom( zoom ) );
        propertyData.setPolygon( rule.isPolygonVisible() );
        // A marker is needed if any of icon, label or badge is enabled, before zoom is taken into
        // account.
        propertyData.setMarker( rule.isIconVisible() || rule.isLabelVisible() || rule.isBadgeVisible() );

        propertyData.setPolygonStrokeColor( rule.getPolygonStrokeColor() );
        propertyData.setPolygonStrokeOpacity( rule.getPolygonStrokeOpacity() );
        propertyData.setPolygonStrokeWidth( rule.getPolygonStrokeWidth() );
        String fillColor = GeneralUtils.adjustLightness( rule.getPolygonLightnessFactor(), rule.getPolygonFillColor() );
        propertyData.setPolygonFillColor( fillColor );
        propertyData.setPolygonFillOpacity( rule.getPolygonFillOpacity() );

        propertyData.setLabelMaxWidth(rule.getLabelMaxWidth());
        propertyData.setLabelType(rule.getLabelType());
        // A non-null sLabelTextSize overrides the rule's size. This must be stored before
        // computeLabelOffset, which reads it back from propertyData.
        propertyData.setLabelTextSize( sLabelTextSize == null ? rule.getLabelStyleTextSize() : sLabelTextSize );
        propertyData.setLabelTextColor( sLabelColor == null ? rule.getLabelStyleTextColor() : sLabelColor );
        propertyData.setLabelOpacity( rule.getLabelStyleTextOpacity() );
        propertyData.setLabelHaloColor( rule.getLabelStyleHaloColor() );
        propertyData.setLabelHaloWidth( rule.getLabelStyleHaloWidth() );
        propertyData.setLabelHaloBlur( rule.getLabelStyleHaloBlur() );
        // Combines the rule's label bearing with the map angle through GeneralUtils.alignAngle.
        propertyData.setLabelBearing( GeneralUtils.alignAngle( rule.getLabelStyleBearing(), angle ) );

        if ( rule.getModel3DModel() != null && rule.isModel3DVisibleAtZoom( zoom ) ) {
            propertyData.set3DModel( true );
            propertyData.setModel3DId( rule.getModel3DPath() );
            propertyData.setModel3dUri( ModelLoader.getInstance().getSourceUrl( propertyData.getModel3DId() ) );
            propertyData.setModel3DRotation( rule.getModel3DRotationX(), rule.getModel3DRotationY(), rule.getModel3DRotationZ() );
            propertyData.setModel3DScale( rule.getModel3DScale() );
        }
        // When the icon is not shown, a badge visible at this zoom replaces mImage, and its id is
        // a hash of the bitmap so different badges get different ids. With no badge either, the
        // icon is made fully transparent.
        if ( rule.isIconVisible() && rule.isIconVisibleAtZoom( zoom ) ) {
            //do nothing.
        }else{
            if (rule.isBadgeVisibleAtZoom(zoom)) {
                //The badge will act as the icon.
                mImage = location.getCustomIconBitmap();
                propertyData.setIconId(ImageLoader.computeHash(mImage));
            }else {
                propertyData.setIconOpacity( 0.0 );
            }
        }
        // Comes after the icon logic so a flagged location ends up hidden, whatever was set above.
        if (location.flagged) {
            propertyData.setMarker(false);
            propertyData.setVisible(false);
            propertyData.setIconOpacity(0.0);
        }

        if ( rule.isLabelVisible() ) {
            if ( rule.isLabelVisibleAtZoom( zoom ) ) {
                String labelText = rule.getLabel();
                if ( labelText != null ) {
                    MPLabelGraphic labelGraphic = rule.getLabelStyleGraphic();
                    //the label graphic also acts a icon.
                    if (labelGraphic != null) {
                        propertyData.setGraphic(rule.getLabelGraphicPath(), labelGraphic );
                        mGraphicImage = ImageLoader.getInstance().getIcon(propertyData.getGraphicImageId()).getIcon();
                    }
                    String escName;
                    if( propertyData.getName() != null ) {
                        // Matcher.replaceAll treats "$" in the replacement as a group reference,
                        // so a name such as "Room $1" is escaped to stay literal.
                        escName=propertyData.getName().replace("$","\\$");
                    }else{
                        escName=null;
                    }
                    propertyData.setLabel( MPConstants.NAME_PLACEHOLDER_PATTERN.matcher(labelText ).replaceAll( escName != null ? escName : "") );
                    // The room-id placeholder is replaced next, with an empty string when there is
                    // no external id.
                    propertyData.setLabel( MPConstants.ROOM_ID_PLACEHOLDER_PATTERN.matcher( propertyData.getLabel()).replaceAll( location.getExternalId() != null ? location.getExternalId() : "" ) );

                    // An icon zeroed out above (neither icon nor badge at this zoom) leaves
                    // nothing to keep clear of, so the label is centered on the anchor.
                    if ( !rule.isIconVisibleAtZoom( zoom ) && propertyData.getIconOpacity() == 0.0 ) {
                        propertyData.setLabelAnchor( "center" );
                        propertyData.setLabelOffset( Collections.unmodifiableList( new ArrayList( Arrays.asList( 0.0, 0.0 ) ) ) );
                    } else {
                        propertyData.setLabelAnchor( getOppositeLabelAnchor( rule.getLabelStylePosition() ) );
                        // mImage may be the badge bitmap here, so the offset keeps clear of
                        // whichever image is actually drawn.
                        propertyData.setLabelOffset(computeLabelOffset(mImage, propertyData.getLabelTextSize(),rule.getIconPlacement(), rule.getLabelStylePosition()));
                    }
                    if(rule.getLabelMaxWidth()!=null){
                        propertyData.setFormattedLabel(TextWrapper.wrapText(propertyData.getLabel(),propertyData.getLabelTextSize(), propertyData.getLabelMaxWidth() ));
                    }
                }
            }
        }

        if ( location.getGeometry() != null && !( location.getGeometry() instanceof MPPoint ) ) {
            // A larger area gives a lower key. The hash term adds a tie-breaker between 0 and 0.1,
            // so an area of 50 with a hash fraction of 0.5 gives -50.05.
            propertyData.setSortKey( -location.getGeometry().getArea() - Math.abs( location.getLocationId().hashCode() ) / (double)Integer.MAX_VALUE/10 );
        } else {
            if( propertyData.getLabel() != null ) {
                // A labelled point is keyed by label length. An unlabelled point gets -0.5 minus a
                // hash fraction between 0 and 1.
                propertyData.setSortKey( propertyData.getLabel().length() );
            } else {
                propertyData.setSortKey( -0.5 - Math.abs( location.getLocationId().hashCode() ) / (double)Integer.MAX_VALUE );
            }
        }
        // Collision handling is on only while the location's selection state is NONE.
        propertyData.setHasCollision( location.getSelectionState() == LocationKind.NONE );
        // If extruded polygons as well as walls are enabled on the QuadaRix solution and there are derived locations to
        // handle those, then check those separately.
        if ( ( derivedGeometries != null ) && !derivedGeometries.isEmpty() && QuadaRix.getSolution() != null ) {
            // The list is cast unchecked to MPDerivedGeometry. If several entries share a type,
            // the last matching one wins, because each overwrites the geometry, colour and height.
            for ( MPDerivedGeometry dg : (List<MPDerivedGeometry>) derivedGeometries ) {
                if ( QuadaRix.getSolution().is3DExtrusionsEnabled() && dg.type.equals( "extrusion" ) ) {
                    if (rule.isExtrusionVisible() && rule.isExtrusionVisibleAtZoom(zoom) ) {
                        propertyData.setExtrusionGeometry(dg.geometry);
                        propertyData.setExtrusionColor(GeneralUtils.adjustLightness(rule.getExtrusionLightnessFactor(), rule.getExtrusionColor()));
                        propertyData.setExtrusionHeight((double) rule.getExtrusionHeight());
                    }
                } else {
                    if ( QuadaRix.getSolution().is3DWallsEnabled() && dg.type.equals( "wall" ) ) {
                        if ( rule.isWallVisible() && rule.isWallVisibleAtZoom( zoom ) ) {
                            propertyData.setWallGeometry( dg.geometry );
                            propertyData.setWallColor( GeneralUtils.adjustLightness( rule.getWallLightnessFactor(), rule.getWallColor() ) );
                            propertyData.setWallHeight( rule.getWallHeight() );
                        }
                    }
                }
            }
        }
    }

}
