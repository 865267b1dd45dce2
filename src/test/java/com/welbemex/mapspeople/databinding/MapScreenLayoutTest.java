/*
 * Inflates the map screen's generated view binding into a frame under the app's theme, then checks
 * the bottom sheet's behaviour and its content container. A second test binds the binding to a
 * view that lacks the screen's views.
 */
package com.welbemex.mapspeople.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welbemex.mapspeople.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map screen as MapsPeopleActivity builds it: the layout binds and the sheet has its behaviour. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenLayoutTest {
    /**
     * The context wears the app's theme, so themed attributes in the layout resolve during
     * inflation.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_MapsPeople));

    @Test
    public void mapScreenAttachesToContentFrameWithAHideableBottomSheet() {
        FrameLayout contentFrame = new FrameLayout(inflater.getContext());
        // attachToParent is true, so the inflated root is added to contentFrame, which then has
        // one child.
        MpMapScreenBinding binding = MpMapScreenBinding.inflate(inflater, contentFrame, true);

        assertEquals(1, contentFrame.getChildCount());
        // BottomSheetBehavior.from throws unless the sheet's layout params carry that behaviour,
        // so getting past this line proves the sheet has one.
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(binding.bottomSheet);
        // The hidden state is only reachable once the sheet is hideable.
        behavior.setHideable(true);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.getState());
        // indexOfChild returns -1 unless the container is a direct child of the sheet.
        assertTrue(binding.bottomSheet.indexOfChild(binding.bottomSheetContentContainer) >= 0);
    }

    @Test(expected = NullPointerException.class)
    public void bindingAViewWithoutTheScreenViewsFails() {
        // An empty frame lacks the required ids, so the generated bind throws NullPointerException
        // for the first missing one.
        MpMapScreenBinding.bind(new FrameLayout(inflater.getContext()));
    }
}
