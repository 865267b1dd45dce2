/*
 * Holds one mutable latitude/longitude pair in double fields, with a copy constructor that
 * duplicates another instance's values.
 */
package com.quadarix.core.models;

public class MPLatLng
{
   private double lat;
   private double lng;

   public MPLatLng(double lat, double lng)
   {
      this.lat = lat;
      this.lng = lng;
   }

   public double getLat()
   {
      return lat;
   }

   public double getLng()
   {
      return lng;
   }

   public void setLat(float lat)
   {
      this.lat = lat;
   }

   public void setLng(float lng)
   {
      this.lng = lng;
   }

   @Override
   public String toString()
   {
      return "lat/lng: (" + lat + "," + lng + ")";
   }

   /**
    * Copies both primitive coordinates, so later setter calls on either instance do not affect the
    * other.
    */
   public MPLatLng(MPLatLng other) {
      this.lat = other.lat;
      this.lng = other.lng;
   }
}
