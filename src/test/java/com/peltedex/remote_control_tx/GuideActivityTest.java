/*
 * Checks GuideActivity's four pages. Indicator taps and horizontal flings must pick the shown page
 * and the indicator backgrounds, with the start button only on the last page, and the close and
 * start buttons must lead back to the screen whose settings button opened the guide.
 */
package com.peltedex.remote_control_tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideActivityTest extends ReceiverHarness {
    /**
     * Pages and their indicator buttons share an index: page n sits at index n-1 in both arrays.
     */
    private static final int[] PAGES = {R.id.layout_guide_page1, R.id.layout_guide_page2, R.id.layout_guide_page3, R.id.layout_guide_page4};
    private static final int[] INDICATORS = {R.id.btn_guide_page1, R.id.btn_guide_page2, R.id.btn_guide_page3, R.id.btn_guide_page4};

    @Test
    public void pagesFollowTheIndicatorsAndFlings() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertPage(guide, 1);
        tap(guide, R.id.btn_guide_page3);
        assertPage(guide, 3);
        // A 200 px leftward drag over 100 ms moves forward one page; on page 4 it stays, and a
        // rightward drag on page 1 stays on page 1.
        swipe(guide, guide.findViewById(R.id.layout_guide_page3), -200, 0, 100);
        assertPage(guide, 4);
        swipe(guide, guide.findViewById(R.id.layout_guide_page4), -200, 0, 100);
        assertPage(guide, 4);
        swipe(guide, guide.findViewById(R.id.layout_guide_page4), 200, 0, 100);
        assertPage(guide, 3);
        tap(guide, R.id.btn_guide_page1);
        swipe(guide, guide.findViewById(R.id.layout_guide_page1), 200, 0, 100);
        assertPage(guide, 1);
    }

    /**
     * Checks that exactly the given page is shown. Indicators compare drawable constant states,
     * which match when a background comes from the same drawable resource, and btn_start must show
     * only on page 4.
     */
    private static void assertPage(GuideActivity guide, int page) {
        for (int i = 0; i < 4; i++) {
            assertEquals("page " + (i + 1), i + 1 == page, shown(guide, PAGES[i]));
            int indicator = i + 1 == page ? R.drawable.bg_guide_page_indicator_active : R.drawable.bg_guide_page_indicator_inactive;
            assertSame(guide.getDrawable(indicator).getConstantState(), guide.findViewById(INDICATORS[i]).getBackground().getConstantState());
        }
        assertEquals(page == 4, shown(guide, R.id.btn_start));
    }

    @Test
    public void closeAndStartReturnToTheScreenThatOpenedTheGuide() {
        tap(smart(), R.id.btn_settings);
        assertEquals(GuideActivity.class.getName(), started());
        // The guide is built afresh rather than from the recorded intent, so where it returns is
        // carried by state outside the intent, such as GuideActivity.previous_activity, which
        // NormalMode_Activity sets.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        tap(guide, R.id.btn_close_guide);
        assertEquals(MainActivity.class.getName(), started());

        tap(Robolectric.buildActivity(NormalMode_Activity.class).setup().get(), R.id.btn_settings);
        assertEquals(GuideActivity.class.getName(), started());
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Start, then close on the same guide, both lead to the normal screen.
        tap(guide, R.id.btn_start);
        assertEquals(NormalMode_Activity.class.getName(), started());
        tap(guide, R.id.btn_close_guide);
        assertEquals(NormalMode_Activity.class.getName(), started());
    }
}
