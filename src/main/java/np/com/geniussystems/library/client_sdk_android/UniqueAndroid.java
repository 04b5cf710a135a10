package np.com.geniussystems.library.client_sdk_android;

/**
 * The device's unique id (ANDROID_ID), set once at start-up and sent with every login model.
 */
public final class UniqueAndroid {
    public static String ID = "";

    private UniqueAndroid() {
    }

    public static String getID() {
        return ID;
    }

    public static void setID(String id) {
        ID = id == null ? "" : id;
    }
}
