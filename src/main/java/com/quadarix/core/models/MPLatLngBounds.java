/*
 * Holds an axis-aligned rectangle given by south-west and north-east corners. It offers
 * containment, centre and overlap checks. The nested Builder widens running min/max values over
 * every included point and then creates the corners from them.
 */
package com.quadarix.core.models;

public class MPLatLngBounds {

   public static class Builder
   {
      /**
       * Each extreme starts at the opposite limit, so the first include() replaces all four values
       * with that point's coordinates.
       */
      double maxLat = -Double.MAX_VALUE;
      double minLat = Double.MAX_VALUE;
      double maxLng = -Double.MAX_VALUE;
      double minLng = Double.MAX_VALUE;
      boolean hasCoordinates = false;

      public Builder() {

      }

      public MPLatLngBounds build() {
         // Without at least one include() the extremes would still be the sentinels, so building
         // is refused.
         if (hasCoordinates) {
            return new MPLatLngBounds(
                    new MPLatLng(minLat, minLng),
                    new MPLatLng(maxLat, maxLng));
         } else {
            throw new IllegalArgumentException("Cannot build bounds from no coordinates, include(MPLatLng) must be called atleast once");
         }
      }

      /**
       * Example: including (10, 5) and then (20, -3) gives minLat 10, maxLat 20, minLng -3 and
       * maxLng 5, so the corners become (10,-3) and (20,5).
       */
      public MPLatLngBounds.Builder include(MPLatLng latLng) {
         maxLat = Math.max(maxLat, latLng.getLat());
         minLat = Math.min(minLat, latLng.getLat());
         maxLng = Math.max(maxLng, latLng.getLng());
         minLng = Math.min(minLng, latLng.getLng());
         hasCoordinates = true;
         return this;
      }
   }

   MPLatLng southWest;
   MPLatLng northEast;

   public MPLatLngBounds(MPLatLng southWest, MPLatLng northEast) {
      this.southWest = southWest;
      this.northEast = northEast;
   }

   /**
    * The bounds are inclusive, so a point on an edge counts as contained.
    */
   private boolean latInRange(double lat) {
      return lat <= northEast.getLat() && lat >= southWest.getLat();
   }

   private boolean lngInRange(double lng) {
      return lng <= northEast.getLng() && lng >= southWest.getLng();
   }

   public boolean contains(MPLatLng latLng)
   {
      return latInRange(latLng.getLat()) && lngInRange(latLng.getLng());
   }

   /**
    * Plain arithmetic mean of the corners; for example, latitudes 10 and 20 give a centre latitude
    * of 15.
    */
   public MPLatLng getCenter() {
      double cLat = (northEast.getLat() + southWest.getLat()) / 2d;
      double cLng = (northEast.getLng() + southWest.getLng()) / 2d;

      return new MPLatLng(cLat, cLng);
   }

   public MPLatLng getNorthEast() {
      return northEast;
   }

   public MPLatLng getSouthWest() {
      return southWest;
   }

   /**
    * The boxes overlap unless one lies wholly north, south, east or west of the other; boxes that
    * only share an edge still intersect.
    */
   public boolean intersects(MPLatLngBounds other) {
      return !(
              this.northEast.getLat() < other.getSouthWest().getLat()
              || this.southWest.getLat() > other.getNorthEast().getLat()
              || this.northEast.getLng() < other.getSouthWest().getLng()
              || this.southWest.getLng() > other.getNorthEast().getLng());
   }
}
