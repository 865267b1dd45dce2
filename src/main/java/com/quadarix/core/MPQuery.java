package com.quadarix.core;

import android.text.TextUtils;

import com.quadarix.core.models.MPLatLng;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MIOrdering;
import com.mapspeople.micommon.MIQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Class used to parameterize location queries,
 * with the usage of the MPQuery.Builder class
 */
public class MPQuery
{
    /**
     * Raw builder input, kept as given: unlike miQuery, this may be null and is not defaulted.
     */
    String queryText;
    List queryProperties;
    float floorIndex;
    MPPoint near;
    MIQuery miQuery;

    public MIQuery getMiQuery()
    {
        return miQuery;
    }

    /**
     * Returns a lower-cased string containing a list with the types of query performed.
     * Possible types include 'query,near'
     *
     * @return A lower-cased string resembling a comma-separated list
     */
    public String getQueryTypes()
    {
        StringBuilder querytypes = new StringBuilder();

        // An empty query text counts as no query, so "query" is only listed when text is present.
        if (queryText != null && queryText.length() != 0)
        {
            querytypes.append("query,");
        }
        if (near != null)
        {
            querytypes.append("near,");
        }

        // Drops the trailing comma; with both parts set the result is "query,near", with neither
        // it is "".
        if (querytypes.length() != 0)
        {
            querytypes.deleteCharAt(querytypes.length() - 1);
        }
        return querytypes.toString();
    }

    public void setQuery(String queryText)
    {
        this.queryText = queryText;
    }

    /**
     * Defaults for an unconfigured query: no text, no properties, coordinate (0,0) and the largest
     * int as floor index.
     */
    public MPQuery()
    {
        List<String> queryProperties = new ArrayList<String>(0);
        String query = "";
        MICoordinate coordinate = new MICoordinate(0, 0);
        // Integer.MAX_VALUE as a float
        float zindex = 2.1474836E09F;
        List<MIOrdering> orderingList = new ArrayList<MIOrdering>(0);

        miQuery = new MIQuery(queryProperties, query, coordinate, zindex, orderingList);
    }

    public MPQuery(Builder builder)
    {
        // MIQuery always gets a non-null string; a null or empty builder query becomes "".
        String query = (!TextUtils.isEmpty(builder.query)) ? builder.query : "";
        // A fresh copy, so later builder changes do not reach miQuery; with no properties set, the
        // search falls back to name and externalId.
        List<String> queryProperties = (builder.queryProperties != null) ? new ArrayList<>(builder.queryProperties)
                                                                         : new ArrayList<>(Arrays.asList("name", "externalId"));
        MPPoint near = builder.near;
        // Without a near point the coordinate is (0,0); the floor index below still comes from the
        // builder even then.
        MICoordinate coordinate = (near != null) ? near.getCoordinate() : new MICoordinate(0, 0);
        float zindex = builder.floorIndex;
        List<MIOrdering> orderingList = new ArrayList<MIOrdering>(0);

        // The public fields keep the builder's raw values, including nulls, not the defaults
        // passed to MIQuery.
        this.queryText = builder.query;
        this.near = builder.near;
        // Shares the builder's list rather than copying it, so later addQueryProperty calls on the
        // same builder show up here.
        this.queryProperties = builder.queryProperties;
        this.floorIndex = builder.floorIndex;
        this.miQuery = new MIQuery(queryProperties, query, coordinate, zindex, orderingList);
    }

    /**
     * Class containing set methods to build a MPQuery object
     * The final MPQuery object is built using the build() method
     */
    public static class Builder
    {
        String query;
        /**
         * The 3D position that the query should use as search near-parameter/proximity-constraint, if specified
         */
        MPPoint near;
        /**
         * The z-index value the query should filter by
         */
        float floorIndex;
        List queryProperties;

        public Builder()
        {
        }

        /**
         * Add a string representing a property of a MPLocation model the MPQuery should filter by.
         *
         * @param propertyname The string representing the property of a MPLocation model the query should filter by
         * @return The Builder class with the new query property added
         */
        public Builder addQueryProperty(String propertyname)
        {
            if(propertyname!= null) {

                // "roomId" is mapped to "externalId", the same rule setQueryProperties applies.
                if (propertyname.equals("roomId"))
                    propertyname = "externalId";

                // Created lazily so that a builder with no properties keeps null and gets the
                // default list in MPQuery.
                if (this.queryProperties == null) {
                    this.queryProperties = new ArrayList<String>(4);
                }
                this.queryProperties.add(propertyname);
            }
            return this;
        }

        /**
         * Returns a MPQuery object built from the specified Builder class
         *
         * @return A MPQuery object to perform queries with
         */
        public MPQuery build()
        {
            return new MPQuery(this);
        }

        /**
         * Sets the near location that the query should filter the result by (a proximity constraint)
         * The near location uses both the coordinates and the zindex of the MPPoint
         * this method effectively sets the zindex of the query to that of the MPPoint
         *
         * @param near The MPPoint from which to define coordinates and a zindex to search near
         * @return The Builder class with these properties applied
         */
        public Builder setNear(MPPoint near)
        {
            // Passing null clears the point but leaves any earlier floor index in place.
            if (near != null) {
                this.near = near;
                this.floorIndex = near.getFloorIndex();
            } else {
                this.near = null;
            }
            return this;
        }


        /**
         * Sets the search string that a query should filter by
         *
         * @param query The search string to define the queries query parameter aka. search string
         * @return The Builder class with these properties applied
         */
        public Builder setQuery(String query)
        {
            if (query != null) {
                // Locale.ROOT keeps lower-casing the same on every device locale.
                query = query.trim().toLowerCase(Locale.ROOT);

                //Split by comma
                Matcher commaMatcher = MPConstants.COMMA_PATTERN.matcher(query);
                // quoteReplacement makes the replacement literal, so regex metacharacters in it
                // cannot act as group references.
                query = commaMatcher.replaceAll(Matcher.quoteReplacement(" "));

                //Remove duplicate whitespace
                Matcher whitespaceMatcher = MPConstants.WHITESPACE_PATTERN.matcher(query);
                query = whitespaceMatcher.replaceAll(" ");

                // Trims again because replacing commas at either end can leave edge spaces, e.g.
                // ",a," becomes "a".
                query = query.trim();

                this.query = query;
            } else {
                this.query = null;
            }

            return this;
        }

        /**
         A list of strings, MPLocation model parameter names, that the query should filter the result by
         * @param queryProperties A list with the names of model parameters that a query is searching for
         * @return The Builder class with these properties applied
         */
        public Builder setQueryProperties(List<String> queryProperties)
        {
            if (queryProperties== null) {
                this.queryProperties = null;
            } else {

                // Copying leaves the caller's list unchanged by the roomId rename and later edits.
                List<String> properties = new ArrayList<>(queryProperties);
                Collections.replaceAll(properties, "roomId", "externalId");
                this.queryProperties = properties;

            }
            return this;
        }

        /**
         * Unlike setNear(MPPoint), these overloads do not touch floorIndex.
         */
        public Builder setNear(MPLatLng near) {
            this.near = (near != null) ? new MPPoint(near) : null;
            return this;
        }

        public Builder setNear(double lat, double lng) {
            this.near = new MPPoint(lat, lng);
            return this;
        }
    }

}
