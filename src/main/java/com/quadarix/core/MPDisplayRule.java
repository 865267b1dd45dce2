/*
 * Resolves display settings for one map item by layering a mutable override rule (baseRule) over a
 * fixed default rule and, through a weak reference, over a parent MPDisplayRule, so the style
 * getters return the first non-null value in that order. Setters rebuild baseRule with immutable
 * builders, swap it in through updateRule, which notifies a shared change listener, and then run
 * the validator for the property they touched. Icon, label-graphic and 2D/3D model assets are
 * requested asynchronously from ImageLoader or ModelLoader, and their callbacks store local file
 * paths that the path getters return, falling back to the parent's paths. Icon loading and the
 * hand-off to a waiting icon listener are coordinated under one static lock. The full validate()
 * pass either reports false or, in developer mode, throws IllegalStateException.
 */
package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;

import com.quadarix.core.errors.MIError;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;

/**
 * Instances are mutable. Apart from iconPath and iconListener, which are guarded by LOCK, the rule
 * and path fields are written by setters and loader callbacks without any lock, and getters read
 * them unguarded.
 */
public class MPDisplayRule implements IDisplayRule {

    /**
     * Tag passed to MPDebugLog when loadLabelGraphic catches a NullPointerException while reading
     * the label graphic.
     */
    static final String LOG_TAG = "MPDisplayRule";

    /**
     * Per-instance overrides, checked first by every layered getter. It starts as an empty rule,
     * so lookups fall through to defaultRule until a setter or applyOptions replaces it through
     * updateRule; reset() puts an empty rule back.
     */
    private MPImmutableDisplayRule baseRule = new MPImmutableDisplayRule();
    /**
     * Second lookup layer. It is assigned only by the constructor that takes an
     * MPImmutableDisplayRule and a parent, which the other default-rule and copy constructors
     * chain to. The id-based constructors keep this empty rule, so there baseRule and the parent
     * are the effective sources.
     */
    private MPImmutableDisplayRule defaultRule = new MPImmutableDisplayRule();

    /**
     * Item identifier, taken from the constructor argument or from defaultRule.getRuleId().
     * validateId rejects a null or empty value.
     */
    private String id;

    /**
     * Describes where the current icon comes from; updateIcon turns it into a loaded file whose
     * path lands in iconPath. Null means no icon load has been requested for this instance.
     */
    private IconSource icon;
    /**
     * Local path of the last icon that loaded without error, written by onIconLoaded under LOCK.
     * While it is empty, getIconAsync parks its listener and getIconPath defers to the parent.
     */
    private String iconPath = "";
    /**
     * These three paths are written by onLabelGraphicLoaded, onModel2DLoaded and onModel3DLoaded
     * when a load succeeds; a failed load leaves the old value. An empty value makes the matching
     * getter ask the parent.
     */
    private String labelGraphicPath = "";
    private String model2DPath = "";
    private String model3DPath = "";

    /**
     * Parent in the lookup chain, held weakly so this rule doesn't keep the parent alive. The
     * reference object itself must be non-null because hasParent calls get() on it; constructors
     * without a parent pass an empty WeakReference. It is a raw type, so every lookup casts the
     * referent to MPDisplayRule.
     */
    private WeakReference parentRef;

    /**
     * At most one listener waits for an icon that hasn't loaded yet. A second getIconAsync call
     * made before the load completes replaces the first listener. onIconLoaded replays the
     * listener and then clears it.
     */
    private OnResultAndDataReadyListener iconListener;

    /**
     * Static, so icon requests and listener hand-offs of all MPDisplayRule instances serialize on
     * this one monitor.
     */
    private static final Object LOCK = new Object();
    /**
     * Gates only validate(). The per-property validators that setters call directly run whether or
     * not this flag is set.
     */
    private boolean validationEnabled = true;

    /**
     * setLabelStyleGraphic registers this listener on a label graphic, so a change to that
     * graphic's image runs loadLabelGraphic again. It is kept in a field so the same instance can
     * later be removed from the graphic.
     */
    private MPReadyListener graphicChangeListener =
            () -> onLabelGraphicChanged();

    /**
     * A single callback instance is handed to the icon requests made by updateIcon and
     * getIconPath, so every icon result ends up in onIconLoaded.
     */
    private final IconCallback iconReadyCallback = (path, error) -> {
        onIconLoaded(path, error);
    };

    /**
     * Holds one way of supplying an icon. Each constructor fills one source field, so getType
     * reports that source. A null URL, bitmap or drawable leaves the type NONE, which updateIcon
     * ignores.
     */
    public static class IconSource {
        public enum IconType { BITMAP, URL, RESID, DRAWABLE, NONE }

        String url;
        Integer resId;
        /**
         * Set only by the resource and drawable constructors. Those are the two types whose loader
         * calls read the tint, and updateIcon's asserts on it rely on this.
         */
        Integer tint;
        Bitmap bitmap;
        Drawable drawable;

        public IconSource(Bitmap bitmap) {this.bitmap = bitmap;}
        public IconSource(String url) {this.url = url;}
        public IconSource(int resId, int tint) {this.resId = resId; this.tint = tint;}
        public IconSource(Drawable drawable, int tint) {this.drawable = drawable; this.tint = tint;}

        /**
         * Checks the fields in a fixed order: bitmap, URL, resource id, then drawable. Example:
         * new IconSource((String) null) leaves every field null, so it reports NONE.
         */
        public IconType getType() {
            if(bitmap != null)
                return IconType.BITMAP;
            if (url != null)
                return IconType.URL;
            if (resId != null)
                return IconType.RESID;
            if (drawable != null)
                return IconType.DRAWABLE;
            return IconType.NONE;
        }
    }

    /**
     * Chains to the options constructor with null options, which supplies an empty parent
     * reference. applyOptions is therefore skipped, and no validation runs during construction.
     */
    public MPDisplayRule(String itemId) {this(itemId, (MPDisplayRuleOptions)null);}

    /**
     * Keeps the given parent and applies no options, so resolved values come from the parent until
     * setters fill baseRule.
     */
    public MPDisplayRule(String itemId, WeakReference<MPDisplayRule> parentRef) {
        this(itemId, parentRef, null);
    }

    /**
     * The empty WeakReference makes hasParent false, so only the options and the empty defaultRule
     * feed the getters.
     */
    public MPDisplayRule(String itemId, MPDisplayRuleOptions rule) {
        this(itemId, new WeakReference<>(null), rule);
    }

    /**
     * Options are applied first so the icon fallback below sees any icon URL they set. A URL icon
     * is created only when the options gave no IconSource and baseRule has a URL.
     */
    public MPDisplayRule(String itemId, WeakReference<MPDisplayRule> parentRef, MPDisplayRuleOptions options) {
        // id and parentRef are set before applyOptions because validate(), run from there, calls
        // getId() and getters that walk up to the parent.
        this.id = itemId;
        this.parentRef = parentRef;

        if(options != null)
            applyOptions(options);

        // Only baseRule's own URL is tested, so a URL that exists only in a parent starts no load
        // here; getIconPath can still return the parent's loaded path.
        if (icon == null && baseRule.getIconUrl() != null) {
            icon = new IconSource(getIconUrl());
            updateIcon();
        }

        // Each load resolves its asset through the same layers. Results arrive later through the
        // on…Loaded callbacks, so the path fields are still empty when the constructor returns.
        loadModel2D();
        loadLabelGraphic();
        loadModel3D();
    }

    public MPDisplayRule(MPImmutableDisplayRule defaultRule) {
        this(defaultRule, new WeakReference<>(null));
    }

    /**
     * baseRule stays empty, so getters return the default's value wherever it has one. Unlike the
     * options constructor, this one runs no validation.
     */
    public MPDisplayRule(MPImmutableDisplayRule defaultRule, WeakReference parentRef) {
        this.defaultRule = defaultRule;
        this.parentRef = parentRef;
        id = defaultRule.getRuleId();

        // The default's URL starts the icon load, so iconPath fills in without any setter being
        // called.
        if (defaultRule.getIconUrl() != null) {
            icon = new IconSource(defaultRule.getIconUrl());
            updateIcon();
        }

        loadModel2D();
        loadLabelGraphic();
        loadModel3D();
    }

    /**
     * The boolean is not read: validation is turned off whichever value is passed. The chained
     * constructor runs no validation, so switching it off afterwards skips nothing.
     */
    public MPDisplayRule(MPImmutableDisplayRule defaultRule,
                         WeakReference parentRef,
                         boolean skipValidation)
    {
        this(defaultRule, parentRef);
        validationEnabled = false;
    }

    /**
     * Builds from the copy's defaults and id with the new parent, then overwrites the per-instance
     * state. The immutable baseRule, the IconSource and any pending listener are shared by
     * reference with the copy. The chained constructor has already started loads for the default's
     * icon and assets, and their callbacks write into this instance's path fields when they
     * finish.
     */
    public MPDisplayRule(MPDisplayRule copy, WeakReference parentRef) {
        this(copy.defaultRule, copy.id, parentRef);
        this.baseRule = copy.baseRule;
        this.icon = copy.icon;
        this.iconPath = copy.iconPath;
        this.labelGraphicPath = copy.labelGraphicPath;
        this.model2DPath = copy.model2DPath;
        this.model3DPath = copy.model3DPath;
        this.iconListener = copy.iconListener;
        this.validationEnabled = copy.validationEnabled;
    }

    /**
     * Same as the two-argument default-rule constructor, but replaces the id afterwards, so the
     * item id can differ from defaultRule.getRuleId().
     */
    public MPDisplayRule(MPImmutableDisplayRule defaultRule, String itemId, WeakReference parentRef) {
        this(defaultRule, parentRef);
        this.id = itemId;
    }

    /**
     * Applies the options' display rule over the current baseRule with the builder's overrule,
     * publishes the result through updateRule, takes the options' IconSource if there is one, then
     * runs the full validate(). The boolean from validate() is dropped. In normal mode an invalid
     * rule is kept without any signal, and in developer mode the IllegalStateException escapes,
     * including from the constructor that calls this.
     */
    public void applyOptions(MPDisplayRuleOptions options) {
        MPImmutableDisplayRule newRule = new MPImmutableDisplayRule.Builder(baseRule).overrule(options.getDisplayRule()).build();
        updateRule(newRule);

        // An options icon replaces whatever icon was set, and updateIcon starts loading it at
        // once.
        if (options.iconSource != null) {
            icon = options.iconSource;
            updateIcon();
        }

        validate();
    }

    /**
     * With a loaded path, this returns the path at once but also asks ImageLoader to resize that
     * file with the current scale and size. The resized file comes back through iconReadyCallback
     * into onIconLoaded and may replace iconPath for later calls. Without a local path, the
     * parent's getIconPath is used, recursively up the chain.
     */
    public String getIconPath() {
         if(!iconPath.isEmpty()) {
            ImageLoader.getInstance().resizeIcon(iconPath,
                    getIconScale(),
                    getIconSize(),
                    iconReadyCallback);
            return iconPath;
        } else if(hasParent()) {
            return ((MPDisplayRule)parentRef.get()).getIconPath();
        } else {
            return "";
        }
    }

    /**
     * The style getters share one lookup: baseRule, then defaultRule, then the parent's same
     * getter, which repeats the search up the chain, and null if nothing sets the value. Example:
     * baseRule fill color null and defaultRule "#FFFFFF" gives "#FFFFFF" without the parent being
     * consulted. Here the parent's answer goes through Objects.requireNonNull, so a chain that
     * resolves to null throws NullPointerException.
     */
    @Override
    public String getBadgeFillColor() {
        if (baseRule.getBadgeFillColor() != null) return baseRule.getBadgeFillColor();
        if (defaultRule.getBadgeFillColor() != null) return defaultRule.getBadgeFillColor();
        if (hasParent()) return Objects.requireNonNull(((MPDisplayRule)parentRef.get()).getBadgeFillColor());
        return null;
    }

    /**
     * Like getBadgeFillColor, a null from the parent throws instead of being returned; the same
     * holds for the other badge getters except getBadgeZoomFrom.
     */
    @Override
    public MPBadgePosition getBadgePosition() {
        if(baseRule.getBadgePosition() != null) return baseRule.getBadgePosition();
        if(defaultRule.getBadgePosition() != null) return defaultRule.getBadgePosition();
        if(hasParent()) return Objects.requireNonNull(((MPDisplayRule)parentRef.get()).getBadgePosition());
        return null;
    }

    @Override
    public Integer getBadgeRadius() {
        if(baseRule.getBadgeRadius() != null) return baseRule.getBadgeRadius();
        if(defaultRule.getBadgeRadius() != null) return defaultRule.getBadgeRadius();
        if(hasParent()) return Objects.requireNonNull(((MPDisplayRule)parentRef.get()).getBadgeRadius());
        return null;
    }

    @Override
    public Float getBadgeScale() {
        if(baseRule.getBadgeScale() != null) return baseRule.getBadgeScale();
        if(defaultRule.getBadgeScale() != null) return defaultRule.getBadgeScale();
        if(hasParent()) return Objects.requireNonNull(((MPDisplayRule)parentRef.get()).getBadgeScale());
        return null;
    }

    @Override
    public String getBadgeStrokeColor() {
        if(baseRule.getBadgeStrokeColor() != null) return baseRule.getBadgeStrokeColor();
        if(defaultRule.getBadgeStrokeColor() != null) return defaultRule.getBadgeStrokeColor();
        if(hasParent()) return Objects.requireNonNull(((MPDisplayRule)parentRef.get()).getBadgeStrokeColor());
        return null;
    }

    @Override
    public Float getBadgeStrokeWidth() {
        if(baseRule.getBadgeStrokeWidth() != null) return baseRule.getBadgeStrokeWidth();
        if(defaultRule.getBadgeStrokeWidth() != null) return defaultRule.getBadgeStrokeWidth();
        if(hasParent()) return Objects.requireNonNull(((MPDisplayRule)parentRef.get()).getBadgeStrokeWidth());
        return null;
    }

    /**
     * Unlike the neighbouring badge getters, this returns the parent's value as is, null included.
     */
    @Override
    public Float getBadgeZoomFrom() {
        if(baseRule.getBadgeZoomFrom() != null) return baseRule.getBadgeZoomFrom();
        if(defaultRule.getBadgeZoomFrom() != null) return defaultRule.getBadgeZoomFrom();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getBadgeZoomFrom();
        return null;
    }

    @Override
    public Float getBadgeZoomTo() {
        if(baseRule.getBadgeZoomTo() != null) return baseRule.getBadgeZoomTo();
        if(defaultRule.getBadgeZoomTo() != null) return defaultRule.getBadgeZoomTo();
        if(hasParent()) return Objects.requireNonNull(((MPDisplayRule)parentRef.get()).getBadgeZoomTo());
        return null;
    }

    /**
     * The extrusion getters return the parent's value unchecked. A null here makes
     * isExtrusionVisibleAtZoom throw when it unboxes the bound.
     */
    @Override
    public String getExtrusionColor() {
        if(baseRule.getExtrusionColor() != null) return baseRule.getExtrusionColor();
        if(defaultRule.getExtrusionColor() != null) return defaultRule.getExtrusionColor();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getExtrusionColor();
        return null;
    }

    @Override
    public Float getExtrusionHeight() {
        if(baseRule.getExtrusionHeight() != null) return baseRule.getExtrusionHeight();
        if(defaultRule.getExtrusionHeight() != null) return defaultRule.getExtrusionHeight();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getExtrusionHeight();
        return null;
    }

    @Override
    public Float getExtrusionLightnessFactor() {
        if(baseRule.getExtrusionLightnessFactor() != null) return baseRule.getExtrusionLightnessFactor();
        if(defaultRule.getExtrusionLightnessFactor() != null) return defaultRule.getExtrusionLightnessFactor();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getExtrusionLightnessFactor();
        return null;
    }

    @Override
    public Float getExtrusionZoomFrom() {
        if(baseRule.getExtrusionZoomFrom() != null) return baseRule.getExtrusionZoomFrom();
        if(defaultRule.getExtrusionZoomFrom() != null) return defaultRule.getExtrusionZoomFrom();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getExtrusionZoomFrom();
        return null;
    }

    @Override
    public Float getExtrusionZoomTo() {
        if(baseRule.getExtrusionZoomTo() != null) return baseRule.getExtrusionZoomTo();
        if(defaultRule.getExtrusionZoomTo() != null) return defaultRule.getExtrusionZoomTo();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getExtrusionZoomTo();
        return null;
    }

    /**
     * Tests iconPath under LOCK. If nothing has loaded, the listener is parked for onIconLoaded to
     * replay and no callback happens now. Otherwise the ImageLoader request is made after the lock
     * is released, wrapped in a ResultAdapter.
     */
    public void getIconAsync(final OnResultAndDataReadyListener<Bitmap> listener){
        synchronized (LOCK) {
            if(iconPath.isEmpty()) {
                iconListener = listener;
                return;
            }
        }
        ImageLoader.getInstance().getIconAsync(iconPath, new ResultAdapter(listener));
    }

    /**
     * Converts the resolved MPIconSize height from dp to pixels. The assert is checked only when
     * assertions are enabled; otherwise a null size fails with NullPointerException at
     * getHeight().
     */
    public Integer getIconHeight() {
        MPIconSize size = getIconSize();
        assert size != null;

        return GeneralUtils.dpToPx(size.getHeight());
    }

    @Override
    public MPIconPlacement getIconPlacement() {
        if(baseRule.getIconPlacement() != null) return baseRule.getIconPlacement();
        if(defaultRule.getIconPlacement() != null) return defaultRule.getIconPlacement();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getIconPlacement();
        return null;
    }

    /**
     * Passed to every icon load and resize. It may be null when no layer sets it, and it is handed
     * to the loader as is.
     */
    @Override
    public Float getIconScale() {
        if(baseRule.getIconScale() != null) return baseRule.getIconScale();
        if(defaultRule.getIconScale() != null) return defaultRule.getIconScale();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getIconScale();
        return null;
    }

    /**
     * A null result selects the size-free loader calls in updateIcon. getIconWidth and
     * getIconHeight need it to be non-null.
     */
    @Override
    public MPIconSize getIconSize() {
        if(baseRule.getIconSize() != null) return baseRule.getIconSize();
        if(defaultRule.getIconSize() != null) return defaultRule.getIconSize();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getIconSize();
        return null;
    }

    @Override
    public String getIconUrl() {
        if(baseRule.getIconUrl() != null) return baseRule.getIconUrl();
        if(defaultRule.getIconUrl() != null) return defaultRule.getIconUrl();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getIconUrl();
        return null;
    }

    /**
     * Width counterpart of getIconHeight, with the same dp-to-pixel conversion and the same
     * behavior on a null size.
     */
    public Integer getIconWidth() {
        MPIconSize size = getIconSize();
        assert size != null;

        return GeneralUtils.dpToPx(size.getWidth());
    }

    public String getId() {
        return id;
    }

    @Override
    public String getLabel() {
        if(baseRule.getLabel() != null) return baseRule.getLabel();
        if(defaultRule.getLabel() != null) return defaultRule.getLabel();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabel();
        return null;
    }

    @Override
    public Integer getLabelMaxWidth() {
        if(baseRule.getLabelMaxWidth() != null) return baseRule.getLabelMaxWidth();
        if(defaultRule.getLabelMaxWidth() != null) return defaultRule.getLabelMaxWidth();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelMaxWidth();
        return null;
    }

    @Override
    public Float getLabelStyleBearing() {
        if(baseRule.getLabelStyleBearing() != null) return baseRule.getLabelStyleBearing();
        if(defaultRule.getLabelStyleBearing() != null) return defaultRule.getLabelStyleBearing();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelStyleBearing();
        return null;
    }

    /**
     * Returns the graphic object from whichever layer holds it. setLabelStyleGraphic may therefore
     * detach its listener from a graphic that belongs to defaultRule or the parent.
     */
    @Override
    public MPLabelGraphic getLabelStyleGraphic() {
        if(baseRule.getLabelStyleGraphic() != null) return baseRule.getLabelStyleGraphic();
        if(defaultRule.getLabelStyleGraphic() != null) return defaultRule.getLabelStyleGraphic();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelStyleGraphic();
        return null;
    }

    @Override
    public Integer getLabelStyleHaloBlur() {
        if(baseRule.getLabelStyleHaloBlur() != null) return baseRule.getLabelStyleHaloBlur();
        if(defaultRule.getLabelStyleHaloBlur() != null) return defaultRule.getLabelStyleHaloBlur();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelStyleHaloBlur();
        return null;
    }

    @Override
    public String getLabelStyleHaloColor() {
        if(baseRule.getLabelStyleHaloColor() != null) return baseRule.getLabelStyleHaloColor();
        if(defaultRule.getLabelStyleHaloColor() != null) return defaultRule.getLabelStyleHaloColor();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelStyleHaloColor();
        return null;
    }

    @Override
    public Integer getLabelStyleHaloWidth() {
        if(baseRule.getLabelStyleHaloWidth() != null) return baseRule.getLabelStyleHaloWidth();
        if(defaultRule.getLabelStyleHaloWidth() != null) return defaultRule.getLabelStyleHaloWidth();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelStyleHaloWidth();
        return null;
    }

    @Override
    public MPLabelPosition getLabelStylePosition() {
        if(baseRule.getLabelStylePosition() != null) return baseRule.getLabelStylePosition();
        if(defaultRule.getLabelStylePosition() != null) return defaultRule.getLabelStylePosition();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelStylePosition();
        return null;
    }

    @Override
    public String getLabelStyleTextColor() {
        if(baseRule.getLabelStyleTextColor() != null) return baseRule.getLabelStyleTextColor();
        if(defaultRule.getLabelStyleTextColor() != null) return defaultRule.getLabelStyleTextColor();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelStyleTextColor();
        return null;
    }

    @Override
    public Float getLabelStyleTextOpacity() {
        if(baseRule.getLabelStyleTextOpacity() != null) return baseRule.getLabelStyleTextOpacity();
        if(defaultRule.getLabelStyleTextOpacity() != null) return defaultRule.getLabelStyleTextOpacity();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelStyleTextOpacity();
        return null;
    }

    @Override
    public Integer getLabelStyleTextSize() {
        if(baseRule.getLabelStyleTextSize() != null) return baseRule.getLabelStyleTextSize();
        if(defaultRule.getLabelStyleTextSize() != null) return defaultRule.getLabelStyleTextSize();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelStyleTextSize();
        return null;
    }

    @Override
    public MPLabelType getLabelType() {
        if(baseRule.getLabelType() != null) return baseRule.getLabelType();
        if(defaultRule.getLabelType() != null) return defaultRule.getLabelType();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelType();
        return null;
    }

    @Override
    public Float getLabelZoomFrom() {
        if(baseRule.getLabelZoomFrom() != null) return baseRule.getLabelZoomFrom();
        if(defaultRule.getLabelZoomFrom() != null) return defaultRule.getLabelZoomFrom();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelZoomFrom();
        return null;
    }

    @Override
    public Float getLabelZoomTo() {
        if(baseRule.getLabelZoomTo() != null) return baseRule.getLabelZoomTo();
        if(defaultRule.getLabelZoomTo() != null) return defaultRule.getLabelZoomTo();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).getLabelZoomTo();
        return null;
    }

    /**
     * 2D model sizes and bearing are Double. loadModel2D unboxes the width and height from these
     * getters to compute an aspect ratio.
     */
    @Override
    public Double getModel2DBearing() {
        if (baseRule.getModel2DBearing() != null) return baseRule.getModel2DBearing();
        if (defaultRule.getModel2DBearing() != null) return defaultRule.getModel2DBearing();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel2DBearing();
        return null;
    }

    @Override
    public Double getModel2DHeightMeters() {
        if (baseRule.getModel2DHeightMeters() != null) return baseRule.getModel2DHeightMeters();
        if (defaultRule.getModel2DHeightMeters() != null) return defaultRule.getModel2DHeightMeters();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel2DHeightMeters();
        return null;
    }

    @Override
    public String getModel2DModel() {
        if (baseRule.getModel2DModel() != null) return baseRule.getModel2DModel();
        if (defaultRule.getModel2DModel() != null) return defaultRule.getModel2DModel();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel2DModel();
        return null;
    }

    /**
     * Local file produced by the 2D model load. Empty means no load succeeded here, so the
     * parent's path is used, or "" at the top of the chain.
     */
    public String getModel2DPath() {
        if (!model2DPath.isEmpty()) {
            return model2DPath;
        } else if (hasParent()) {
            return ((MPDisplayRule)parentRef.get()).getModel2DPath();
        } else {
            return "";
        }
    }

    @Override
    public Double getModel2DWidthMeters() {
        if (baseRule.getModel2DWidthMeters() != null) return baseRule.getModel2DWidthMeters();
        if (defaultRule.getModel2DWidthMeters() != null) return defaultRule.getModel2DWidthMeters();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel2DWidthMeters();
        return null;
    }

    @Override
    public Float getModel2DZoomFrom() {
        if (baseRule.getModel2DZoomFrom() != null) return baseRule.getModel2DZoomFrom();
        if (defaultRule.getModel2DZoomFrom() != null) return defaultRule.getModel2DZoomFrom();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel2DZoomFrom();
        return null;
    }

    @Override
    public Float getModel2DZoomTo() {
        if (baseRule.getModel2DZoomTo() != null) return baseRule.getModel2DZoomTo();
        if (defaultRule.getModel2DZoomTo() != null) return defaultRule.getModel2DZoomTo();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel2DZoomTo();
        return null;
    }

    /**
     * 3D values live in a nested rule, so the lookup goes through getModel3DDisplayRule() on each
     * layer. That nested rule must be non-null on both layers, or this throws
     * NullPointerException.
     */
    @Override
    public String getModel3DModel() {
        if (baseRule.getModel3DDisplayRule().getModel() != null) return baseRule.getModel3DDisplayRule().getModel();
        if (defaultRule.getModel3DDisplayRule().getModel() != null) return defaultRule.getModel3DDisplayRule().getModel();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel3DModel();
        return null;
    }

    @Override
    public Float getModel3DRotationX() {
        if (baseRule.getModel3DDisplayRule().getRotationX() != null) return baseRule.getModel3DDisplayRule().getRotationX();
        if (defaultRule.getModel3DDisplayRule().getRotationX() != null) return defaultRule.getModel3DDisplayRule().getRotationX();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel3DRotationX();
        return null;
    }

    @Override
    public Float getModel3DRotationY() {
        if (baseRule.getModel3DDisplayRule().getRotationY() != null) return baseRule.getModel3DDisplayRule().getRotationY();
        if (defaultRule.getModel3DDisplayRule().getRotationY() != null) return defaultRule.getModel3DDisplayRule().getRotationY();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel3DRotationY();
        return null;
    }

    @Override
    public Float getModel3DRotationZ() {
        if (baseRule.getModel3DDisplayRule().getRotationZ() != null) return baseRule.getModel3DDisplayRule().getRotationZ();
        if (defaultRule.getModel3DDisplayRule().getRotationZ() != null) return defaultRule.getModel3DDisplayRule().getRotationZ();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel3DRotationZ();
        return null;
    }

    /**
     * Read by validateModel3DScale, which requires a value above zero whenever a 3D model
     * resolves.
     */
    public Float getModel3DScale() {
        if (baseRule.getModel3DDisplayRule().getScale() != null) return baseRule.getModel3DDisplayRule().getScale();
        if (defaultRule.getModel3DDisplayRule().getScale() != null) return defaultRule.getModel3DDisplayRule().getScale();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel3DScale();
        return null;
    }

    /**
     * Gets the path to the loaded 3D model of this display rule. If this display rule doesn't have a 3D model
     * loaded then the path of the parent display rule is returned.
     * @return String - The path to the 3D model of this display rule, or an empty string.
     */
    public String getModel3DPath() {
        // model3DPath is filled only by onModel3DLoaded, and only when ModelLoader reports no
        // error.
        if(!model3DPath.isEmpty())
            return model3DPath;
        else if(hasParent()) return ((MPDisplayRule)parentRef.get()).getModel3DPath();
        else return "";
    }

    @Override
    public Float getModel3DZoomFrom() {
        if (baseRule.getModel3DDisplayRule().getZoomFrom() != null) return baseRule.getModel3DDisplayRule().getZoomFrom();
        if (defaultRule.getModel3DDisplayRule().getZoomFrom() != null) return defaultRule.getModel3DDisplayRule().getZoomFrom();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel3DZoomFrom();
        return null;
    }

    @Override
    public Float getModel3DZoomTo() {
        if (baseRule.getModel3DDisplayRule().getZoomTo() != null) return baseRule.getModel3DDisplayRule().getZoomTo();
        if (defaultRule.getModel3DDisplayRule().getZoomTo() != null) return defaultRule.getModel3DDisplayRule().getZoomTo();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getModel3DZoomTo();
        return null;
    }

    @Override
    public String getPolygonFillColor() {
        if (baseRule.getPolygonFillColor() != null) return baseRule.getPolygonFillColor();
        if (defaultRule.getPolygonFillColor() != null) return defaultRule.getPolygonFillColor();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getPolygonFillColor();
        return null;
    }

    @Override
    public Float getPolygonFillOpacity() {
        if (baseRule.getPolygonFillOpacity() != null) return baseRule.getPolygonFillOpacity();
        if (defaultRule.getPolygonFillOpacity() != null) return defaultRule.getPolygonFillOpacity();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getPolygonFillOpacity();
        return null;
    }

    @Override
    public Float getPolygonLightnessFactor() {
        if (baseRule.getPolygonLightnessFactor() != null) return baseRule.getPolygonLightnessFactor();
        if (defaultRule.getPolygonLightnessFactor() != null) return defaultRule.getPolygonLightnessFactor();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getPolygonLightnessFactor();
        return null;
    }

    @Override
    public String getPolygonStrokeColor() {
        if (baseRule.getPolygonStrokeColor() != null) return baseRule.getPolygonStrokeColor();
        if (defaultRule.getPolygonStrokeColor() != null) return defaultRule.getPolygonStrokeColor();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getPolygonStrokeColor();
        return null;
    }

    @Override
    public Float getPolygonStrokeOpacity() {
        if (baseRule.getPolygonStrokeOpacity() != null) return baseRule.getPolygonStrokeOpacity();
        if (defaultRule.getPolygonStrokeOpacity() != null) return defaultRule.getPolygonStrokeOpacity();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getPolygonStrokeOpacity();
        return null;
    }

    @Override
    public Float getPolygonStrokeWidth() {
        if (baseRule.getPolygonStrokeWidth() != null) return baseRule.getPolygonStrokeWidth();
        if (defaultRule.getPolygonStrokeWidth() != null) return defaultRule.getPolygonStrokeWidth();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getPolygonStrokeWidth();
        return null;
    }

    @Override
    public Float getPolygonZoomFrom() {
        if (baseRule.getPolygonZoomFrom() != null) return baseRule.getPolygonZoomFrom();
        if (defaultRule.getPolygonZoomFrom() != null) return defaultRule.getPolygonZoomFrom();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getPolygonZoomFrom();
        return null;
    }

    @Override
    public Float getPolygonZoomTo() {
        if (baseRule.getPolygonZoomTo() != null) return baseRule.getPolygonZoomTo();
        if (defaultRule.getPolygonZoomTo() != null) return defaultRule.getPolygonZoomTo();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getPolygonZoomTo();
        return null;
    }

    @Override
    public String getWallColor() {
        if (baseRule.getWallColor() != null) return baseRule.getWallColor();
        if (defaultRule.getWallColor() != null) return defaultRule.getWallColor();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getWallColor();
        return null;
    }

    @Override
    public Float getWallHeight() {
        if (baseRule.getWallHeight() != null) return baseRule.getWallHeight();
        if (defaultRule.getWallHeight() != null) return defaultRule.getWallHeight();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getWallHeight();
        return null;
    }

    @Override
    public Float getWallLightnessFactor() {
        if (baseRule.getWallLightnessFactor() != null) return baseRule.getWallLightnessFactor();
        if (defaultRule.getWallLightnessFactor() != null) return defaultRule.getWallLightnessFactor();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getWallLightnessFactor();
        return null;
    }

    @Override
    public Float getWallZoomFrom() {
        if (baseRule.getWallZoomFrom() != null) return baseRule.getWallZoomFrom();
        if (defaultRule.getWallZoomFrom() != null) return defaultRule.getWallZoomFrom();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getWallZoomFrom();
        return null;
    }

    @Override
    public Float getWallZoomTo() {
        if (baseRule.getWallZoomTo() != null) return baseRule.getWallZoomTo();
        if (defaultRule.getWallZoomTo() != null) return defaultRule.getWallZoomTo();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getWallZoomTo();
        return null;
    }

    /**
     * The top-level zoom range applies to the icon in isIconVisibleAtZoom. Labels, badges,
     * polygons, walls, extrusions and models each have their own range.
     */
    @Override
    public Float getZoomFrom() {
        if (baseRule.getZoomFrom() != null) return baseRule.getZoomFrom();
        if (defaultRule.getZoomFrom() != null) return defaultRule.getZoomFrom();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getZoomFrom();
        return null;
    }

    @Override
    public Float getZoomTo() {
        if (baseRule.getZoomTo() != null) return baseRule.getZoomTo();
        if (defaultRule.getZoomTo() != null) return defaultRule.getZoomTo();
        if (hasParent()) return ((MPDisplayRule)parentRef.get()).getZoomTo();
        return null;
    }

    /**
     * A point is visible when the rule is visible and at least one of label, icon or badge is in
     * range and enabled. Operands are unboxed, so a null bound or flag among those evaluated
     * throws NullPointerException. Example: at zoom 18 with a label range of 16–22 and the label
     * visible, the result is true and the icon and badge checks never run.
     */
    public final boolean isPointVisibleAtZoom(final float zoom) {
        return  isVisible() &&
                (isLabelVisibleAtZoom(zoom) ||
                isIconVisibleAtZoom(zoom)   ||
                isBadgeVisibleAtZoom(zoom) );
    }

    /**
     * Both ends are inclusive: with a range of 15–20, zoom 15 and zoom 20 pass and 20.5 does not.
     * It doesn't consult isVisible(); isVisibleAtZoom applies that gate.
     */
    public final boolean isPolygonVisibleAtZoom(final float zoom) {
        return  zoom >= getPolygonZoomFrom() &&
                zoom <= getPolygonZoomTo() &&
                isPolygonVisible();
    }

    /**
     * isVisible() is evaluated first, so a hidden rule returns false before the extrusion bounds
     * are unboxed.
     */
    public final boolean isExtrusionVisibleAtZoom(final float zoom) {
        return  isVisible() &&
                zoom >= getExtrusionZoomFrom() &&
                zoom <= getExtrusionZoomTo() &&
                isExtrusionVisible();
    }

    /**
     * Same inclusive range test on the badge bounds. There is no isVisible() gate here;
     * isPointVisibleAtZoom supplies it.
     */
    public final boolean isBadgeVisibleAtZoom(final float zoom) {
        return  zoom >= getBadgeZoomFrom() &&
                zoom <=  getBadgeZoomTo() &&
                isBadgeVisible();
    }

    /**
     * The label range is independent of the icon range, so a label can show at zooms where the
     * icon is hidden.
     */
    public final boolean isLabelVisibleAtZoom(final float zoom) {
        return  zoom >= getLabelZoomFrom() &&
                zoom <= getLabelZoomTo() &&
                isLabelVisible();
    }

    /**
     * The icon uses the top-level bounds from getZoomFrom and getZoomTo.
     */
    public final boolean isIconVisibleAtZoom(final float zoom) {
        return  zoom >= getZoomFrom() &&
                zoom <= getZoomTo() &&
                isIconVisible();
    }

    /**
     * Walls are gated by isVisible() before their own bounds are read.
     */
    public final boolean isWallVisibleAtZoom(final float zoom) {
        return  isVisible() &&
                zoom >= getWallZoomFrom() &&
                zoom <= getWallZoomTo() &&
                isWallVisible();
    }

    public final boolean isModel2DVisibleAtZoom(final float zoom) {
        return isVisible() &&
                zoom >= getModel2DZoomFrom() &&
                zoom <= getModel2DZoomTo() &&
                isModel2DVisible();
    }

    /**
     * There is no isVisible() gate here; callers that go through isVisibleAtZoom get it there.
     */
    public final boolean isModel3DVisibleAtZoom(final float zoom) {
        return zoom >= getModel3DZoomFrom() &&
                zoom <= getModel3DZoomTo() &&
                isModel3DVisible();
    }

    /**
     * isVisible() is checked here and again inside several sub-checks. The sub-checks are tried in
     * the listed order, and the first true one ends the evaluation.
     */
    public final boolean isVisibleAtZoom(final float zoom) {
        return isVisible() &&
               (isPointVisibleAtZoom(zoom)       ||
                isPolygonVisibleAtZoom(zoom)     ||
                isExtrusionVisibleAtZoom(zoom)   ||
                isModel3DVisibleAtZoom(zoom)     ||
                isModel2DVisibleAtZoom(zoom)     ||
                isWallVisibleAtZoom(zoom)        );
    }

    /**
     * Local copy of the label graphic's background image, written by onLabelGraphicLoaded. It
     * falls back to the parent when empty.
     */
    public String getLabelGraphicPath() {
        if (!labelGraphicPath.isEmpty())
            return labelGraphicPath;
        else if (hasParent())
            return ((MPDisplayRule)parentRef.get()).getLabelGraphicPath();
        else
            return "";
    }

    /**
     * Visibility flags are Boolean, and null means no layer set them. The …AtZoom checks unbox
     * these flags, so a null there throws NullPointerException.
     */
    @Override
    public Boolean isBadgeVisible() {
        if(baseRule.isBadgeVisible() != null) return baseRule.isBadgeVisible();
        if(defaultRule.isBadgeVisible() != null) return defaultRule.isBadgeVisible();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).isBadgeVisible();
        return null;
    }

    @Override
    public Boolean isExtrusionVisible() {
        if(baseRule.isExtrusionVisible() != null) return baseRule.isExtrusionVisible();
        if(defaultRule.isExtrusionVisible() != null) return defaultRule.isExtrusionVisible();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).isExtrusionVisible();
        return null;
    }

    @Override
    public Boolean isIconVisible() {
        if(baseRule.isIconVisible() != null) return baseRule.isIconVisible();
        if(defaultRule.isIconVisible() != null) return defaultRule.isIconVisible();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).isIconVisible();
        return null;
    }

    @Override
    public Boolean isLabelVisible() {
        if(baseRule.isLabelVisible() != null) return baseRule.isLabelVisible();
        if(defaultRule.isLabelVisible() != null) return defaultRule.isLabelVisible();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).isLabelVisible();
        return null;
    }

    @Override
    public Boolean isModel2DVisible() {
        if(baseRule.isModel2DVisible() != null) return baseRule.isModel2DVisible();
        if(defaultRule.isModel2DVisible() != null) return defaultRule.isModel2DVisible();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).isModel2DVisible();
        return null;
    }

    /**
     * Reads visibility from the nested 3D rule's getVisible(), not from a top-level flag.
     */
    @Override
    public Boolean isModel3DVisible() {
        if(baseRule.getModel3DDisplayRule().getVisible() != null) return baseRule.getModel3DDisplayRule().getVisible();
        if(defaultRule.getModel3DDisplayRule().getVisible() != null) return defaultRule.getModel3DDisplayRule().getVisible();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).isModel3DVisible();
        return null;
    }

    @Override
    public Boolean isPolygonVisible() {
        if(baseRule.isPolygonVisible() != null) return baseRule.isPolygonVisible();
        if(defaultRule.isPolygonVisible() != null) return defaultRule.isPolygonVisible();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).isPolygonVisible();
        return null;
    }

    /**
     * Runs the whole validate() pass on demand. It returns true when validation is disabled and
     * false on failure, or throws IllegalStateException in developer mode.
     */
    @Override
    public boolean isValid() throws IllegalStateException {
        return validate();
    }

    /**
     * @return the visibility of this Display Rule, taken from this rule, its defaults or its parent,
     *         or null if none of them has a value set.
     */
    @Override
    public Boolean isVisible() {
        if(baseRule.isVisible() != null) return baseRule.isVisible();
        if(defaultRule.isVisible() != null) return defaultRule.isVisible();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).isVisible();
        return null;
    }

    @Override
    public Boolean isWallVisible() {
        if(baseRule.isWallVisible() != null) return baseRule.isWallVisible();
        if(defaultRule.isWallVisible() != null) return defaultRule.isWallVisible();
        if(hasParent()) return ((MPDisplayRule)parentRef.get()).isWallVisible();
        return null;
    }

    /**
     * Drops every per-instance override and rebuilds the icon from whatever URL the default or
     * parent supplies. With no URL, the IconSource reports NONE and updateIcon starts nothing.
     * reset() bypasses updateRule, so the shared change listener is not notified. Previously
     * loaded paths stay in place until new loads succeed.
     */
    public void reset() {
        baseRule = new MPImmutableDisplayRule();
        icon = new IconSource(getIconUrl());
        updateIcon();
        loadModel2D();
        loadLabelGraphic();
        loadModel3D();
    }

    public WeakReference getParentRef() {
        return parentRef;
    }

    /**
     * The new parent takes effect at the next getter call, because resolved values aren't cached.
     * Assets that already loaded are not reloaded. Passing null makes hasParent throw.
     */
    public void setParentRef(WeakReference parentRef) {
        this.parentRef = parentRef;
    }

    /**
     * Badge setters copy the current badge sub-rule into its builder, change one field and rebuild
     * baseRule around it, so the other badge fields survive. The validator runs after updateRule,
     * so an invalid value is already stored and the listener already notified when AssertionError
     * or NullPointerException is thrown, and validationEnabled isn't consulted. A null argument
     * clears the override, so the check then sees the default's or parent's value.
     */
    public void setBadgeFillColor(String badgeFillColor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setBadgeDisplayRule(
                        new MPBadgeDisplayRule.Builder(baseRule.getBadgeDisplayRule())
                        .setFillColor(badgeFillColor)
                        .build())
                .build());
        validateBadgeFillColor();
    }

    /**
     * No validator runs for the badge position.
     */
    public void setBadgePosition(MPBadgePosition badgePosition) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setBadgeDisplayRule(
                        new MPBadgeDisplayRule.Builder(baseRule.getBadgeDisplayRule())
                        .setBadgePosition(badgePosition)
                        .build())
                .build());
    }

    /**
     * validateBadgeRadius accepts 0 and rejects a resolved radius below 0.
     */
    public void setBadgeRadius(Integer badgeRadius) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setBadgeDisplayRule(
                        new MPBadgeDisplayRule.Builder(baseRule.getBadgeDisplayRule())
                        .setRadius(badgeRadius)
                        .build())
                .build());
        validateBadgeRadius();
    }

    /**
     * The badge scale must resolve to 0 or more, or validateBadgeScale throws.
     */
    public void setBadgeScale(Float badgeScale) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setBadgeDisplayRule(
                        new MPBadgeDisplayRule.Builder(baseRule.getBadgeDisplayRule())
                        .setScale(badgeScale)
                        .build())
                .build());
        validateBadgeScale();
    }

    public void setBadgeStrokeColor(String badgeStrokeColor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setBadgeDisplayRule(
                        new MPBadgeDisplayRule.Builder(baseRule.getBadgeDisplayRule())
                        .setStrokeColor(badgeStrokeColor)
                        .build())
                .build());
        validateBadgeStrokeColor();
    }

    public void setBadgeStrokeWidth(Float badgeStrokeWidth) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setBadgeDisplayRule(
                        new MPBadgeDisplayRule.Builder(baseRule.getBadgeDisplayRule())
                        .setStrokeWidth(badgeStrokeWidth)
                        .build())
                .build());
        validateBadgeStrokeWidth();
    }

    /**
     * Visibility changes run no validator.
     */
    public void setBadgeVisible(Boolean badgeVisible) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setBadgeDisplayRule(
                        new MPBadgeDisplayRule.Builder(baseRule.getBadgeDisplayRule())
                        .setVisible(badgeVisible)
                        .build())
                .build());
    }

    /**
     * validateBadgeZoom compares the resolved pair after storing. Example: with zoomTo at 20,
     * setBadgeZoomFrom(21f) stores 21 and then throws, so widen the range by raising zoomTo first.
     */
    public void setBadgeZoomFrom(Float badgeZoomFrom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setBadgeDisplayRule(
                        new MPBadgeDisplayRule.Builder(baseRule.getBadgeDisplayRule())
                        .setZoomFrom(badgeZoomFrom)
                        .build())
                .build());
        validateBadgeZoom();
    }

    public void setBadgeZoomTo(Float badgeZoomTo) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setBadgeDisplayRule(
                        new MPBadgeDisplayRule.Builder(baseRule.getBadgeDisplayRule())
                        .setZoomTo(badgeZoomTo)
                        .build())
                .build());
        validateBadgeZoom();
    }

    /**
     * Extrusion values sit in a ModelStyle sub-rule. validateExtrusionColor turns a string that
     * Color.parseColor rejects into an AssertionError.
     */
    public void setExtrusionColor(String extrusionColor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
        .setExtrusionDisplayRule(
                new ModelStyle.StyleBuilder(baseRule.getExtrusionDisplayRule())
                        .setColor(extrusionColor)
                        .build())
                .build());
        validateExtrusionColor();
    }

    /**
     * toHexColor drops the alpha byte, so the stored string is #RRGGBB.
     */
    public void setExtrusionColor(int color) {
        setExtrusionColor(toHexColor(color));
    }

    /**
     * The height must resolve to 0 or more.
     */
    public void setExtrusionHeight(Float extrusionHeight) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setExtrusionDisplayRule(
                        new ModelStyle.StyleBuilder(baseRule.getExtrusionDisplayRule())
                        .setHeight(extrusionHeight)
                        .build())
                .build());
        validateExtrusionHeight();
    }

    public void setExtrusionLightnessFactor(Float extrusionLightnessFactor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setExtrusionDisplayRule(
                        new ModelStyle.StyleBuilder(baseRule.getExtrusionDisplayRule())
                        .setLightnessFactor(extrusionLightnessFactor)
                        .build())
                .build());
        validateExtrusionLightnessFactor();
    }

    public void setExtrusionVisible(Boolean extrusionVisible) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setExtrusionDisplayRule(
                        new ModelStyle.StyleBuilder(baseRule.getExtrusionDisplayRule())
                        .setVisible(extrusionVisible)
                        .build())
                .build());
    }

    /**
     * The same ordering rule as the badge zoom setters applies: the resolved from must not exceed
     * the resolved to after the change.
     */
    public void setExtrusionZoomFrom(Float extrusionZoomFrom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setExtrusionDisplayRule(
                        new ModelStyle.StyleBuilder(baseRule.getExtrusionDisplayRule())
                        .setZoomFrom(extrusionZoomFrom)
                        .build())
                .build());
        validateExtrusionZoom();
    }

    public void setExtrusionZoomTo(Float extrusionZoomTo) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setExtrusionDisplayRule(
                        new ModelStyle.StyleBuilder(baseRule.getExtrusionDisplayRule())
                        .setZoomTo(extrusionZoomTo)
                        .build())
                .build());
        validateExtrusionZoom();
    }

    /**
     * Stores the URL in baseRule, then builds the IconSource from the resolved URL, so null falls
     * back to the default's or parent's URL. No validator runs here, though validate() checks the
     * URL later.
     */
    public void setIcon(final String iconUrl) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setIcon(iconUrl)
                .build());
        icon = new IconSource(getIconUrl());
        updateIcon();
    }

    /**
     * The non-URL icon setters leave baseRule's icon URL alone, so getIconUrl still reports any
     * earlier or default URL.
     */
    public void setIcon(Bitmap icon) {
        this.icon = new IconSource(icon);
        updateIcon();
    }

    /**
     * A tint of 0 is passed to the loader unchanged.
     */
    public void setIcon(int resId) {
        icon = new IconSource(resId, 0);
        updateIcon();
    }

    public void setIcon(int resId, int tint) {
        icon = new IconSource(resId, tint);
        updateIcon();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unparseable tint before the icon is
     * replaced, so the old icon stays.
     */
    public void setIcon(final int resId, final String tint) {
        icon = new IconSource(resId, Color.parseColor(tint));
        updateIcon();
    }

    public void setIcon(Drawable drawable) {
        icon = new IconSource(drawable, 0);
        updateIcon();
    }

    public void setIcon(Drawable drawable, int tint) {
        icon = new IconSource(drawable, tint);
        updateIcon();
    }

    /**
     * Same tint parsing as the resource overload; a rejected string leaves the current drawable
     * icon in place.
     */
    public void setIcon(Drawable drawable, final String tint) {
        icon = new IconSource(drawable, Color.parseColor(tint));
        updateIcon();
    }

    /**
     * The icon is not reloaded; placement is read only through getIconPlacement.
     */
    public void setIconPlacement(MPIconPlacement iconplacement) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setIconPlacement(iconplacement)
                .build());
    }

    /**
     * The icon is reloaded so the new scale reaches the loader. If no icon exists but a URL
     * resolves, a URL source is created first.
     */
    public void setIconScale(Float iconScale) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setIconScale(iconScale)
                .build());

        if(icon == null && getIconUrl() != null)
            icon = new IconSource(getIconUrl());

        updateIcon();
    }

    /**
     * Width and height are in dp; getIconWidth and getIconHeight convert them to pixels for the
     * loader. The icon reload starts before the size validators run.
     */
    public void setIconSize(int width, int height) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setIconSize2(new MPIconSize(width, height))
                .build());

        if(icon == null && getIconUrl() != null)
            icon = new IconSource(getIconUrl());

        updateIcon();
        validateIconHeight();
        validateIconWidth();
    }

    /**
     * See validateIconVisible for which combinations of URL, icon and flag pass.
     */
    public void setIconVisible(Boolean iconVisible) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setIconVisible(iconVisible)
                .build());
        validateIconVisible();

    }

    public void setLabel(String label) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabel(label)
                .build());
    }

    /**
     * The maximum width must resolve to 0 or more.
     */
    public void setLabelMaxWidth(Integer labelMaxWidth) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelMaxWidth(labelMaxWidth)
                .build());
        validateLabelMaxWidth();
    }

    /**
     * The label bearing must resolve into 0–360 inclusive.
     */
    public void setLabelStyleBearing(Float bearing) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelStyleDisplayRule( new MPLabelStyleDisplayRule.Builder(baseRule.getLabelStyleDisplayRule())
                        .setBearing(bearing)
                        .build())
                .build());
        validateLabelStyleBearing();
    }

    /**
     * The listener is detached from the currently resolved graphic before the new one is stored.
     * loadLabelGraphic then fetches the new graphic's background image.
     */
    public void setLabelStyleGraphic(MPLabelGraphic graphic) {
        if (getLabelStyleGraphic() != null) getLabelStyleGraphic().removeImageChangedListener(graphicChangeListener);

        // A null graphic clears the override. The resolved graphic then falls back to the
        // default's or parent's, and no listener is attached to it.
        if (graphic != null) {
            graphic.addImageChangedListener(graphicChangeListener);
        }

        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelStyleDisplayRule( new MPLabelStyleDisplayRule.Builder(baseRule.getLabelStyleDisplayRule())
                        .setGraphic(graphic)
                        .build())
                .build());
        // The image request is made before validation, so it goes out even if
        // validateLabelStyleGraphic then throws.
        loadLabelGraphic();
        validateLabelStyleGraphic();
    }

    public void setLabelStyleHaloBlur(Integer labelStyleHaloBlur) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelStyleDisplayRule( new MPLabelStyleDisplayRule.Builder(baseRule.getLabelStyleDisplayRule())
                        .setHaloBlur(labelStyleHaloBlur)
                        .build())
                .build());
        validateLabelStyleHaloBlur();
    }

    /**
     * The halo color must parse with Color.parseColor.
     */
    public void setLabelStyleHaloColor(String labelStyleHaloColor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelStyleDisplayRule( new MPLabelStyleDisplayRule.Builder(baseRule.getLabelStyleDisplayRule())
                        .setHaloColor(labelStyleHaloColor)
                        .build())
                .build());
        validateLabelStyleHaloColor();
    }

    public void setLabelStyleHaloWidth(Integer labelStyleHaloWidth) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelStyleDisplayRule( new MPLabelStyleDisplayRule.Builder(baseRule.getLabelStyleDisplayRule())
                        .setHaloWidth(labelStyleHaloWidth)
                        .build())
                .build());
        validateLabelStyleHaloWidth();
    }

    /**
     * Position, text size, label type and label visibility run no validator.
     */
    public void setLabelStylePosition(MPLabelPosition labelStylePosition) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelStyleDisplayRule( new MPLabelStyleDisplayRule.Builder(baseRule.getLabelStyleDisplayRule())
                        .setPosition(labelStylePosition)
                        .build())
                .build());
    }

    public void setLabelStyleTextColor(String labelStyleTextColor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelStyleDisplayRule( new MPLabelStyleDisplayRule.Builder(baseRule.getLabelStyleDisplayRule())
                        .setTextColor(labelStyleTextColor)
                        .build())
                .build());
        validateLabelStyleTextColor();
    }

    public void setLabelStyleTextColor(int color) {
        setLabelStyleTextColor(toHexColor(color));
    }

    /**
     * The opacity must resolve into 0–1 inclusive.
     */
    public void setLabelStyleTextOpacity(Float labelStyleTextOpacity) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelStyleDisplayRule( new MPLabelStyleDisplayRule.Builder(baseRule.getLabelStyleDisplayRule())
                        .setTextOpacity(labelStyleTextOpacity)
                        .build())
                .build());
        validateLabelStyleTextOpacity();
    }

    public void setLabelStyleTextSize(Integer labelStyleTextSize) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelStyleDisplayRule( new MPLabelStyleDisplayRule.Builder(baseRule.getLabelStyleDisplayRule())
                        .setTextSize(labelStyleTextSize)
                        .build())
                .build());
    }

    public void setLabelType(MPLabelType labelType) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelType(labelType)
                .build());
    }

    public void setLabelVisible(Boolean labelVisible) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelVisible(labelVisible)
                .build());
    }

    /**
     * The label zoom pair is compared after storing, so the same ordering rule as the badge zoom
     * setters applies.
     */
    public void setLabelZoomFrom(Float labelZoomFrom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelZoomFrom(labelZoomFrom)
                .build());
        validateLabelZoom();
    }

    public void setLabelZoomTo(Float labelZoomTo) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setLabelZoomTo(labelZoomTo)
                .build());
        validateLabelZoom();
    }

    /**
     * The 2D bearing must resolve into 0–360 inclusive.
     */
    public void setModel2DBearing(Double bearing) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel2DDisplayRule(
                        new ModelSettings.ModelSettingsBuilder(baseRule.getModel2DDisplayRule())
                            .setBearing(bearing)
                            .build())
                .build());
        validateModel2DBearing();
    }

    /**
     * The height must not be negative when a 2D model resolves.
     */
    public void setModel2DHeightMeters(Double heightMeters) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel2DDisplayRule(
                        new ModelSettings.ModelSettingsBuilder(baseRule.getModel2DDisplayRule())
                            .setHeightMeters(heightMeters)
                            .build())
                .build());
        validateModel2DHeight();
    }

    /**
     * Starts a fresh 2D model load, whose path arrives through onModel2DLoaded. validateModel2DUri
     * then rejects an empty string but lets null through.
     */
    public void setModel2DModel(String model) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel2DDisplayRule(
                        new ModelSettings.ModelSettingsBuilder(baseRule.getModel2DDisplayRule())
                            .setModel(model)
                            .build())
                .build());
        loadModel2D();
        validateModel2DUri();
    }

    public void setModel2DVisible(Boolean visible) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel2DDisplayRule(
                        new ModelSettings.ModelSettingsBuilder(baseRule.getModel2DDisplayRule())
                            .setVisible(visible)
                            .build())
                .build());
    }

    public void setModel2DWidthMeters(Double widthMeters) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel2DDisplayRule(
                        new ModelSettings.ModelSettingsBuilder(baseRule.getModel2DDisplayRule())
                            .setWidthMeters(widthMeters)
                            .build())
                .build());
        validateModel2DWidth();
    }

    public void setModel2DZoomFrom(Float zoom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel2DDisplayRule(
                        new ModelSettings.ModelSettingsBuilder(baseRule.getModel2DDisplayRule())
                            .setZoomFrom(zoom)
                            .build())
                .build());
        validateModel2DZoom();
    }

    public void setModel2DZoomTo(Float zoom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel2DDisplayRule(
                        new ModelSettings.ModelSettingsBuilder(baseRule.getModel2DDisplayRule())
                            .setZoomTo(zoom)
                            .build())
                .build());
        validateModel2DZoom();
    }

    /**
     * Sets the URL of the 3D model to be associated with this display rule.
     * @param model The URL of the 3D model to use.
     */
    public void setModel3DModel(String model) {
        // The load starts before validateModel3DUri. An empty model string makes loadModel3D
        // return early and then fails validation with AssertionError.
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel3DDisplayRule(
                        new MPModel3DDisplayRule.ModelStyleBuilder(baseRule.getModel3DDisplayRule())
                            .setModel(model)
                            .build())
                .build());
        loadModel3D();
        validateModel3DUri();
    }

    /**
     * A rotation only has to be a number (not NaN) when a 3D model resolves.
     */
    public void setModel3DRotationX(Float rotationX) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel3DDisplayRule(
                        new MPModel3DDisplayRule.ModelStyleBuilder(baseRule.getModel3DDisplayRule())
                            .setRotationX(rotationX)
                            .build())
                .build());
        validateModel3DRotationX();
    }

    public void setModel3DRotationY(Float rotationY) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel3DDisplayRule(
                        new MPModel3DDisplayRule.ModelStyleBuilder(baseRule.getModel3DDisplayRule())
                            .setRotationY(rotationY)
                            .build())
                .build());
        validateModel3DRotationY();
    }

    public void setModel3DRotationZ(Float rotationZ) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel3DDisplayRule(
                        new MPModel3DDisplayRule.ModelStyleBuilder(baseRule.getModel3DDisplayRule())
                            .setRotationZ(rotationZ)
                            .build())
                .build());
        validateModel3DRotationZ();
    }

    /**
     * The scale must be strictly above zero when a 3D model resolves.
     */
    public void setModel3DScale(Float scale) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel3DDisplayRule(
                        new MPModel3DDisplayRule.ModelStyleBuilder(baseRule.getModel3DDisplayRule())
                            .setScale(scale)
                            .build())
                .build());
        validateModel3DScale();
    }

    public void setModel3DVisible(Boolean visible) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel3DDisplayRule(
                        new MPModel3DDisplayRule.ModelStyleBuilder(baseRule.getModel3DDisplayRule())
                            .setVisible(visible)
                            .build())
                .build());
    }

    public void setModel3DZoomFrom(Float zoom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel3DDisplayRule(
                        new MPModel3DDisplayRule.ModelStyleBuilder(baseRule.getModel3DDisplayRule())
                            .setZoomFrom(zoom)
                            .build())
                .build());
        validateModel3DZoom();
    }

    public void setModel3DZoomTo(Float zoom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setModel3DDisplayRule(
                        new MPModel3DDisplayRule.ModelStyleBuilder(baseRule.getModel3DDisplayRule())
                            .setZoomTo(zoom)
                            .build())
                .build());
        validateModel3DZoom();
    }

    /**
     * Polygon values sit in a GeometryStyle sub-rule, rebuilt from the current one so the other
     * polygon fields survive.
     */
    public void setPolygonFillColor(String polygonFillColor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setPolygonDisplayRule(
                        new GeometryStyle.GeometryStyleBuilder(baseRule.getPolygonDisplayRule())
                            .setFillColor(polygonFillColor)
                            .build())
                .build());
        validatePolygonFillColor();
    }

    public void setPolygonFillColor(int color) {
        setPolygonFillColor(toHexColor(color));
    }

    /**
     * The opacity must resolve into 0–1 inclusive: 1.2 fails and 1.0 passes.
     */
    public void setPolygonFillOpacity(Float polygonFillOpacity) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setPolygonDisplayRule(
                        new GeometryStyle.GeometryStyleBuilder(baseRule.getPolygonDisplayRule())
                            .setFillOpacity(polygonFillOpacity)
                            .build())
                .build());
        validatePolygonFillOpacity();
    }

    public void setPolygonLightnessFactor(Float polygonLightnessFactor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setPolygonDisplayRule(
                        new GeometryStyle.GeometryStyleBuilder(baseRule.getPolygonDisplayRule())
                            .setLightnessFactor(polygonLightnessFactor)
                            .build())
                .build());
        validatePolygonLightnessFactor();
    }

    public void setPolygonStrokeColor(String polygonStrokeColor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setPolygonDisplayRule(
                        new GeometryStyle.GeometryStyleBuilder(baseRule.getPolygonDisplayRule())
                            .setStrokeColor(polygonStrokeColor)
                            .build())
                .build());
        validatePolygonStrokeColor();
    }

    public void setPolygonStrokeColor(int color) {
        setPolygonStrokeColor(toHexColor(color));
    }

    public void setPolygonStrokeOpacity(Float polygonStrokeOpacity) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setPolygonDisplayRule(
                        new GeometryStyle.GeometryStyleBuilder(baseRule.getPolygonDisplayRule())
                            .setStrokeOpacity(polygonStrokeOpacity)
                            .build())
                .build());
        validatePolygonStrokeOpacity();
    }

    /**
     * The stroke width must resolve to 0 or more.
     */
    public void setPolygonStrokeWidth(Float polygonStrokeWidth) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setPolygonDisplayRule(
                        new GeometryStyle.GeometryStyleBuilder(baseRule.getPolygonDisplayRule())
                            .setStrokeWidth(polygonStrokeWidth)
                            .build())
                .build());
        validatePolygonStrokeWidth();
    }

    public void setPolygonVisible(Boolean polygonVisible) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setPolygonDisplayRule(
                        new GeometryStyle.GeometryStyleBuilder(baseRule.getPolygonDisplayRule())
                            .setVisible(polygonVisible)
                            .build())
                .build());
    }

    public void setPolygonZoomFrom(Float polygonZoomFrom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setPolygonDisplayRule(
                        new GeometryStyle.GeometryStyleBuilder(baseRule.getPolygonDisplayRule())
                            .setZoomFrom(polygonZoomFrom)
                            .build())
                .build());
        validatePolygonZoom();
    }

    public void setPolygonZoomTo(Float polygonZoomTo) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setPolygonDisplayRule(
                        new GeometryStyle.GeometryStyleBuilder(baseRule.getPolygonDisplayRule())
                            .setZoomTo(polygonZoomTo)
                            .build())
                .build());
        validatePolygonZoom();
    }

    /**
     * The master flag read by isVisible(), which gates the combined visibility checks. No
     * validator runs.
     */
    public void setVisible(Boolean visible) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setVisible(visible)
                .build());
    }

    /**
     * Wall values sit in an ExtrusionStyle sub-rule.
     */
    public void setWallColor(String wallColor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setWallDisplayRule(
                        new ExtrusionStyle.Builder(baseRule.getWallDisplayRule())
                            .setColor(wallColor)
                            .build())
                .build());
        validateWallColor();
    }

    public void setWallColor(int color) {
        setWallColor(toHexColor(color));
    }

    public void setWallHeight(Float wallHeight) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setWallDisplayRule(
                        new ExtrusionStyle.Builder(baseRule.getWallDisplayRule())
                            .setHeight(wallHeight)
                            .build())
                .build());
        validateWallHeight();
    }

    public void setWallLightnessFactor(Float wallLightnessFactor) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setWallDisplayRule(
                        new ExtrusionStyle.Builder(baseRule.getWallDisplayRule())
                            .setLightnessFactor(wallLightnessFactor)
                            .build())
                .build());
        validateWallLightnessFactor();
    }

    public void setWallVisible(Boolean wallVisible) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setWallDisplayRule(
                        new ExtrusionStyle.Builder(baseRule.getWallDisplayRule())
                            .setVisible(wallVisible)
                            .build())
                .build());
    }

    public void setWallZoomFrom(Float wallZoomFrom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setWallDisplayRule(
                        new ExtrusionStyle.Builder(baseRule.getWallDisplayRule())
                            .setZoomFrom(wallZoomFrom)
                            .build())
                .build());
        validateWallZoom();
    }

    public void setWallZoomTo(Float wallZoomTo) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setWallDisplayRule(
                        new ExtrusionStyle.Builder(baseRule.getWallDisplayRule())
                            .setZoomTo(wallZoomTo)
                            .build())
                .build());
        validateWallZoom();
    }

    /**
     * These set the top-level range used for the icon, and validateZoom requires the resolved from
     * to be no larger than the resolved to.
     */
    public void setZoomFrom(Float zoomFrom) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setZoomFrom(zoomFrom)
                .build());
        validateZoom();
    }

    public void setZoomTo(Float zoomTo) {
        updateRule( new MPImmutableDisplayRule.Builder(baseRule)
                .setZoomTo(zoomTo)
                .build());
        validateZoom();
    }

    /**
     * Static entry point that forwards an IconResult to a listener. result must be non-null,
     * because its icon is read unconditionally.
     */
    public static void deliverIconResult(final OnResultAndDataReadyListener listener,
                                         final IconResult result,
                                         final MIError error)
    {
        notifyListener(listener, result, error);
    }

    private static void notifyListener(final OnResultAndDataReadyListener listener,
                                          final IconResult result,
                                          final MIError error)
    {
        listener.onResult(result.getIcon(), error);
    }

    /**
     * Throws AssertionError only for Boolean.FALSE, so a null condition passes. Unlike the assert
     * statement, it fires whether or not JVM assertions are enabled.
     */
    private void assertCondition(Boolean condition, String error) {
        if(Boolean.FALSE.equals(condition)) {
            throw new AssertionError(error);
        }
    }

    /**
     * Masks off the alpha byte and formats the remaining 24 bits as six upper-case hex digits.
     * Example: 0x80FF8800 & 0xFFFFFF = 0xFF8800, which gives "#FF8800".
     */
    private static String toHexColor(int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /**
     * True once an icon has loaded locally; until then the icon width and height validators skip
     * their checks.
     */
    private boolean hasIcon() {
        return  iconPath != null &&
                !iconPath.isEmpty();
    }

    /**
     * A parent that has been garbage-collected reads as no parent, so lookups stop at this rule.
     */
    private boolean hasParent() {
        return parentRef.get() != null;
    }

    /**
     * Requests the graphic's background image at size 0×0 with CONTAIN and scale 1, with the
     * result going to onLabelGraphicLoaded. A NullPointerException, such as a null background
     * image reaching isEmpty(), is logged instead of thrown.
     */
    private void loadLabelGraphic() {
        try {
            if (getLabelStyleGraphic() != null && !getLabelStyleGraphic().getBackgroundImage().isEmpty()) {

                IconCallback callback = (path, err) -> { onLabelGraphicLoaded(path, err); };
                ImageLoader.getInstance().loadUrlIconAsync(
                        getLabelStyleGraphic().getBackgroundImage(),
                        0, 0,
                        BitmapUtils.ScaleType.CONTAIN,
                        1f,
                        callback
                );
            }
        } catch (NullPointerException e) {
            MPDebugLog.LogE(LOG_TAG, "Display Rule " + id + " has no graphic label image");
        }
    }

    /**
     * Needs a non-empty model and a positive width and height. The loader gets the width-to-height
     * ratio plus both sizes; example: 4.0 m wide and 2.0 m tall gives a ratio of 2.0. A null width
     * or height throws NullPointerException on unboxing, and zero or negative sizes skip the load
     * without error.
     */
    private void loadModel2D() {
        if(getModel2DModel() == null || getModel2DModel().isEmpty())
            return;

        IconCallback callback = (path, err) -> { onModel2DLoaded(path, err); };
        double heightM = getModel2DHeightMeters();
        double widthM = getModel2DWidthMeters();
        if (heightM > 0 && widthM > 0) {
            ImageLoader.getInstance()
                    .loadModelIconAsync(
                            getModel2DModel(),
                       widthM/heightM,
                       callback,
                       widthM, heightM);
        }
    }

    /**
     * Loads the resolved 3D model through ModelLoader, reporting to onModel3DLoaded. A null or
     * empty model string starts nothing.
     */
    private void loadModel3D() {
        if (getModel3DModel() == null || getModel3DModel().isEmpty())
            return;
        IconCallback callback = (path, err) -> { onModel3DLoaded(path, err); };
        ModelLoader.getInstance().load(getModel3DModel(), callback);
    }

    private void onLabelGraphicChanged() {
        loadLabelGraphic();
    }

    /**
     * On error the earlier path is kept, which may still be empty.
     */
    private void onLabelGraphicLoaded(String path, MIError error) {
        if (error == null) this.labelGraphicPath = path;
    }

    private void onModel2DLoaded(String path, MIError error) {
        if (error == null) this.model2DPath = path;
    }

    private void onModel3DLoaded(String path, MIError error) {
        if (error == null) this.model3DPath = path;
    }

    /**
     * Dispatches on the source type to the matching ImageLoader call. When an icon size resolves,
     * the explicit pixel size is passed; otherwise a size-free or default-size variant is used.
     * Results arrive in onIconLoaded. LOCK covers only issuing the requests, not their completion,
     * and NONE has no case, so it starts nothing.
     */
    private void updateIcon() {
        synchronized (LOCK) {
            if(icon == null) return;

            switch (icon.getType()) {
                case URL:
                    // getType guarantees the URL is non-null in this branch; the assert is only a
                    // check for when assertions are enabled.
                    assert icon.url != null;

                    if(getIconSize() != null) {
                        ImageLoader.getInstance()
                                .loadUrlIconAsync(icon.url,
                                        getIconWidth(),
                                        getIconHeight(),
                                        BitmapUtils.ScaleType.CONTAIN,
                                        getIconScale(),
                                        iconReadyCallback
                                );
                    } else {
                        // With no size, URL icons use DefaultIconSize converted from dp, while the
                        // other source types switch to loader calls that take no size at all.
                        ImageLoader.getInstance()
                                .loadUrlIconAsync(icon.url,
                                        GeneralUtils.dpToPx(DefaultIconSize.defaultIconSize.getWidth()),
                                        GeneralUtils.dpToPx(DefaultIconSize.defaultIconSize.getHeight()),
                                        BitmapUtils.ScaleType.CONTAIN,
                                        getIconScale(),
                                        iconReadyCallback
                                );
                    }
                    break;
                case RESID:
                    assert icon.resId != null;
                    assert icon.tint != null;

                    if(getIconSize() != null) {
                        ImageLoader.getInstance()
                                .createRectIconAsync(icon.resId,
                                        icon.tint,
                                        getIconWidth(),
                                        getIconHeight(),
                                        getIconScale(),
                                        iconReadyCallback
                                );
                    } else {
                        ImageLoader.getInstance()
                                .createSizedIconAsync(
                                        icon.resId,
                                        icon.tint,
                                        getIconScale(),
                                        iconReadyCallback
                                );
                    }
                    break;
                case BITMAP:
                    assert icon.bitmap != null;

                    if(getIconSize() != null) {
                        ImageLoader.getInstance()
                                .createBitmapSizedAsync(icon.bitmap,
                                        getIconWidth(),
                                        getIconHeight(),
                                        getIconScale(),
                                        iconReadyCallback
                                );
                    } else {
                        ImageLoader.getInstance()
                                .createBitmapIconAsync(icon.bitmap, getIconScale(), iconReadyCallback);
                    }
                    break;
                case DRAWABLE:
                    assert icon.drawable != null;
                    assert icon.tint != null;

                    if(getIconSize() != null) {
                        ImageLoader.getInstance()
                                .createDrawableRectIconAsync(icon.drawable,
                                        icon.tint,
                                        getIconWidth(),
                                        getIconHeight(),
                                        getIconScale(),
                                        iconReadyCallback
                                );
                    } else {
                        ImageLoader.getInstance()
                                .createDrawableIconAsync(icon.drawable,
                                        icon.tint,
                                        getIconScale(),
                                        iconReadyCallback
                                );
                    }
                    break;
            }
        }
    }

    /**
     * Every setter and applyOptions goes through here, so the static RuleChangeNotifier listener
     * hears about each change. The notification happens before any validator runs, so it fires
     * even when the new value then fails validation.
     */
    private void updateRule(MPImmutableDisplayRule newRule) {
        baseRule = newRule;
        RuleChangeNotifier.readyListener.onResult();
    }

    /**
     * Runs the grouped checks in a fixed order and stops at the first failure. A
     * NullPointerException (a required value resolved to null) and an AssertionError (a value out
     * of range or malformed) both count as failure. In developer mode the failure becomes an
     * IllegalStateException carrying the message; otherwise the result is false.
     */
    private boolean validate() {

        if(validationEnabled) {
            try {
                validateBasics();
                validatePolygon();
                validateWall();
                validateExtrusion();
                validateModel2D();
                validateModel3D();
                validateLabelStyle();
                validateBadge();
            } catch(NullPointerException | AssertionError e) {
                if(MPDebugLog.isDeveloperMode()) {
                    throw new IllegalStateException("Validation failed for display rule " +
                            getId() + ": " + e.getMessage());
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Requires resolved zoom bounds, label zoom bounds, id and label max width, so a rule whose
     * chain leaves any of them null fails the full pass.
     */
    private void validateBasics() {
        validateZoom();
        validateLabelZoom();
        validateId();
        validateIconUrl();
        validateIconVisible();
        validateLabelMaxWidth();
        validateIconHeight();
        validateIconWidth();
    }

    private void validatePolygon() {
        validatePolygonZoom();
        validatePolygonStrokeWidth();
        validatePolygonFillColor();
        validatePolygonStrokeColor();
        validatePolygonFillOpacity();
        validatePolygonStrokeOpacity();
        validatePolygonLightnessFactor();
    }

    private void validateWall() {
        validateWallZoom();
        validateWallColor();
        validateWallHeight();
        validateWallLightnessFactor();
    }

    private void validateExtrusion() {
        validateExtrusionZoom();
        validateExtrusionColor();
        validateExtrusionHeight();
        validateExtrusionLightnessFactor();
    }

    /**
     * These checks accept a rule with no 2D model, but the zoom and bearing checks still need
     * resolved values.
     */
    private void validateModel2D() {
        validateModel2DUri();
        validateModel2DVisibility();
        validateModel2DZoom();
        validateModel2DWidth();
        validateModel2DHeight();
        validateModel2DBearing();
    }

    /**
     * The zoom bounds must resolve in every case; scale and rotations are examined only when a 3D
     * model resolves.
     */
    private void validateModel3D() {
        validateModel3DUri();
        validateModel3DZoom();
        validateModel3DScale();
        validateModel3DRotationX();
        validateModel3DRotationY();
        validateModel3DRotationZ();
    }

    /**
     * The graphic is optional, but text color, opacity, halo color, halo width, halo blur and
     * bearing must resolve.
     */
    private void validateLabelStyle() {
        validateLabelStyleTextColor();
        validateLabelStyleTextOpacity();
        validateLabelStyleHaloColor();
        validateLabelStyleHaloWidth();
        validateLabelStyleHaloBlur();
        validateLabelStyleBearing();
        validateLabelStyleGraphic();
    }

    /**
     * Position and visibility are not checked; the other six badge values must resolve.
     */
    private void validateBadge() {
        validateBadgeZoom();
        validateBadgeRadius();
        validateBadgeStrokeWidth();
        validateBadgeStrokeColor();
        validateBadgeFillColor();
        validateBadgeScale();
    }

    /**
     * Unboxing a null bound throws inside the try, and that is replaced with a
     * NullPointerException naming the field. Equal bounds pass, as in 18 ≤ 18.
     */
    private void validateZoom() {
        try {
            assertCondition(getZoomFrom() <= getZoomTo(),
                    "ZoomFrom is larger than ZoomTo: " + getZoomFrom() + ">" + getZoomTo());
        } catch (NullPointerException e) {
            throw new NullPointerException("Zoom values are null");
        }
    }

    private void validateLabelZoom() {
        try {
            assertCondition(getLabelZoomFrom() <= getLabelZoomTo(),
                    "LabelZoomFrom is larger than LabelZoomTo: " + getLabelZoomFrom()+">"+getLabelZoomTo());
        } catch (NullPointerException e) {
            throw new NullPointerException("Label zoom values are null");
        }
    }

    private void validatePolygonZoom() {
        try {
            assertCondition(getPolygonZoomFrom() <= getPolygonZoomTo(),
                    "Polygon's ZoomFrom is larger than ZoomTo:"+getPolygonZoomFrom()+">"+getPolygonZoomTo());
        } catch (NullPointerException e) {
            throw new NullPointerException("Polygon zoom values are null");
        }
    }

    /**
     * A color that Color.parseColor rejects becomes an AssertionError, so validate() treats a bad
     * color like an out-of-range value. A NullPointerException is reworded as in the zoom checks.
     */
    private void validatePolygonFillColor() {
        try {
            Color.parseColor(getPolygonFillColor());
        } catch (IllegalArgumentException e) {
            assertCondition(false, "Polygon's FillColor is not a valid color:"+getPolygonFillColor());
        } catch (NullPointerException e) {
            throw new NullPointerException("Polygon fill color is null");
        }
    }

    private void validatePolygonStrokeColor() {
        try {
            Color.parseColor(getPolygonStrokeColor());
        } catch (IllegalArgumentException e) {
            assertCondition(false, "Polygon's StrokeColor is not a valid color:"+getPolygonStrokeColor());
        } catch (NullPointerException e) {
            throw new NullPointerException("Polygon stroke color is null");
        }
    }

    /**
     * Both ends are inclusive: 0 and 1 pass, and -0.1 fails.
     */
    private void validatePolygonFillOpacity() {
        try {
            assertCondition(0 <= getPolygonFillOpacity() && 1 >= getPolygonFillOpacity(),
                    "Polygon's FillOpacity is outside bounds 0>=i>=1:"+getPolygonFillOpacity());
        } catch (NullPointerException e) {
            throw new NullPointerException("Polygon fill opacity is null");
        }
    }

    private void validatePolygonStrokeOpacity() {
        try {
            assertCondition(0 <= getPolygonStrokeOpacity() && 1 >= getPolygonStrokeOpacity(),
                    "Polygon's StrokeOpacity is outside bounds 0>=i>=1:"+getPolygonStrokeOpacity());
        } catch (NullPointerException e) {
            throw new NullPointerException("Polygon stroke opacity is null");
        }
    }

    private void validatePolygonStrokeWidth() {
        try {
            assertCondition(0 <= getPolygonStrokeWidth(), "Polygon's StrokeWidth is negative:"+getPolygonStrokeWidth());
        } catch (NullPointerException e) {
            throw new NullPointerException("Polygon stroke width is null");
        }
    }

    private void validatePolygonLightnessFactor() {
        try {
            assertCondition(0 <= getPolygonLightnessFactor(), "Polygon's LightnessFactor is negative:"+getPolygonLightnessFactor());
        } catch (NullPointerException e) {
            throw new NullPointerException("Polygon lightness factor is null");
        }
    }

    /**
     * Wall bounds follow the same ordering and null rules as the top-level zoom check.
     */
    private void validateWallZoom() {
        try {
            assertCondition(getWallZoomFrom() <= getWallZoomTo(), "Wall's ZoomFrom is larger than ZoomTo:"+getWallZoomFrom()+">"+getWallZoomTo());
        } catch (NullPointerException e) {
            throw new NullPointerException("Wall zoom values are null");
        }
    }

    private void validateWallColor() {
        try {
            Color.parseColor(getWallColor());
        } catch (IllegalArgumentException e) {
            assertCondition(false, "Wall's color is not a valid color:"+getWallColor());
        } catch (NullPointerException e) {
            throw new NullPointerException("Wall color is null");
        }
    }

    private void validateWallHeight() {
        try {
            assertCondition(0 <= getWallHeight(), "Wall height is  negative:"+getWallHeight());
        } catch (NullPointerException e) {
            throw new NullPointerException("Wall height is null");
        }
    }

    private void validateWallLightnessFactor() {
        try {
            assertCondition(0 <= getWallLightnessFactor(), "Wall's LightnessFactor is negative:"+getWallLightnessFactor());
        } catch (NullPointerException e) {
            throw new NullPointerException("Wall lightness factor is null");
        }
    }

    private void validateExtrusionZoom() {
        try {
            assertCondition(getExtrusionZoomFrom() <= getExtrusionZoomTo(), "Extrusion's ZoomFrom is larger than ZoomTo:"+getExtrusionZoomFrom()+">"+getExtrusionZoomTo());
        } catch (NullPointerException e) {
            throw new NullPointerException("Extrusion zoom values are null");
        }
    }

    private void validateExtrusionColor() {
        try {
            Color.parseColor(getExtrusionColor());
        } catch (IllegalArgumentException e) {
            assertCondition(false, "Extrusion's color is not a valid color:"+getExtrusionColor());
        } catch (NullPointerException e) {
            throw new NullPointerException("Extrusion color is null");
        }
    }

    private void validateExtrusionHeight() {
        try {
            assertCondition(0 <= getExtrusionHeight(), "Extrusion height is  negative:"+getExtrusionHeight());
        } catch (NullPointerException e) {
            throw new NullPointerException("Extrusion height is null");
        }
    }

    private void validateExtrusionLightnessFactor() {
        try {
            assertCondition(0 <= getExtrusionLightnessFactor(), "Extrusion's LightnessFactor is negative:"+getExtrusionLightnessFactor());
        } catch (NullPointerException e) {
            throw new NullPointerException("Extrusion lightness factor is null");
        }
    }

    private void validateModel2DZoom() {
        try {
            assertCondition(getModel2DZoomFrom() <= getModel2DZoomTo(), "2D model ZoomFrom is larger than ZoomTo:"+getModel2DZoomFrom()+">"+getModel2DZoomTo());
        } catch (NullPointerException e) {
            throw new NullPointerException("Zoom values are null");
        }
    }

    /**
     * Passes when no 2D model resolves. Otherwise the resolved width must not be negative, so 0
     * passes and -1 fails.
     */
    private void validateModel2DWidth() {
        try {
            assertCondition(getModel2DModel() == null || getModel2DWidthMeters() >= 0, "2D model has been set but WidthMeters is 0 or negative: " + getModel2DWidthMeters());
        } catch (NullPointerException e) {
            throw new NullPointerException("2D model width is null");
        }
    }

    private void validateModel2DHeight() {
        try {
            assertCondition(getModel2DModel() == null || getModel2DHeightMeters() >= 0, "2D model has been set but HeightMeters is 0 or negative: " + getModel2DHeightMeters());
        } catch (NullPointerException e) {
            throw new NullPointerException("2D model height is null");
        }
    }

    /**
     * Checked even when no 2D model is set, so the bearing must resolve into 0–360 inclusive.
     */
    private void validateModel2DBearing() {
        try {
            assertCondition(0 <= getModel2DBearing() && 360 >= getModel2DBearing(),
                    "2D model has bearing set outside bounds 0>=i>=360:" + getLabelStyleBearing());
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle text opacity is null");
        }
    }

    /**
     * With a 2D model, visibility must resolve to true; without one, the check passes.
     */
    private void validateModel2DVisibility() {
        try {
            assertCondition(getModel2DModel() == null || isModel2DVisible(), "2D model is visible but no model has been set");
        } catch (NullPointerException e) {
            throw new NullPointerException("2D model visibility is null");
        }
    }

    /**
     * Trace: a null model makes isEmpty() throw, which is swallowed, so it passes. "" gives true
     * == false, so it fails. A non-empty model gives true == true, so it passes.
     */
    private void validateModel2DUri() {
        try {
            assertCondition((getModel2DModel() != null) == !getModel2DModel().isEmpty(), "2D model URI is empty");
        } catch (NullPointerException e) {/* let it pass */}
    }

    private void validateModel3DZoom() {
        try {
            assertCondition(getModel3DZoomFrom() <= getModel3DZoomTo(), "3D model ZoomFrom is larger than ZoomTo:"+getModel3DZoomFrom()+">"+getModel3DZoomTo());
        } catch (NullPointerException e) {
            throw new NullPointerException("3D model Zoom values are null");
        }
    }

    private void validateModel3DRotationX() {
        try {
            assertCondition(getModel3DModel() == null || !getModel3DRotationX().isNaN(), "3D model has been set but Rotation X is NaN");
        } catch (NullPointerException e) {
            throw new NullPointerException("3D model X is null");
        }
    }

    private void validateModel3DRotationY() {
        try {
            assertCondition(getModel3DModel() == null || !getModel3DRotationY().isNaN(), "3D model has been set but Rotation Y is NaN");
        } catch (NullPointerException e) {
            throw new NullPointerException("3D model Y is null");
        }
    }

    private void validateModel3DRotationZ() {
        try {
            assertCondition(getModel3DModel() == null || !getModel3DRotationZ().isNaN(), "3D model has been set but Rotation Z is NaN");
        } catch (NullPointerException e) {
            throw new NullPointerException("3D model Z is null");
        }
    }

    /**
     * Strictly above zero: a scale of 0 fails whenever a 3D model resolves.
     */
    private void validateModel3DScale() {
        try {
            assertCondition(getModel3DModel() == null || getModel3DScale() > 0, "3D model has been set but Scale is negative: " + getModel3DScale());
        } catch (NullPointerException e) {
            throw new NullPointerException("3D model scale is null");
        }
    }

    /**
     * Same three outcomes as validateModel2DUri: null passes, an empty string fails, and any other
     * string passes.
     */
    private void validateModel3DUri() {
        try {
            assertCondition((getModel3DModel() != null) == !getModel3DModel().isEmpty(), "3D model URI is empty");
        } catch (NullPointerException e) {/* let it pass */}
    }

    private void validateLabelStyleTextColor() {
        try {
            Color.parseColor(getLabelStyleTextColor());
        } catch (IllegalArgumentException e) {
            assertCondition(false, "LabelStyle's TextColor is not a valid color:"+getLabelStyleTextColor());
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle text color is null");
        }
    }

    private void validateLabelStyleTextOpacity() {
        try {
            assertCondition(0 <= getLabelStyleTextOpacity() && 1 >= getLabelStyleTextOpacity(), "LabelStyle's TextOpacity is outside bounds 0>=i>=1:"+getLabelStyleTextOpacity());
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle text opacity is null");
        }
    }

    private void validateLabelStyleHaloColor() {
        try {
            Color.parseColor(getLabelStyleHaloColor());
        } catch (IllegalArgumentException e) {
            assertCondition(false, "LabelStyle's HaloColor is not a valid color:"+getLabelStyleHaloColor());
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle halo color is null");
        }
    }

    private void validateLabelStyleHaloWidth() {
        try {
            assertCondition(getLabelStyleHaloWidth() >= 0, "LabelStyle's HaloWidth is negative:"+getLabelStyleHaloWidth());
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle halo width is null");
        }
    }

    private void validateLabelStyleHaloBlur() {
        try {
            assertCondition(getLabelStyleHaloBlur() >= 0, "LabelStyle's HaloWidth is negative:"+getLabelStyleHaloBlur());
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle halo blur is null");
        }
    }

    private void validateLabelStyleBearing() {
        try {
            assertCondition(0 <= getLabelStyleBearing() && 360 >= getLabelStyleBearing(), "LabelStyle's TextOpacity is outside bounds 0>=i>=360:"+getLabelStyleBearing());
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle text opacity is null");
        }
    }

    /**
     * Returns early when no graphic resolves. Otherwise the background image must satisfy
     * URLUtil.isValidUrl, each stretch group must hold two ascending values, and content must have
     * exactly four entries.
     */
    private void validateLabelStyleGraphic() {
        if (getLabelStyleGraphic() == null) return;

        try {
            assertCondition(URLUtil.isValidUrl(getLabelStyleGraphic().getBackgroundImage()), "LabelStyle's graphic backgroundImage is not a valid URL: "+getLabelStyleGraphic().getBackgroundImage());
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle graphic backgroundImage is null");
        }

        try {
            for (int[] stretch : getLabelStyleGraphic().getStretchX()) {
                assertCondition(stretch.length == 2, "Encountered error in LabelStyle's graphic stretchX, the length of each stretch group must be 2: " + Arrays.toString(getLabelStyleGraphic().getStretchX()));
                // The length is asserted first, so a one-element group fails before stretch[1] is
                // read. Example: {10, 40} passes and {40, 10} fails.
                assertCondition(stretch[0] < stretch[1], "Encountered error in LabelStyle's graphic stretchX, the second value must be larger than the first value: "+Arrays.toString(getLabelStyleGraphic().getStretchX()));
            }
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle graphic stretchX is null");
        }

        try {
            for (int[] stretch : getLabelStyleGraphic().getStretchY()) {
                assertCondition(stretch.length == 2, "Encountered error in LabelStyle's graphic stretchY, the length of each stretch group must be 2: " + Arrays.toString(getLabelStyleGraphic().getStretchY()));
                assertCondition(stretch[0] < stretch[1], "Encountered error in LabelStyle's graphic stretchX, the second value must be larger than the first value: "+Arrays.toString(getLabelStyleGraphic().getStretchY()));
            }
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle graphic stretchY is null");
        }

        try {
            // A null content array makes .length throw, which is rethrown with a message naming
            // the field.
            assertCondition(getLabelStyleGraphic().getContent().length == 4, "Encountered error in LabelStyle's graphic content, the length of the array must be 4:"+ Arrays.toString(getLabelStyleGraphic().getContent()));
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle graphic content is null");
        }
    }

    private void validateBadgeZoom() {
        try {
            assertCondition(getBadgeZoomFrom() <= getBadgeZoomTo(), "Badge ZoomFrom is larger than ZoomTo:"+getBadgeZoomFrom()+">"+getBadgeZoomTo());
        } catch (NullPointerException e) {
            throw new NullPointerException("Zoom values are null");
        }
    }

    /**
     * A radius of 0 passes; a null radius is rethrown as NullPointerException.
     */
    private void validateBadgeRadius() {
        try {
            assertCondition(getBadgeRadius() >= 0, "Badge radius is negative:" + getBadgeRadius());
        } catch (NullPointerException e) {
            throw new NullPointerException("LabelStyle text color is null");
        }
    }

    private void validateBadgeStrokeWidth() {
        try {
            assertCondition(0 <= getBadgeStrokeWidth(), "Badge StrokeWidth is negative:"+getBadgeStrokeWidth());
        } catch (NullPointerException e) {
            throw new NullPointerException("Polygon stroke width is null");
        }
    }

    /**
     * A badge scale of 0 passes here, unlike the 3D model scale.
     */
    private void validateBadgeScale() {
        try {
            assertCondition(getBadgeScale() >= 0, "Badge Scale is negative: " + getModel3DScale());
        } catch (NullPointerException e) {
            throw new NullPointerException("Badge Scale is null");
        }
    }

    private void validateBadgeStrokeColor() {
        try {
            Color.parseColor(getBadgeStrokeColor());
        } catch (IllegalArgumentException e) {
            assertCondition(false, "Badge StrokeColor is not a valid color:"+getBadgeStrokeColor());
        } catch (NullPointerException e) {
            throw new NullPointerException("Badge StrokeColor is null");
        }
    }

    private void validateBadgeFillColor() {
        try {
            Color.parseColor(getBadgeFillColor());
        } catch (IllegalArgumentException e) {
            assertCondition(false, "Badge FillColor is not a valid color:"+getBadgeFillColor());
        } catch (NullPointerException e) {
            throw new NullPointerException("Badge FillColor is null");
        }
    }

    /**
     * A null id surfaces from isEmpty() as a NullPointerException and is reworded; an empty id
     * fails the assertion.
     */
    private void validateId() {
        try {
            assertCondition(!getId().isEmpty(), "Display Rule ID is invalid: "+getId());
        } catch (NullPointerException e) {
            throw new NullPointerException("ID is null");
        }
    }

    /**
     * The resolved icon URL must satisfy URLUtil.isValidUrl; this is checked by the full pass
     * only, not by setIcon.
     */
    private void validateIconUrl() {
        try {
            assertCondition(URLUtil.isValidUrl(getIconUrl()), "Display Rule icon URL is not a valid URL: "+getIconUrl());
        } catch (NullPointerException e) {
            throw new NullPointerException("iconUrl is null");
        }
    }

    /**
     * Skipped until an icon path exists. After that, a null icon size causes a
     * NullPointerException inside getIconWidth, which is reworded here; a width of 0 passes.
     */
    private void validateIconWidth() {
        try {
            assertCondition(!hasIcon() || getIconWidth() >= 0, "Icon is set but IconWidth is 0 or negative: "+getIconWidth());
        } catch (NullPointerException e) {
            throw new NullPointerException("Icon width is null");
        }
    }

    private void validateIconHeight() {
        try {
            assertCondition(!hasIcon() || getIconHeight() >= 0, "Icon is set but IconHeight is 0 or negative: "+getIconHeight());
        } catch (NullPointerException e) {
            throw new NullPointerException("Icon height is null");
        }
    }

    /**
     * Fails only when no URL resolves, no IconSource exists and the resolved flag is false. With
     * neither a URL nor an icon, a null flag throws NullPointerException.
     */
    private void validateIconVisible() {
        try {
            assertCondition(getIconUrl() != null || this.icon != null || isIconVisible(), "Icon is visible but no icon has been set");
        } catch (NullPointerException e) {
            throw new NullPointerException("Icon visibility is null");
        }
    }

    /**
     * Zero passes; a negative resolved width fails.
     */
    private void validateLabelMaxWidth() {
        try {
            assertCondition(getLabelMaxWidth() >= 0, "LabelMaxWidth is negative: "+getLabelMaxWidth());
        } catch (NullPointerException e) {
            throw new NullPointerException("Label max width is null");
        }
    }

    /**
     * A failed load keeps the earlier path, and any pending listener is replayed once a path
     * exists. If no path has loaded yet, the listener stays pending. Re-entering
     * LOCK inside getIconAsync works because Java monitors are reentrant.
     */
    private void onIconLoaded(String path, MIError error) {
        // Holding LOCK orders this write against the check in getIconAsync, so a listener cannot
        // be parked just after the path is set and then never replayed.
        synchronized (LOCK) {
            if(error == null) {
                iconPath = path;
            }

            // Because iconPath is non-empty, the nested getIconAsync call goes straight to
            // ImageLoader instead of re-parking the listener, so the field can be cleared right
            // afterwards.
            if(iconListener != null && !iconPath.isEmpty()) {
                getIconAsync(iconListener);
                iconListener = null;
            }
        }
    }
}
