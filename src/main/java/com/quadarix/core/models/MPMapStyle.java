/*
 * Holds a map style as a folder and display name, which Gson fills from the matching JSON keys.
 * Equality ignores case on both fields, and the readable toString form appears only in developer
 * mode.
 */
package com.quadarix.core.models;

import com.google.gson.annotations.SerializedName;
import com.quadarix.core.MPDebugLog;

public class MPMapStyle
{
   @SerializedName( "displayName" )
   private String displayName;

   @SerializedName( "folder" )
   private String folder;

   public MPMapStyle( String folder, String displayName )
   {
      this.folder = folder;
      this.displayName = displayName;
   }

   @Override
   public boolean equals(Object obj)
   {
      // Both fields must match ignoring case, so "Dark" and "dark" in the same folder count as
      // equal.
      return obj instanceof MPMapStyle &&
              this.folder.equalsIgnoreCase(((MPMapStyle) obj).folder) &&
              this.displayName.equalsIgnoreCase(((MPMapStyle) obj).displayName);
   }

   public String getDisplayName() { return displayName; }

   public String getFolder(){ return folder; }

   public void setDisplayName( String displayName ) { this.displayName = displayName; }

   public void setFolder( String folder ) { this.folder = folder; }

   @Override
   public String toString()
   {
      if ( MPDebugLog.isDeveloperMode() ){
         return "displayName: " + displayName + ", folder: " + folder;
      }

      // Outside developer mode this falls back to Object's default class-and-hash text, so neither
      // field is shown.
      return super.toString();
   }
}
