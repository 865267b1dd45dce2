package com.quadarix.core;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Display rules for one solution, resolved along parent references: location rule, then type rule,
 * then main rule, then default rule. Location and type keys are lower-cased with Locale.ROOT;
 * solution keys are upper-case enum names.
 */
class LoadedPipeline {

    /**
     * Fixed at true, so the assertion in addLocationRules never throws.
     */
    private static final boolean assertionsOff = true;

    private final String name;
    private final MPDisplayRule defaultRule;
    private MPDisplayRule mainRule;
    private final HashMap<String, MPDisplayRule> typeRules = new HashMap<>(64);
    private final HashMap<String, MPDisplayRule> locationRules = new HashMap<>(256);
    private final HashMap<String, MPDisplayRule> solutionRules = new HashMap<>(8);
    /**
     * Weak, so this pipeline does not keep the solution alive; callers must allow for get()
     * returning null.
     */
    private WeakReference<MPSolution> solutionRef = new WeakReference<>(null);

    public LoadedPipeline(String name) {
        // Root of every parent chain; main rule falls back to it.
        defaultRule = new MPDisplayRule(
                new MPImmutableDisplayRule.Builder("default")
                        .setVisible(true).setIconVisible(true)
                        .setZoomFrom(16f).setZoomTo(999f)
                        .setIcon("https://cdn.example/assets/icons/misc/default-marker.png?71488")
                        .setIconSize(DefaultIconSize.defaultIconSize).setIconScale(1.0f).setIconPlacement(DefaultIconSize.defaultIconPlacement)
                        .setLabelVisible(true).setLabel("{{name}}")
                        .setLabelZoomFrom(16f).setLabelZoomTo(999f)
                        .setLabelType(DefaultIconSize.defaultLabelType).setLabelMaxWidth(0)
                        .setPolygonDisplayRule(GeometryStyle.createDefault())
                        .setWallDisplayRule(ExtrusionStyle.createDefault())
                        .setExtrusionDisplayRule(ModelStyle.createDefault())
                        .setModel3DDisplayRule(MPModel3DDisplayRule.createDefault())
                        .setModel2DDisplayRule(ModelSettings.createDefault())
                        .setLabelStyleDisplayRule(MPLabelStyleDisplayRule.createDefault())
                        .setBadgeDisplayRule(MPBadgeDisplayRule.createDefault())
                        .build());
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public MPDisplayRule getDefaultRule() {
        return defaultRule;
    }

    public MPDisplayRule getMainRule() {
        return mainRule;
    }

    public boolean removeLocationRule(MPLocation location) {
        return locationRules.remove(location.getLocationId().toLowerCase(Locale.ROOT)) != null;
    }

    public MPDisplayRule getSolutionRule(MPSolutionDisplayRule solutionDisplayRule) {
        return solutionRules.get(solutionDisplayRule.name());
    }

    /**
     * Returns the parent of the location rule, that is its type or main rule, not the rule itself.
     */
    public MPDisplayRule getResolvedRule(MPLocation location) {
        if (getLocationRule(location) != null) {
            return getLocationRule(location).getParentRef().get();
        }
        return null;
    }

    /**
     * Suppressed locations with a type skip their own rule and use the type rule. Highlight and
     * selection states wrap the solution rule with the location rule as parent, so unset
     * properties fall back to the location. Returns null if the location has no rule or the needed
     * solution rule is absent.
     */
    public MPDisplayRule getDisplayRule(MPLocation location) {
        if (location.suppressed && location.getType() != null) {
            return getRuleById(location.getType());
        }
        MPDisplayRule result = null;
        final MPDisplayRule displayRule = getLocationRule(location);
        MPDisplayRule selectionRule;
        MPDisplayRule highlightRule;
        if (displayRule != null) {
            switch (location.getSelectionState()) {
                case HIGHLIGHT:
                    highlightRule = getSolutionRule(MPSolutionDisplayRule.HIGHLIGHT);
                    result = highlightRule == null ? null: new MPDisplayRule(highlightRule, new WeakReference<>(displayRule));
                    break;
                case SELECTION:
                case SELECTED_AND_HIGHLIGHTED:
                    // Whether SELECTION or SELECTION_HIGHLIGHT applies depends on the solution
                    // config; if the solution is gone, SELECTION_HIGHLIGHT is used.
                    if (solutionRef.get() != null && solutionRef.get().getConfig().isNewSelection()) {
                        selectionRule = getSolutionRule(MPSolutionDisplayRule.SELECTION);
                    } else {
                        selectionRule = getSolutionRule(MPSolutionDisplayRule.SELECTION_HIGHLIGHT);
                    }
                    result = selectionRule == null ? null : new MPDisplayRule(selectionRule, new WeakReference<>(displayRule));
                        break;
                default:
                    result = displayRule;
            }
        }
        return result;
    }

    public void addSelectionHighlightRule(WeakReference<MPDisplayRule> parentRef) {
        final GeometryStyle selectionHighlightRuleStyle = new GeometryStyle.GeometryStyleBuilder()
                .setZoomFrom(15f)
                .setZoomTo(999f)
                .setStrokeColor("#43AAA0")
                .setFillOpacity(0.6f)
                .setVisible(true)
                .setStrokeWidth(4f)
                .setStrokeOpacity(1f)
                .setFillColor("#EF6CCE")
                .build();

        MPImmutableDisplayRule immutableRule = new MPImmutableDisplayRule.Builder(MPSolutionDisplayRule.SELECTION_HIGHLIGHT.name())
                .setZoomFrom(0f)
                .setZoomTo(999f)
                .setIconPlacement(MPIconPlacement.CENTER)
                .setPolygonDisplayRule(selectionHighlightRuleStyle)
                .build();

        solutionRules.put(MPSolutionDisplayRule.SELECTION_HIGHLIGHT.name(), new MPDisplayRule(immutableRule, parentRef));
    }

    public MPDisplayRule getLocationRule(MPLocation location) {
        return locationRules.get(location.getLocationId().toLowerCase(Locale.ROOT));
    }

    /**
     * Lookup order is location, then type, then solution, then main, then default, so a location
     * id equal to a type name hides that type rule.
     */
    public MPDisplayRule getRuleById(String ruleId) {
        ruleId = ruleId.toLowerCase(Locale.ROOT);
        if (locationRules.containsKey(ruleId)) {
            return locationRules.get(ruleId);
        } else if (typeRules.containsKey(ruleId)) {
            return typeRules.get(ruleId);
        } else if (solutionRules.containsKey(ruleId.toUpperCase(Locale.ROOT))) {
            return solutionRules.get(ruleId.toUpperCase(Locale.ROOT));
        } else if (mainRule != null && ruleId.equals(mainRule.getId())) {
            return mainRule;
        } else if (ruleId.equals(defaultRule.getId())) {
            return defaultRule;
        }
        return null;
    }

    /**
     * Adds rules only for locations that have none yet; existing rules are kept. Unlike
     * applySolution, a typed location whose type is unknown still gets a type parent, which is
     * then a null reference.
     */
    public void addLocationRules(List<MPLocation> locations) {

        if (locations == null) {
            return;
        }

        if (locations.isEmpty()) {
            return;
        }

        for (MPLocation location: locations) {
            if (locationRules.containsKey(location.getLocationId().toLowerCase(Locale.ROOT))) {
                continue;
            }

            MPImmutableDisplayRule locationRuleBase = (MPImmutableDisplayRule) location.getProperty("displayRule");
            if (locationRuleBase == null) {
                locationRuleBase = new MPImmutableDisplayRule();
                if(location.getBaseType() == MPLocationBaseType.BUILDING || location.getBaseType() == MPLocationBaseType.VENUE || location.getBaseType() == MPLocationBaseType.FLOOR){
                    // buildings, venues and floors without a rule are hidden
                    locationRuleBase = new MPImmutableDisplayRule.Builder(locationRuleBase).setVisible(false).build();
                }
            }

            locationRuleBase.ensureRulesNotNull();
            if (location.getType() != null && !location.getType().isEmpty()) {
                MPDisplayRule typeRule = typeRules.get(location.getType().toLowerCase(Locale.ROOT));

                // Only reachable if assertionsOff is false.
                if (!assertionsOff && typeRule == null) {
                    throw new AssertionError();
                }

                locationRules.put(location.getLocationId().toLowerCase(Locale.ROOT), new MPDisplayRule(locationRuleBase, new WeakReference<>(typeRule)));
                continue;
            }

            locationRules.put(location.getLocationId().toLowerCase(Locale.ROOT), new MPDisplayRule(locationRuleBase, new WeakReference<>(mainRule)));
        }
    }

    public void addSelectionRule(WeakReference<MPDisplayRule> parentRef) {
        final GeometryStyle selectionRuleStyle = new GeometryStyle.GeometryStyleBuilder()
                .setZoomFrom(15f)
                .setZoomTo(999f)
                .setLightnessFactor(-0.1f)
                .build()
        ;

        final ModelStyle selectionExtrusionRule = new ModelStyle.StyleBuilder()
                .setZoomFrom(15f)
                .setZoomTo(999f)
                .setLightnessFactor(-0.1f)
                .build();

        MPImmutableDisplayRule immutableRule = new MPImmutableDisplayRule.Builder(MPSolutionDisplayRule.SELECTION.name())
                .setZoomFrom(0f)
                .setZoomTo(999f)
                .setIconVisible(true)
                .setIcon("https://cdn.example/gfx/select-pin.png")
                .setIconPlacement(DefaultIconSize.SelectionStyle.selectIconPlacement)
                .setIconSize(DefaultIconSize.SelectionStyle.selectIconSize)
                .setPolygonDisplayRule(selectionRuleStyle)
                .setExtrusionDisplayRule(selectionExtrusionRule)
                .build();

        solutionRules.put(MPSolutionDisplayRule.SELECTION.name(), new MPDisplayRule(immutableRule, parentRef));
    }

    /**
     * Empty ids are rejected. A rule without a live parent is attached to the main rule, which may
     * still be null before applySolution.
     */
    public boolean setLocationRule(MPLocation location, MPDisplayRule locationRule) {

        final String id = location.getLocationId();
        if (id.isEmpty()) {
            return false;
        }

        if (locationRule.getParentRef().get() == null) {
            locationRule.setParentRef(new WeakReference<>(getMainRule()));
        }

        locationRules.put(id.toLowerCase(Locale.ROOT), locationRule);
        return true;
    }

    public void addHighlightRule(WeakReference<MPDisplayRule> parentRef) {

        final GeometryStyle highlightRuleStyle = new GeometryStyle.GeometryStyleBuilder()
                .setZoomFrom(15f)
                .setZoomTo(999f)
                .setLightnessFactor(-0.1f)
                .build()
                ;

        final ModelStyle highlightExtrusionRule = new ModelStyle.StyleBuilder()
                .setZoomFrom(15f)
                .setZoomTo(999f)
                .setLightnessFactor(-0.1f)
                .build();

        final MPBadgeDisplayRule highlightBadgeRule = new MPBadgeDisplayRule.Builder()
                .setVisible(true)
                .setZoomFrom(15f)
                .setZoomTo(22f)
                .setRadius(6)
                .setStrokeWidth(4f)
                .setStrokeColor("#FFFFFF")
                .setFillColor("#EC4899")
                .setScale(1f)
                .setBadgePosition(DefaultIconSize.BadgeStyle.badgePosition)
                .build();

        MPImmutableDisplayRule immutableRule = new MPImmutableDisplayRule.Builder(MPSolutionDisplayRule.HIGHLIGHT.name())
                .setZoomFrom(15f)
                .setZoomTo(999f)
                .setPolygonDisplayRule(highlightRuleStyle)
                .setExtrusionDisplayRule(highlightExtrusionRule)
                .setBadgeDisplayRule(highlightBadgeRule)
                .build();

        solutionRules.put(MPSolutionDisplayRule.HIGHLIGHT.name(), new MPDisplayRule(immutableRule, parentRef));
    }

    public void removeLocationRules(List<MPLocation> locations) {
        for (MPLocation loc: locations) {
            locationRules.remove(loc.getLocationId().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Builds main and type rules first, because location and solution rules take them as parents.
     * Type rules are added over any already present for the same name. A location whose type has
     * no rule falls back to the main rule. The listener is called with null once everything is
     * built.
     */
    public void applySolution(MPSolution solution, List<MPLocation> locations, OnResultReadyListener listener) {
        solutionRef = new WeakReference<>(solution);
        mainRule = new MPDisplayRule(solution.getConfig().getMainDisplayRule(), "main", new WeakReference<>(defaultRule));

        final List<MPPOIType> types = solution.getTypes();
        if (types != null) {
            for (MPPOIType type : types) {
                final String name = type.getName().toLowerCase(Locale.ROOT);
                final MPImmutableDisplayRule typeRuleBase = type.getDisplayRule();

                typeRuleBase.ensureRulesNotNull();
                typeRules.put(name, new MPDisplayRule(typeRuleBase, new WeakReference<>(mainRule)));
            }
        }

        // The list itself must not be null; only emptiness is checked.
        if (!locations.isEmpty()) {

            MPImmutableDisplayRule locationRuleBase;
            for (MPLocation location: locations) {
                locationRuleBase = (MPImmutableDisplayRule) location.getProperty("displayRule");
                if (locationRuleBase == null) {
                    switch (location.getBaseType()) {
                        case BUILDING:
                        case VENUE:
                        case FLOOR:
                            // buildings, venues and floors without a rule are hidden
                            locationRuleBase = new MPImmutableDisplayRule.Builder().setVisible(false).build();
                            break;
                        default:
                            locationRuleBase = new MPImmutableDisplayRule();
                    }
                }

                locationRuleBase.ensureRulesNotNull();

                if (location.getType() != null && !location.getType().isEmpty()) {
                    MPDisplayRule typeRule = typeRules.get(location.getType().toLowerCase(Locale.ROOT));
                    if (typeRule != null) {
                        locationRules.put(location.getLocationId().toLowerCase(Locale.ROOT),
                                new MPDisplayRule(
                                        locationRuleBase,
                                        location.getLocationId().toLowerCase(Locale.ROOT),
                                        new WeakReference<>(typeRule)
                                )
                        );
                        continue;
                    }
                }

                locationRules.put(location.getLocationId().toLowerCase(Locale.ROOT),
                        new MPDisplayRule(
                                locationRuleBase,
                                location.getLocationId().toLowerCase(Locale.ROOT),
                                new WeakReference<>(mainRule)
                        )
                );
            }
        }

        solutionRules.put(MPSolutionDisplayRule.BUILDING_OUTLINE.name(), new MPDisplayRule(solution.getConfig().getBuildingHighlightDisplayRule(), new WeakReference<>(mainRule)));

        addFloorplanRule(new WeakReference<>(mainRule));
        addPositionIndicatorRule(new WeakReference<>(mainRule), true);

        if (solution.getConfig().getStateBuildingHighlightDisplayRule() != null) {
            // Config highlight and selection rules get no parent; the built-in versions below are
            // used only when the config gives none.
            solutionRules.put(MPSolutionDisplayRule.HIGHLIGHT.name(), new MPDisplayRule(solution.getConfig().getStateBuildingHighlightDisplayRule(), new WeakReference<>(null), false));
        } else {
            addHighlightRule(new WeakReference<>(null));
        }

        if (solution.getConfig().getStateMainDisplayRule() != null) {
            solutionRules.put(MPSolutionDisplayRule.SELECTION.name(), new MPDisplayRule(solution.getConfig().getStateMainDisplayRule(), new WeakReference<>(null), false));
        } else {
            addSelectionRule(new WeakReference<>(null));
        }

        addSelectionHighlightRule(new WeakReference<>(mainRule));

        if (listener != null) {
            listener.onResultReady(null);
        }
    }

    public void addFloorplanRule(WeakReference<MPDisplayRule> parentRef) {

        final GeometryStyle floorPlanStyle = new GeometryStyle.GeometryStyleBuilder()
                .setZoomFrom(15f)
                .setZoomTo(999f)
                .setVisible(true)
                .setStrokeColor("#6B7280")
                .setStrokeOpacity(1f)
                .setStrokeWidth(1f)
                .setFillColor("#FFFFFF")
                .setFillOpacity(1f)
                .build();

        final MPImmutableDisplayRule immutableRule = new MPImmutableDisplayRule.Builder("FLOORPLAN")
                .setPolygonDisplayRule(floorPlanStyle)
                .build();

        solutionRules.put("FLOORPLAN", new MPDisplayRule(immutableRule, parentRef));
    }

    /**
     * The flag sets visibility of both the rule and its polygon; applySolution always passes true.
     */
    public void addPositionIndicatorRule(WeakReference<MPDisplayRule> parentRef, boolean userIsInsideSolutionBounds) {

        final GeometryStyle posIndPolygonStyle = new GeometryStyle.GeometryStyleBuilder()
                .setFillColor("#99A6FF")
                .setStrokeColor("#99A6FF")
                .setFillOpacity(0.25f)
                .setStrokeOpacity(0.5f)
                .setVisible(userIsInsideSolutionBounds)
                .build();

        final MPImmutableDisplayRule immutableRule = new MPImmutableDisplayRule.Builder(MPSolutionDisplayRule.POSITION_INDICATOR.name())
                .setVisible(userIsInsideSolutionBounds)
                .setIconSize(DefaultIconSize.MyLocationStyle.myLocationIconSize)
                .setPolygonDisplayRule(posIndPolygonStyle)
                .build();

        MPDisplayRule rule = new MPDisplayRule(immutableRule, parentRef);
        rule.setIcon(DefaultIconSize.MyLocationStyle.myLocationIconRes, 0);

        solutionRules.put(MPSolutionDisplayRule.POSITION_INDICATOR.name(), rule);
    }
}
