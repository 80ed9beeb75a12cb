/*
 * Runs LoadingActivity under Robolectric with external storage reported as mounted and the album
 * path inside a JUnit temporary folder, then checks its view tree and what two of its buttons do.
 * The method marked @Before runs ahead of each test, so every activity is built against a fresh,
 * empty folder. Both tests reach views by child index: the content root's child 1 is the button
 * layout and child 2 the banner, so reordering the layout breaks them.
 */
package com.lzx.distort2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.File;

import net.youmi.android.banner.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	@Before
	public void mountStorage() {
		// Set before any activity is built, so the activity sees mounted storage while it is
		// created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// imgPath is static and keeps this value after the test ends.
		LoadingActivity.imgPath = storage.getRoot() + "/album/";
	}

	@Test
	public void mainScreenShowsTitleFourButtonsAndBanner() {
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		assertTrue(new File(LoadingActivity.imgPath).isDirectory());
		FrameLayout frame = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		RelativeLayout layout = (RelativeLayout) frame.getChildAt(1);
		assertTrue(frame.getChildAt(2) instanceof AdView);
		// Five children: child 0 first, then four ImageButtons; the loop compares each with the
		// one before, e.g. i=1 needs button 1's top below child 0's top, so all five stack
		// downward.
		assertEquals(5, layout.getChildCount());
		for (int i = 1; i < 5; i++) {
			ImageButton button = (ImageButton) layout.getChildAt(i);
			assertTrue(button.getTop() > layout.getChildAt(i - 1).getTop());
		}
		// the templates were loaded from the assets
		assertEquals(3, FaceTemplate.getFrame(2).length);
	}

	@Test
	public void albumOpensBrowserAndMoreAppsOpensOffersWall() {
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		RelativeLayout layout = (RelativeLayout) ((FrameLayout) ((FrameLayout) activity
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// Child 3 is expected to start BrowserActivity; Robolectric records the intent instead of
		// launching it.
		layout.getChildAt(3).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
		// With the stubbed OffersManager, the offers wall is an AlertDialog, which
		// ShadowAlertDialog tracks.
		layout.getChildAt(4).performClick();
		AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(wall);
		assertTrue(wall.isShowing());
	}
}
