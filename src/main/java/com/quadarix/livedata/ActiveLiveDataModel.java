/*
 * Holds the list of live-data domain types read from JSON. Its custom Gson deserializer builds an
 * empty model and decodes the "domainTypes" array as a list of strings. It then writes that list
 * into the private field by reflection, looking the field up by its literal name.
 */
package com.quadarix.livedata;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

/**
 * @hide
 */

public class ActiveLiveDataModel
{
   // Field name is looked up via reflection by the deserializer below
   @SerializedName( "domainTypes")
   private List<String> a;

   public List<String> getDomainTypes() { return a; }

   /**
    * @hide
    */
   public static class ActiveLiveDataModelDeserializer implements JsonDeserializer<ActiveLiveDataModel>
   {
      @Override
      public ActiveLiveDataModel deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context )
      {
         // A null or non-object element produces a null model instead of an exception.
         if ( json != null && json.isJsonObject() )
         {
            JsonObject jsonObject = json.getAsJsonObject();
            ActiveLiveDataModel activeLiveDataModel = new ActiveLiveDataModel();

            // If the key is absent the model is still returned, but getDomainTypes() yields null.
            if ( jsonObject.has( "domainTypes" ) ) {
               List<String> domainTypes = context.deserialize( jsonObject.get( "domainTypes" ), new TypeToken<List<String>>( ){}.getType() );
               try
               {
                  // The lookup uses the field's declared name, so renaming the field makes every
                  // parse with domainTypes fail.
                  Field domainTypesField = ActiveLiveDataModel.class.getDeclaredField( "a" );
                  domainTypesField.setAccessible( true );
                  domainTypesField.set( activeLiveDataModel, domainTypes );
               }
               catch ( Exception e )
               {
                  // Any reflection failure is rethrown as a JsonParseException, so Gson callers
                  // see it as a parse error.
                  throw new JsonParseException( "Failed to set domainTypes", e );
               }
            }

            return activeLiveDataModel;
         }

         return null;
      }
   }
}
