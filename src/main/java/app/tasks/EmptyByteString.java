package app.tasks;

import okio.ByteString;

public final class EmptyByteString {

   public static final ByteString EMPTY;

   static {
      // forces B7.j_2 to be initialised
      ByteString empty = ByteString.EMPTY;
      EMPTY = ByteString.encodeUtf8("");
   }
}
