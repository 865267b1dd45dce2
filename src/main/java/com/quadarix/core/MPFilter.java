/*
 * Collects location-query criteria through a Builder and turns them into a single MIFilter, which
 * getFilter returns. The Builder's setters turn the names and object ids they are given into
 * integer indices by asking the location service and the category collection, so those must be
 * loaded before the setters run. The MPFilter constructor copies every Builder field and then
 * calls rebuildFilter. rebuildFilter converts each nullable value to its MIFilter form, using
 * empty lists or the origin-based default bounds and geometry when a value is absent. After any
 * field changes, rebuildFilter must run again for getFilter to reflect it, and describeFilters
 * names the criteria that differ from their defaults.
 */
package com.quadarix.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MICoordinateBounds;
import com.mapspeople.micommon.MIFilter;
import com.mapspeople.micommon.MIFloatRange;
import com.mapspeople.micommon.MIGeometry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The MPFilter is used when filtering on Floors an Locations
 * @see MPFilterBehavior
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MPFilter
{
    // The object handed out by getFilter. Each rebuildFilter call replaces it with a new instance,
    // so a reference obtained earlier from getFilter keeps the old criteria.
    MIFilter filter;

    // A take of 0 is passed to MIFilter unchanged, and describeFilters treats it as not set.
    public static final int DEFAULT_TAKE = 0;
    int take;

    // As with take, describeFilters reports skip only when it is not 0.
    public static final int DEFAULT_SKIP = 0;
    int skip;

    // Location indices resolved by Builder.setLocations. A null array and an empty array both
    // become an empty list in rebuildFilter, and describeFilters skips both.
    @Nullable
    int[] locationIds;

    @Nullable
    int[] typeIds;

    @Nullable
    int[] categoryIds;

    // A null extent becomes defaultBounds in rebuildFilter. describeFilters reports the extent
    // only when its area is non-zero.
    @Nullable
    MPMapExtend mapExtend;

    // A null geometry becomes defaultGeometry in rebuildFilter.
    @Nullable
    Geometry geometry;

    public static final int DEFAULT_DEPTH = 1;
    // Used as the search depth when children are requested. describeFilters reports it only when
    // it differs from 1.
    int depth;

    @Nullable
    int[] parentIds;

    // Written not only by the Builder constructor but also by floorRangeOf, which stores the range
    // it chose. After either constructor has run, this field is non-null.
    ZoomRange floorRange;

    public static final boolean DEFAULT_IGNORE_SEARCHABLE_STATUS = false;
    boolean ignoreSearchableStatus;

    public static final boolean DEFAULT_IGNORE_ACTIVE_TO_FROM_STATUS = false;
    boolean ignoreActiveToFromStatus;

    // Integer.MAX_VALUE means no floor was chosen. floorRangeOf reads this field only when
    // floorRange is null.
    int floorIndex;

    // Builds the MIFilter straight from the defaults, without going through rebuildFilter. The
    // array fields stay null.
    public MPFilter()
    {
        // Without this assignment depth would keep Java's default of 0, and describeFilters would
        // then report "depth" for a filter with no criteria.
        depth = DEFAULT_DEPTH;
        filter = new MIFilter(
                new ArrayList<>(0),
                new ArrayList<>(0),
                new ArrayList<>(0),
                defaultBounds(),
                defaultGeometry(),
                new ArrayList<>(0),
                DEFAULT_TAKE,
                DEFAULT_SKIP,
                floorRangeOf((ZoomRange)null),
                floorRangeOf((ZoomRange)null),
                DEFAULT_DEPTH,
                DEFAULT_IGNORE_SEARCHABLE_STATUS,
                DEFAULT_IGNORE_ACTIVE_TO_FROM_STATUS
        );
    }

    public MPFilter( @NonNull Builder builder )
    {
        take = builder.take;
        skip = builder.skip;

        locationIds = builder.locationIds;
        typeIds = builder.typeIds;
        categoryIds = builder.categoryIds;
        mapExtend = builder.mapExtend;
        geometry = builder.geometry;
        parentIds = builder.parentIds;
        floorRange = builder.floorRange;
        depth = builder.depth;
        ignoreSearchableStatus = builder.ignoreSearchableStatus;
        ignoreActiveToFromStatus = builder.ignoreActiveToFromStatus;
        // Integer.MAX_VALUE marks an unset floor index, in which case fallbackFloorIndex is used
        // instead (it also defaults to Integer.MAX_VALUE). This assignment must come before
        // rebuildFilter, because floorRangeOf reads floorIndex when no floorRange was given.
        floorIndex = builder.floorIndex == Integer.MAX_VALUE ? builder.fallbackFloorIndex : builder.floorIndex;

        rebuildFilter();
    }

    // Appends a label for each criterion that differs from its default, always in the same order,
    // then drops the trailing comma. For example, a filter with type ids and take 10 yields
    // "types,take". A filter with nothing set yields an empty string. floorRange and floorIndex
    // are never reported.
    @NonNull
    public String describeFilters()
    {
        StringBuilder sb = new StringBuilder();

        if(locationIds != null && locationIds.length != 0)
        {
            sb.append( "locations," );
        }
        if(typeIds != null && typeIds.length != 0)
        {
            sb.append( "types," );
        }
        if( ignoreActiveToFromStatus )
        {
            sb.append( "ignoreActiveToFromStatus," );
        }
        if( ignoreSearchableStatus )
        {
            sb.append( "ignoreSearchAbleStatus," );
        }
        if(mapExtend != null && mapExtend.area() != 0.0)
        {
            sb.append( "bbox," );
        }
        if( depth != DEFAULT_DEPTH)
        {
            sb.append( "depth," );
        }
        if(take != DEFAULT_TAKE)
        {
            sb.append( "take," );
        }
        if(skip != DEFAULT_SKIP)
        {
            sb.append( "skip," );
        }
        if( geometry != null && !geometry.toMIGeometry().equals(defaultGeometry()) )
        {
            sb.append( "geometry," );
        }
        if(categoryIds != null && categoryIds.length != 0)
        {
            sb.append( "groups," );
        }
        if(parentIds != null && parentIds.length != 0)
        {
            sb.append( "parents," );
        }

        /* Remove last comma separator: */
        if( sb.length() != 0)
        {
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    public MIFilter getFilter()
    {
        return filter;
    }

    // Converts every current field into a new MIFilter. The same range is passed in both range
    // positions. The first floorRangeOf call stores its result in floorRange, so the second call
    // takes the non-null branch and returns an equal range.
    public void rebuildFilter()
    {
        filter = new MIFilter(
                categoryIdList(categoryIds),
                locationIdList(locationIds),
                typeIdList(typeIds),
                boundsOf(mapExtend),
                geometryOf(geometry),
                locationIdList(parentIds),
                take,
                skip,
                floorRangeOf(floorRange),
                floorRangeOf(floorRange),
                depth,
                ignoreSearchableStatus,
                ignoreActiveToFromStatus
        );
    }

    // Substitutes the origin-based default when no geometry is set, because the MIFilter is always
    // given a geometry.
    private MIGeometry geometryOf( @Nullable Geometry geometry )
    {
        if(geometry != null)
        {
            return geometry.toMIGeometry();
        }

        return defaultGeometry();
    }

    // Likewise substitutes the origin-based default bounds when no extent is set.
    private MICoordinateBounds boundsOf( @Nullable MPMapExtend mapExtend )
    {
        if(mapExtend != null)
        {
            return mapExtend.toCoordinateBounds();
        }

        return defaultBounds();
    }

    // toIntList already maps null to an empty list, so this check only skips that call.
    @NonNull
    private ArrayList categoryIdList( @Nullable int[] categoryIds )
    {
        if(categoryIds != null)
        {
            return toIntList(categoryIds);
        }

        return new ArrayList<>(0);
    }

    // Boxes each int into a new list in array order, so {4, 7} gives [4, 7]. A null array gives an
    // empty list.
    static public ArrayList toIntList(@Nullable int[] array)
    {
        if(array == null)
        {
            return new ArrayList<>(0);
        }

        ArrayList<Integer> list = new ArrayList<>(array.length);
        for( int intVal : array )
        {
            list.add(intVal);
        }
        return list;
    }

    @NonNull
    private ArrayList typeIdList( @Nullable int[] typeIds )
    {
        if(typeIds != null)
        {
            return toIntList(typeIds);
        }

        return new ArrayList<>(0);
    }

    @NonNull
    private ArrayList locationIdList( @Nullable int[] locationIds )
    {
        if(locationIds != null)
        {
            return toIntList(locationIds);
        }

        return new ArrayList<>(0);
    }

    // Picks the range in priority order: an explicit floorRange first, then a single-floor range
    // built from floorIndex, then an unbounded range. For example, with floorRange null and
    // floorIndex 3 it returns 3..3. Every branch also writes the chosen range back into
    // this.floorRange, so calling it changes the filter's state.
    @NonNull
    private MIFloatRange floorRangeOf( @Nullable ZoomRange floorRange )
    {
        MIFloatRange miRange;

        if(floorRange != null)
        {
            miRange = floorRange.toFloatRange();
            this.floorRange = floorRange;
        }
        else if(floorIndex != Integer.MAX_VALUE)
        {
            miRange = new MIFloatRange(floorIndex, floorIndex);
            this.floorRange = new ZoomRange(floorIndex, floorIndex);
        }
        else
        {
            // -Float.MAX_VALUE is the most negative finite float. Float.MIN_VALUE would be the
            // smallest positive value, not a lower bound.
            miRange = new MIFloatRange(-Float.MAX_VALUE, Float.MAX_VALUE);
            this.floorRange = new ZoomRange(-Float.MAX_VALUE, Float.MAX_VALUE);
        }

        return miRange;
    }

    // The origin coordinate is what defaultBounds and defaultGeometry are built from. Those
    // defaults stand in for an absent extent or geometry, and describeFilters compares against
    // defaultGeometry.
    static public MICoordinate defaultCoordinate()
    {
        return new MICoordinate(0D, 0D);
    }

    static public MICoordinateBounds defaultBounds()
    {
        return new MICoordinateBounds(defaultCoordinate(), defaultCoordinate());
    }

    static public MIGeometry defaultGeometry()
    {
        return new MIGeometry(defaultCoordinate(), defaultBounds());
    }

    /**
     * Builder to build a MPFilter
     *
     */
    public static class Builder
    {
        int take = DEFAULT_TAKE;
        int skip = DEFAULT_SKIP;

        @Nullable
        int[] typeIds;

        @Nullable
        int[] categoryIds;

        @Nullable
        int[] locationIds;

        @Nullable
        MPMapExtend mapExtend;

        @Nullable
        Geometry geometry;

        @Nullable
        int[] parentIds;

        ZoomRange floorRange;

        /**
         * Integer.MAX_VALUE means setFloorIndex was never called; the MPFilter constructor then
         * uses fallbackFloorIndex.
         */
        int floorIndex = Integer.MAX_VALUE;
        int fallbackFloorIndex = Integer.MAX_VALUE;


        int depth = DEFAULT_DEPTH;

        boolean ignoreSearchableStatus = DEFAULT_IGNORE_SEARCHABLE_STATUS;

        boolean ignoreActiveToFromStatus = DEFAULT_IGNORE_ACTIVE_TO_FROM_STATUS;

        public Builder()
        {
        }

        /**
         * @param take to be used in the  filtering of locations
         * @return Builder
         */
        public Builder setTake( int take )
        {
            this.take = take;
            return this;
        }

        /**
         * @param skip to be used in the  filtering of locations
         * @return Builder
         */
        public Builder setSkip( int skip )
        {
            this.skip = skip;
            return this;
        }

        /**
         * @param types list of types to filter on
         * @return Builder
         */
        public Builder setTypes(@Nullable List<String> types )
        {
            // Converts each type name to its index through the location service. Empty names and
            // names it returns -1 for are dropped. The result can be an empty array, which
            // rebuildFilter and describeFilters treat the same as null.
            if( types != null)
            {
                LocationService ls = QuadaRix.getInternal().getLocationService();
                ArrayList ids = new ArrayList();
                for( int i = 0, count = types.size(); i < count; i++ )
                {
                    String type = types.get(i);
                    if( !TextUtils.isEmpty(type) )
                    {
                        int zId = ls.indexOfPoiType(type);
                        if(zId != -1 )
                        {
                            ids.add(zId);
                        }
                    }
                }
                typeIds = new int[ids.size() > 0 ? ids.size() : 0];
                for(int i = 0, count = ids.size(); i < count; i++ )
                {
                    typeIds[i] = (int)ids.get(i);
                }
            }
            else
            {
                typeIds = null;
            }
            return this;
        }

        /**
         * @param locations list of objectIds to filter on
         * @return Builder
         */
        public Builder setLocations(@Nullable List<String> locations )
        {
            // Looks up each object id as an MPLocation and collects its z-index. Empty ids, ids
            // with no location and z-index -1 are skipped.
            if( locations != null )
            {
                int[] ids = null;
                LocationService ls = QuadaRix.getInternal().getLocationService();
                ArrayList zIds = new ArrayList<>();
                for( int i = 0, count = locations.size(); i < count; i++ )
                {
                    String objectId = locations.get(i);
                    if(!TextUtils.isEmpty(objectId))
                    {
                        MPLocation loc = ls.getLocation(objectId);
                        if( loc != null )
                        {
                            int zId = loc.getZIndex();
                            if(zId != -1)
                            {
                                zIds.add(zId);
                            }
                        }
                        else
                        {
                            locationIds = ids;
                        }
                    }
                }
                if( zIds.size() > 0 )
                {
                    ids = new int[zIds.size()];
                    for( int i = 0, count = zIds.size(); i < count; i++ )
                    {
                        ids[i] = (int)zIds.get(i);
                    }
                }
                else
                {
                    // When nothing resolves, the array holds the single value -1 instead of being
                    // empty. describeFilters therefore still reports a location filter, and
                    // MIFilter receives [-1] rather than an empty list.
                    ids = new int[]{-1};
                }
                locationIds = ids;
            }
            else
            {
                locationIds = null;
            }

            return this;
        }

        /**
         * @param categories to filter on
         * @return Builder
         */
        public Builder setCategories( @Nullable List<String> categories )
        {
            if( categories != null )
            {
                LocationService ls = QuadaRix.getInternal().getLocationService();
                MPCategoryCollection mpCats = QuadaRix.getCategories();
                if ( mpCats == null )
                {
                    // Early exit, if the QuadaRix categories is not loaded !
                    return this;
                }
                ArrayList categoryIdList = new ArrayList(categories.size());
                // The set removes a category that is both named directly and reached as a child.
                // As a result, categoryIds follows the set's iteration order, not the order of the
                // input list.
                HashSet<MPCategory> cats = new HashSet( categories.size() );
                for ( String nextCatKey : categories )
                {
                    MPCategory cat = mpCats.getCategory( nextCatKey );
                    if( cat == null )
                    {
                        continue;
                    }

                    cats.add( cat );


                    // Only direct children are added, because the children that are added are not
                    // walked in turn.
                    if ( cat.childKeys != null && !cat.childKeys.isEmpty() )
                    {
                        for ( String childKey : cat.childKeys ) {
                            MPCategory childCat = mpCats.getCategory( childKey );
                            if ( childCat != null )
                            {
                                cats.add( childCat );
                            }
                        }
                    }
                }

                for ( MPCategory c : cats )
                {
                    // Categories are matched to indices by key through indexOfName, and keys it
                    // does not know are skipped.
                    int index = ls.indexOfName( c.key );
                    if ( index == -1 )
                    {
                        continue;
                    }

                    categoryIdList.add( index );
                }

                if ( categoryIdList.size() > 0 )
                {
                    int size = categoryIdList.size();
                    categoryIds = new int[size];
                    for ( int i = 0;  i < size; i++ )
                    {
                        categoryIds[i] = (int)categoryIdList.get( i );
                    }
                }
                else
                {
                    // Unlike setLocations, finding no match gives an empty array, which later
                    // counts as no category filter.
                    categoryIds = new int[]{};
                }
            }
            else
            {
                categoryIds = null;
            }

            return this;
        }

        /**
         * @param mapExtend mapExtend to limit search on
         * @return Builder
         */
        public Builder setMapExtend( @Nullable MPMapExtend mapExtend )
        {
            this.mapExtend = mapExtend;
            return this;
        }

        /**
         * @param parents objectIds to filter children on
         * @return Builder
         */
        public Builder setParents(@Nullable List<String> parents )
        {
            // Resolves parents the same way setLocations resolves locations, including the single
            // -1 entry when none resolve.
            if( parents != null )
            {
                int[] ids = null;
                LocationService ls = QuadaRix.getInternal().getLocationService();
                ArrayList zIds = new ArrayList();
                for( int i = 0, count = parents.size(); i < count; i++ )
                {
                    String objectId = parents.get(i);
                    if(!TextUtils.isEmpty(objectId))
                    {
                        MPLocation loc = ls.getLocation(objectId);
                        if( loc != null )
                        {
                            int zId = loc.getZIndex();
                            if(zId != -1)
                            {
                                zIds.add(zId);
                            }
                        }
                        else
                        {
                            parentIds = ids;
                        }
                    }
                }
                if( zIds.size() > 0 )
                {
                    ids = new int[zIds.size()];
                    for( int i = 0, count = zIds.size(); i < count; i++ )
                    {
                        ids[i] = (int)zIds.get(i);
                    }
                }
                else
                {
                    ids = new int[]{-1};
                }
                parentIds = ids;
            }
            else
            {
                parentIds = null;
            }

            return this;
        }

        /**
         * @param floorIndex of the floor on which the search is limited
         * @return Builder
         */
        public Builder setFloorIndex( int floorIndex )
        {
            // Takes effect only when floorRange is null, because floorRangeOf prefers floorRange.
            this.floorIndex = floorIndex;
            return this;
        }

        /**
         * @param depth on search when requesting children
         * @return Builder
         */
        public Builder setDepth( int depth )
        {
            this.depth = depth;
            return this;
        }

        /**
         * @param geometry to apply when filtering
         * @return Builder
         */
        public Builder setGeometry(@Nullable Geometry geometry )
        {
            this.geometry = geometry;
            return this;
        }

        /**
         *
         * @param ignore to ignore or not
         * @return Builder
         */
        public Builder setIgnoreLocationSearchableStatus( boolean ignore )
        {
            this.ignoreSearchableStatus = ignore;
            return this;
        }

        /**
         * @return MPFilter
         */
        public MPFilter build()
        {
            // Types, locations, categories and parents were already converted to indices in their
            // setters, so build only copies the values.
            return new MPFilter( this );
        }

        /**
         * @param ignore to ignore or not
         * @return Builder
         */
        public Builder setIgnoreLocationActiveStatus( boolean ignore )
        {
            this.ignoreActiveToFromStatus = ignore;
            return this;
        }
    }

    /**
     * @exclude
     */
    public static class Geometry
    {
        MPMapExtend bounds;
        double latitude;
        double longitude;

        public Geometry( double latitude, double longitude, MPMapExtend bounds )
        {
            this.latitude = latitude;
            this.longitude = longitude;
            this.bounds = bounds;
        }

        public MPMapExtend getBounds()
        {
            return bounds;
        }

        public double getLatitude()
        {
            return latitude;
        }

        public double getLongitude()
        {
            return longitude;
        }

        /**
         * Latitude and longitude go into the MICoordinate in that order. bounds is converted
         * unconditionally, so it must be non-null.
         */
        public MIGeometry toMIGeometry()
        {
            return new MIGeometry(
                    new MICoordinate(
                            latitude,
                            longitude
                    ),
                    bounds.toCoordinateBounds()
            );
        }
    }
}
