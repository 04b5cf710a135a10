/*
 * Applies the captured focus links to a FocusProperties receiver. It calls setFocusLinksByState
 * with the receiver first, then the seven captured values in constructor order.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens;

import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusProperties;

import functions.ComposeFunction1;

import kotlin.Unit;

/**
 * Callback that links the captured focus requesters to the given focus receiver.
 */
public final class DaltaLinSharedFocusAction implements ComposeFunction1 {
    /**
     * The three boolean flags cover up, down and left only; there is no flag for right. They are
     * interleaved with the requesters in an order that must match setFocusLinksByState, since the
     * compiler cannot tell the booleans apart.
     */
    public final boolean canFocusUp;
    /**
     * All four requesters are FocusRequester, so a swap between directions compiles and sends
     * focus the wrong way.
     */
    public final FocusRequester upRequester;
    public final boolean canFocusDown;
    public final boolean canFocusLeft;
    public final FocusRequester downRequester;
    public final FocusRequester leftRequester;
    public final FocusRequester rightRequester;

    public DaltaLinSharedFocusAction(boolean canFocusUp, FocusRequester upRequester, boolean canFocusDown, boolean canFocusLeft, FocusRequester downRequester, FocusRequester leftRequester, FocusRequester rightRequester) {
        this.canFocusUp = canFocusUp;
        this.upRequester = upRequester;
        this.canFocusDown = canFocusDown;
        this.canFocusLeft = canFocusLeft;
        this.downRequester = downRequester;
        this.leftRequester = leftRequester;
        this.rightRequester = rightRequester;
    }

    @Override
    public final Object invoke(Object receiver) {
        // The receiver is cast to FocusProperties; any other type throws ClassCastException.
        DaltaLinSharedBundleScreenKt.setFocusLinksByState((FocusProperties) receiver, this.canFocusUp, this.upRequester, this.canFocusDown, this.canFocusLeft, this.downRequester, this.leftRequester, this.rightRequester);
        return Unit.INSTANCE;
    }
}
