/*
 * Maps each login-screen view id from R.id onto a static int field of this class, so screen code
 * can look views up through res.Ids rather than through R.id. Each field copies the R.id entry of
 * the identical name, and the values are read once when the class is first loaded. The class
 * stores nothing else and only holds these constants.
 */
package res;

/** The view ids of the login screens under the names their code reads. */
public final class Ids {
    /**
     * Private so the holder is never instantiated, since every member is static.
     */
    private Ids() {
    }

    public static final int actionButton = R.id.actionButton;
    public static final int albumText = R.id.albumText;
    public static final int artistText = R.id.artistText;
    public static final int bottomDivider = R.id.bottomDivider;
    public static final int countText = R.id.countText;
    public static final int durationText = R.id.durationText;
    public static final int elapsedText = R.id.elapsedText;
    public static final int footerText = R.id.footerText;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int headerText = R.id.headerText;
    public static final int hintText = R.id.hintText;
    public static final int historyList = R.id.historyList;
    public static final int infoText = R.id.infoText;
    /**
     * These three keep the snake_case spelling of their R.id entries, so their field names differ
     * in style from the camelCase fields around them.
     */
    public static final int item_container = R.id.item_container;
    public static final int item_title = R.id.item_title;
    public static final int itemList = R.id.itemList;
    public static final int login_method_name = R.id.login_method_name;
    public static final int messageText = R.id.messageText;
    public static final int negativeButton = R.id.negativeButton;
    public static final int playerStatusText = R.id.playerStatusText;
    public static final int positiveButton = R.id.positiveButton;
    public static final int primaryIcon = R.id.primaryIcon;
    public static final int primaryInput = R.id.primaryInput;
    public static final int progressBar = R.id.progressBar;
    public static final int resultList = R.id.resultList;
    public static final int secondaryIcon = R.id.secondaryIcon;
    public static final int secondaryInput = R.id.secondaryInput;
    public static final int sliderView = R.id.sliderView;
    public static final int statusText = R.id.statusText;
    public static final int submitButton = R.id.submitButton;
    public static final int subtitleText = R.id.subtitleText;
    public static final int tertiaryIcon = R.id.tertiaryIcon;
    public static final int titleText = R.id.titleText;
    public static final int topDivider = R.id.topDivider;
    public static final int trackTitleText = R.id.trackTitleText;
    /**
     * The tv ids form title and subtitle pairs for three sections: Other, PhoneLogin and Settings.
     */
    public static final int tvSubtitleOther = R.id.tvSubtitleOther;
    public static final int tvSubtitlePhoneLogin = R.id.tvSubtitlePhoneLogin;
    public static final int tvSubtitleSettings = R.id.tvSubtitleSettings;
    public static final int tvTitleOther = R.id.tvTitleOther;
    public static final int tvTitlePhoneLogin = R.id.tvTitlePhoneLogin;
    public static final int tvTitleSettings = R.id.tvTitleSettings;
    /**
     * These are containers for the Ncell, OtherLogin, PhoneLogin and QrLogin views, and
     * viewNcellExtra at the end is a separate id beside the Ncell container.
     */
    public static final int viewContainerNcell = R.id.viewContainerNcell;
    public static final int viewContainerOtherLogin = R.id.viewContainerOtherLogin;
    public static final int viewContainerPhoneLogin = R.id.viewContainerPhoneLogin;
    public static final int viewContainerQrLogin = R.id.viewContainerQrLogin;
    public static final int viewNcellExtra = R.id.viewNcellExtra;
}
