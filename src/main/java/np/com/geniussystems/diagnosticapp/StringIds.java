/*
 * Holds six public static int fields; since none is final, every read sees the latest assignment.
 */
package np.com.geniussystems.diagnosticapp;

public final class StringIds {
   public static int stringId1 = 2131952315;
   public static int stringId2 = 2131952439;
   public static int stringId3 = 2131952506;
   public static int stringId4 = 2131952520;
   public static int stringId5 = 2131952521;
   public static int stringId6 = 2131952620;
}
