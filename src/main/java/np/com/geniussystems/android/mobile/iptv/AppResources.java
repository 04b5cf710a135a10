/*
 * Gives the app's resource ids a second set of names grouped like R (layout, ViewIds, drawable,
 * style, dimen, string), so code such as LayoutHomeContentDetailBinding can read
 * AppResources.ViewIds.detailTitle in place of R.id.detailTitle. Each field holds the same int as
 * its R entry, so it compares equal to view.getId() and can be passed anywhere R's id is accepted.
 * Nothing here is computed beyond those copies, and neither the outer class nor the nested holders
 * can be instantiated.
 */
package np.com.geniussystems.android.mobile.iptv;

/**
 * The resource ids that the bindings and screens read under their own names, each pointing at the
 * generated R entry of the same resource.
 */
public final class AppResources {
    /**
     * Private so the class is used only through its static nested holders and no instance exists.
     */
    private AppResources() {
    }

    /**
     * Lower-case name mirrors R.layout so call sites read the same way; each value is what
     * LayoutInflater.inflate expects as a layout resource id.
     */
    public static final class layout {
        public static final int activity_detail_buy_loading = R.layout.activity_detail_buy_loading;
        public static final int adapter_user_info_list = R.layout.adapter_user_info_list;
        public static final int adapter_user_info_list_action_options = R.layout.adapter_user_info_list_action_options;
        public static final int adapter_user_info_list_action_with_icon = R.layout.adapter_user_info_list_action_with_icon;
        public static final int adapter_user_info_list_single = R.layout.adapter_user_info_list_single;
        public static final int audio_preference_fragment = R.layout.audio_preference_fragment;
        public static final int fragment_app_install = R.layout.fragment_app_install;
        public static final int fragment_channel_detail = R.layout.fragment_channel_detail;
        public static final int fragment_customize_channel = R.layout.fragment_customize_channel;
        public static final int item_session = R.layout.item_session;
        public static final int launcher_settings_header = R.layout.launcher_settings_header;
        /**
         * From here on, the field names are camelCase while the resources stay snake_case
         * (loginActivity is R.layout.login_activity), so search by the resource name, not the
         * field name, when renaming a layout.
         */
        public static final int loginActivity = R.layout.login_activity;
        public static final int movieTv = R.layout.movie_tv;
        public static final int newDesignFragment = R.layout.new_design_fragment;
        public static final int notificationAlertDailog = R.layout.notification_alert_dailog;
        public static final int splashActivity = R.layout.splash_activity;
        public static final int titleIconItem = R.layout.title_icon_item;
        public static final int tvActivityMain = R.layout.tv_activity_main;

        /**
         * Like each nested holder here, a private constructor keeps it a plain namespace of
         * constants.
         */
        private layout() {
        }
    }

    /**
     * This group is named ViewIds rather than id, so callers write AppResources.ViewIds.x; each
     * value is the android:id a view carries in some layout and is what findViewById or
     * ViewBindings.findChildViewById takes.
     */
    public static final class ViewIds {
        public static final int audioList = R.id.audioList;
        public static final int background = R.id.background;
        public static final int card = R.id.card;
        public static final int channelList = R.id.channelList;
        public static final int container = R.id.container;
        public static final int content = R.id.content;
        public static final int cornerLabel = R.id.cornerLabel;
        public static final int detailList = R.id.detailList;
        public static final int details_fragment_container = R.id.details_fragment_container;
        public static final int header = R.id.header;
        public static final int icon = R.id.icon;
        public static final int iconContainer = R.id.iconContainer;
        public static final int installProgress = R.id.installProgress;
        public static final int installTitle = R.id.installTitle;
        public static final int itemTitleText = R.id.itemTitleText;
        public static final int ivPromotion = R.id.ivPromotion;
        public static final int ivWaterMark = R.id.ivWaterMark;
        public static final int ivDevice = R.id.ivDevice;
        public static final int label = R.id.label;
        public static final int leftFrame = R.id.leftFrame;
        public static final int loginLogo = R.id.loginLogo;
        public static final int logo = R.id.logo;
        public static final int mainTitleText = R.id.mainTitleText;
        public static final int message = R.id.message;
        public static final int messageText = R.id.messageText;
        public static final int overlay = R.id.overlay;
        public static final int poster = R.id.poster;
        public static final int progress = R.id.progress;
        public static final int progressBar = R.id.progressBar;
        public static final int rightFrame = R.id.rightFrame;
        public static final int text = R.id.text;
        public static final int textView = R.id.textView;
        public static final int title = R.id.title;
        public static final int titleText = R.id.titleText;
        public static final int tvDate = R.id.tvDate;
        public static final int tvDeviceId = R.id.tvDeviceId;
        public static final int value = R.id.value;
        public static final int contentDetail = R.id.contentDetail;
        /**
         * The two detail ids here are the ones LayoutHomeContentDetailBinding.bind looks up; if a
         * panel layout lacks either, that bind throws naming it.
         */
        public static final int detailDescription = R.id.detailDescription;
        public static final int detailTitle = R.id.detailTitle;
        public static final int frame1 = R.id.frame1;
        public static final int frame2 = R.id.frame2;
        public static final int frame3 = R.id.frame3;
        public static final int frame4 = R.id.frame4;
        public static final int image = R.id.image;
        public static final int notificationCount = R.id.notificationCount;
        public static final int player = R.id.player;
        public static final int settingsButton = R.id.settingsButton;
        public static final int userInfoButton = R.id.userInfoButton;
        public static final int slider = R.id.slider;
        public static final int suggestion = R.id.suggestion;
        public static final int toolbar = R.id.toolbar;
        public static final int verticalGrid = R.id.verticalGrid;
        public static final int view1 = R.id.view1;
        public static final int view2 = R.id.view2;
        public static final int view3 = R.id.view3;
        public static final int view4 = R.id.view4;

        private ViewIds() {
        }
    }

    /**
     * Drawable ids for images set from code, passed where a drawable resource id is expected, such
     * as setImageResource.
     */
    public static final class drawable {
        public static final int fast_forward = R.drawable.fast_forward;
        public static final int ic_device = R.drawable.ic_device;
        public static final int rewind = R.drawable.rewind;

        private drawable() {
        }
    }

    /**
     * The only style id exposed here, for a theme applied from code.
     */
    public static final class style {
        public static final int LauncherSettingsTheme = R.style.LauncherSettingsTheme;

        private style() {
        }
    }

    /**
     * A dimen id, not a size: callers resolve it through Resources (for example
     * getDimensionPixelSize) to get the radius in pixels.
     */
    public static final class dimen {
        public static final int image_corner_radius = R.dimen.image_corner_radius;

        private dimen() {
        }
    }

    /**
     * A string id, not the text; callers read the text through getString on a Context or
     * Resources.
     */
    public static final class string {
        public static final int value_format = R.string.value_format;

        private string() {
        }
    }
}
