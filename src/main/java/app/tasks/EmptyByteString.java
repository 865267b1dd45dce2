package app.tasks;

public final class EmptyByteString {

   public static final B7.j_2 EMPTY;

   static {
      // forces B7.j_2 to be initialised
      B7.j_2 empty = B7.j_2.d;
      EMPTY = B7.j_2.a_2.b("");
   }
}
