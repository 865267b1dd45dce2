/*
 * Describes a position live topic for one device under one tenant. Its topic string is built from
 * fixed prefix and suffix segments joined by the platform file separator, and topics match only
 * when those strings are equal.
 */
package com.quadarix.livedata;

import java.io.File;

/**
 * @hide
 */

public class CiscoDNATopic implements MPLiveTopic
{
   private final String tenantId;
   private final String deviceId;

   public CiscoDNATopic( String tenantId, String deviceId )
   {
      this.tenantId = tenantId;
      this.deviceId = deviceId;
   }

   @Override
   public String getDomainType()
   {
      return "position";
   }

   @Override
   public boolean matchesCriteria( MPLiveTopic other )
   {
      // Compares topic strings exactly, so two topics match only when tenant and device are both
      // the same.
      return other.topicString().equals( topicString() ); // matches string representation
   }

   /**
    * @return ciscodna/tenantId/deviceId/position, or null if tenantId or deviceId is empty
    */
   @Override
   public String topicString()
   {
      // Both identifiers must be non-empty; otherwise there is no topic string and null is
      // returned.
      if ( !tenantId.isEmpty() && !deviceId.isEmpty() )
      {
         String fs = File.separator;
         return "ciscodna" +fs+ tenantId +fs+ deviceId +fs+ "position";
      }

      return null;
   }

   @Override
   public boolean isMultiLevelWildcard()
   {
      return false;
   }
}
