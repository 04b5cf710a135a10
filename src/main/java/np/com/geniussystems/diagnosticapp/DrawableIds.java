/*
 * Holds seven public static int values; being non-final, they are not compile-time constants, and
 * any code may reassign them.
 */
package np.com.geniussystems.diagnosticapp;

public final class DrawableIds {
   public static int drawableId1 = 2131230988;
   public static int drawableId2 = 2131231067;
   public static int drawableId3 = 2131231070;
   public static int drawableId4 = 2131231071;
   public static int drawableId5 = 2131231541;
   public static int drawableId6 = 2131232036;
   public static int drawableId7 = 2131232048;
}
