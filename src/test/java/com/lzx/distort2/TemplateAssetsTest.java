/*
 * Checks that face templates and background images load from the app's assets. Each template test
 * clears the static FaceTemplate.bInited before calling LoadTemplateFromAsset, so the load starts
 * from the unloaded state. The failure test swaps in a context whose assets come from a hand-built
 * package, expecting an error dialog and a flag left unset so a later call can succeed.
 */
package com.lzx.distort2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TemplateAssetsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void templatesAreReadFromTheGifAsset() {
		FaceTemplate.bInited = false;
		assertTrue(FaceTemplate.LoadTemplateFromAsset(Robolectric.setupActivity(Activity.class)));
		Frame[] blush = FaceTemplate.getFrame(2);
		assertEquals(3, blush.length);
		// Both checks pin "roundeye" to index 6, so reordering Distort's effect names breaks this
		// test.
		assertEquals(Distort.GetIndex("roundeye"), blush[0].DistortEffects);
		assertEquals(6, blush[0].DistortEffects);
		assertEquals(80, blush[1].DistortParam);
		assertEquals("blush", blush[2].Bkgd);
		// Template 2 has three frames: frame 1 carries parameter 80, and frame 2 draws the "blush"
		// background at transparency 128.
		assertEquals(128, blush[2].BkgdTransparency);
		assertEquals(1, FaceTemplate.getFrame(0)[0].DistortEffects);
	}

	@Test
	public void badTemplateCountShowsFailureDialogAndRetriesLater() throws Exception {
		// A one-entry package whose assets/gif file holds the word "three" instead of a number.
		File apk = new File(dir.getRoot(), "bad.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/gif"));
			zip.write("three\n".getBytes("GBK"));
		}
		// AssetManager is built reflectively and given the package through addAssetPath.
		AssetManager badAssets = AssetManager.class.getDeclaredConstructor().newInstance();
		ReflectionHelpers.callInstanceMethod(badAssets, "addAssetPath",
				ClassParameter.from(String.class, apk.getPath()));
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Only getAssets is overridden, so the loader reads the bad asset while the dialog still
		// uses the activity.
		ContextWrapper context = new ContextWrapper(activity) {
			@Override
			public AssetManager getAssets() {
				return badAssets;
			}
		};
		FaceTemplate.bInited = false;
		assertFalse(FaceTemplate.LoadTemplateFromAsset(context));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("加载表情失败", shadowOf(dialog).getTitle().toString());
		// A failed load leaves bInited false, so the next call with the real assets loads again
		// and returns true.
		assertFalse(FaceTemplate.bInited);
		assertTrue(FaceTemplate.LoadTemplateFromAsset(activity));
	}

	@Test
	public void backgroundIsFoundByItsNameWithoutExtension() {
		BackGroundEffect.LoadBkgd(Robolectric.setupActivity(Activity.class));
		// Backgrounds are keyed by file name without its extension: "blush" finds a 64-pixel-wide
		// bitmap, while "blush.png" and the unknown "none" give null.
		assertNotNull(BackGroundEffect.getBkgd("blush"));
		assertEquals(64, BackGroundEffect.getBkgd("blush").getWidth());
		assertNull(BackGroundEffect.getBkgd("blush.png"));
		assertNull(BackGroundEffect.getBkgd("none"));
	}
}
