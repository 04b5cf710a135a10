/*
 * Holds two public static int values, non-final and so reassignable.
 */
package np.com.geniussystems.diagnosticapp;

public final class MiscIds {
   public static int resourceId1 = 2131623974;
   public static int resourceId2 = 2131624432;
}
