/*
 * Holds the login screens' layout resource ids as static ints, read once from R.layout when the
 * class loads.
 */
package res;

/** The layouts of the login screens under the names their code reads. */
public final class Layouts {
    private Layouts() {
    }

    /**
     * Most fields give the snake_case layout name in camelCase, but item_login_method and
     * item_string keep the resource's own spelling.
     */
    public static final int activityLogin = R.layout.activity_login;
    public static final int contentList = R.layout.content_list;
    public static final int dialogActions = R.layout.dialog_actions;
    public static final int form = R.layout.form;
    public static final int imageSlider = R.layout.image_slider;
    public static final int item_login_method = R.layout.item_login_method;
    public static final int item_string = R.layout.item_string;
    public static final int loginMethods = R.layout.login_methods;
    public static final int playerControls = R.layout.player_controls;
    public static final int progressItem = R.layout.progress_item;
}
