/*
 * Lists the kinds an ExpandableItem can be tagged with through its type field.
 */
package np.com.geniussystems.stb.account.ui.screen

enum class ExpandableItemType {
    EXPANDABLE, NON_EXPANDABLE, INFO, BUTTON, OFFER, APPLY_COUPON, COUPON_INFO,
    TITLE

}
