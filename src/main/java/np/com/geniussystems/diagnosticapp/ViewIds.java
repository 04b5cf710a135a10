/*
 * Holds thirty-five public static int fields. None is final, so they are not inlined as
 * compile-time constants, and any code can change them at run time.
 */
package np.com.geniussystems.diagnosticapp;

public final class ViewIds {
   /**
    * Declarations start at viewId27 and reach viewId35 before viewId01; each initializer is an
    * independent literal, so this order does not affect any value.
    */
   public static int viewId27 = 2131428643;
   public static int viewId28 = 2131428657;
   public static int viewId29 = 2131428670;
   public static int viewId30 = 2131428819;
   public static int viewId31 = 2131428855;
   public static int viewId32 = 2131428856;
   public static int viewId33 = 2131428857;
   public static int viewId34 = 2131428858;
   public static int viewId35 = 2131428859;
   /**
    * Ordered by suffix, viewId01 to viewId35 hold strictly increasing values, so no two fields are
    * equal.
    */
   public static int viewId01 = 2131427461;
   public static int viewId02 = 2131427511;
   public static int viewId03 = 2131427512;
   public static int viewId04 = 2131427513;
   public static int viewId05 = 2131427521;
   public static int viewId06 = 2131427634;
   public static int viewId07 = 2131427669;
   public static int viewId08 = 2131427670;
   public static int viewId09 = 2131427682;
   public static int viewId10 = 2131427718;
   public static int viewId11 = 2131427938;
   public static int viewId12 = 2131428175;
   public static int viewId13 = 2131428176;
   public static int viewId14 = 2131428295;
   public static int viewId15 = 2131428296;
   public static int viewId16 = 2131428370;
   public static int viewId17 = 2131428433;
   public static int viewId18 = 2131428439;
   public static int viewId19 = 2131428454;
   public static int viewId20 = 2131428538;
   public static int viewId21 = 2131428539;
   public static int viewId22 = 2131428591;
   public static int viewId23 = 2131428592;
   public static int viewId24 = 2131428593;
   public static int viewId25 = 2131428594;
   public static int viewId26 = 2131428595;
}
