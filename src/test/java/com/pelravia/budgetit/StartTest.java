/*
 * Checks how the app starts and that its home screen is whole. On a fresh install OpeningScreen
 * stays on its first-run form, and that form is drawn to a PNG. With the "first" preference set,
 * it jumps to HomeControllerActivity and finishes. An empty amount creates nothing, and each of
 * home's six tabs selects its pager page and inflates its own list.
 */
package com.pelravia.budgetit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.pelravia.budgetit.Components.DateBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Also the README's start command: writes target/screenshots/first-run.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freshInstallShowsTheFirstRunForm() throws Exception {
        OpeningScreen open = App.start(OpeningScreen.class, new Intent());
        // No next activity means the first-run form stays on screen.
        assertNull(shadowOf(open).getNextStartedActivity());
        Spinner frequency = open.findViewById(R.id.aFrequency);
        assertEquals(5, frequency.getCount());
        assertTrue(open.findViewById(R.id.aStartDate) instanceof DateBox);
        // The start date box defaults to today.
        assertEquals(App.day(0), App.text(open, R.id.aStartDate));

        View root = open.getWindow().getDecorView();
        // The decor view is drawn into an ARGB bitmap; the pixels are real only under the NATIVE
        // graphics mode set on this test.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshots/first-run.png");
        // mkdirs creates target/screenshots if it is missing, so the write that follows can open
        // the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void secondLaunchGoesHome() {
        // A true "first" flag stands for an earlier run, which sends the opening screen straight
        // home.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("first", true).apply();
        OpeningScreen open = App.start(OpeningScreen.class, new Intent());
        assertEquals(HomeControllerActivity.class.getName(),
                shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertTrue(open.isFinishing());
    }

    @Test
    public void anEmptyAmountCreatesNoFirstAllowance() {
        OpeningScreen open = App.start(OpeningScreen.class, new Intent());
        App.type(open, R.id.aName, "Wage");
        // Only a name is typed, so creating is refused with "Invalid Amount" and nothing is
        // launched.
        App.press(open, App.CREATE);
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(open).getNextStartedActivity());
    }

    @Test
    public void homeOpensWithSixTabsAndEachTabInflates() {
        HomeControllerActivity home = App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(6, tabs.getTabCount());
        assertNotNull(home.home);
        ViewPager pager = home.findViewById(R.id.container);
        // Each tab position is matched to the one view its fragment must contain.
        int[] views = {R.id.Allowances, R.id.budgetList, R.id.RegularGifts, R.id.datachoices, R.id.helplist, R.id.currencySelect};
        for (int i = 0; i < 6; i++) {
            tabs.getTabAt(i).select();
            App.idle();
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem is used to reach the fragment the adapter holds at position i.
            Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertNotNull("tab " + i, tab.getView().findViewById(views[i]));
        }
    }
}
