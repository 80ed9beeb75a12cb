/*
 * Drives the album browser under Robolectric against a temporary album folder that each test fills
 * first: a blue 40x30 PNG, a two-frame GIF written with AnimatedGifEncoder, a three-byte
 * broken.jpg and a text file. The tests expect the text file to be left out of the list, the PNG
 * to show as a still bitmap, the GIF to play with both frames and the broken JPEG to show the
 * delete drawable. Other tests delete through the menu grid, delete while thumbnails are still
 * loading, and start with storage not mounted.
 */
package com.lzx.distort2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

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
public class BrowserActivityTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	private File album;

	@Before
	public void fillAlbum() throws Exception {
		// Every test starts from mounted storage; the unmounted test overrides this after setup
		// and before it builds its activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		album = storage.newFolder("album");
		// imgPath is static and ends in a slash, so it has to be set before any activity is built
		// for the browser to look in this folder.
		LoadingActivity.imgPath = album + "/";
		Bitmap still = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		still.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(album, "still.png"))) {
			still.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(album + "/face.gif");
		encoder.addFrame(still);
		encoder.addFrame(still);
		encoder.finish();
		// Three bytes that no image decoder can read, so the file is listed as a picture but never
		// loads; the thumbnail test expects its loaded flag to stay 0.
		Files.write(new File(album, "broken.jpg").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(album, "notes.txt").toPath(), new byte[] { 1 });
	}

	private static BrowserActivity browse() throws InterruptedException {
		BrowserActivity activity = Robolectric.setupActivity(BrowserActivity.class);
		// Polls for up to 500 x 20 ms = 10 s until the loaded flags add up to 2, which is the PNG
		// plus the GIF, because broken.jpg never loads. Idling the main looper afterwards runs the
		// UI work the loader posted.
		for (int i = 0; i < 500 && activity.mbLoaded.stream().mapToInt(Integer::intValue).sum() < 2; i++)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Finds a file's position by name, so the tests do not depend on the order the browser lists
	 * files in.
	 */
	private static int position(BrowserActivity activity, String name) {
		for (int i = 0; i < activity.mFileList.size(); i++)
			if (activity.mFileList.get(i).getName().equals(name))
				return i;
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void listsPicturesAndShowsStillGifOrPlaceholder() throws Exception {
		BrowserActivity activity = browse();
		// Three entries, not four: notes.txt must be left out.
		assertEquals(3, activity.mFileList.size());
		assertEquals(3, activity.gallery.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertNotNull(activity.gallery.getAdapter().getView(i, null, activity.gallery));

		activity.gallery.performItemClick(null, position(activity, "still.png"), 0);
		assertFalse(activity.gameView.IsShowingGif());
		Bitmap shown = ((BitmapDrawable) activity.gameView.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(Color.BLUE, shown.getPixel(5, 5));

		activity.gallery.performItemClick(null, position(activity, "face.gif"), 0);
		assertTrue(activity.gameView.IsShowingGif());
		assertEquals(2, activity.gameView.mGifFrame.size());

		activity.gallery.performItemClick(null, position(activity, "broken.jpg"), 0);
		assertFalse(activity.gameView.IsShowingGif());
		// The placeholder is checked by the drawable's resource id, because the bitmap itself
		// cannot be compared.
		assertEquals(R.drawable.delete, shadowOf(activity.gameView.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deleteRemovesTheShownFileAndStopsItsGif() throws Exception {
		BrowserActivity activity = browse();
		activity.gallery.performItemClick(null, position(activity, "face.gif"), 0);
		assertTrue(activity.gameView.IsShowingGif());
		// The menu grid is the third child of the layout that holds the gallery, and its cell 0 is
		// tapped as the delete entry.
		LinearLayout layout = (LinearLayout) activity.gallery.getParent();
		((GridView) layout.getChildAt(2)).performItemClick(null, 0, 0);
		assertFalse(new File(album, "face.gif").exists());
		assertEquals(2, activity.mFileList.size());
		assertEquals(2, activity.gallery.getAdapter().getCount());
		assertNull(activity.gameView.getDrawable());
		assertFalse(activity.gameView.IsShowingGif());
		assertTrue(new File(album, "still.png").exists());
	}

	@Test
	public void deleteWhileThumbnailsLoadKeepsEachWithItsFile() throws Exception {
		// Twelve 1200x1200 PNGs slow the loader down enough for the deletes below to happen while
		// it is still running.
		for (int k = 0; k < 12; k++) {
			Bitmap big = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
			big.eraseColor(Color.rgb(20 * k, 255 - 20 * k, 0));
			try (FileOutputStream out = new FileOutputStream(new File(album, "big" + k + ".png"))) {
				big.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).create().get();
		GridView menu = (GridView) ((LinearLayout) activity.gallery.getParent()).getChildAt(2);
		// Each select-and-delete pair is made while holding mFileList's monitor, so that both
		// clicks run against the same state of the list.
		synchronized (activity.mFileList) {
			// Taken before the loader reaches the last file.
			activity.gallery.performItemClick(null, activity.mFileList.size() - 1, 0);
			menu.performItemClick(null, 0, 0);
		}
		// Waits up to about 500 ms for the first thumbnail before making the second deletion.
		for (int i = 0; i < 500 && activity.mBmps.isEmpty(); i++)
			Thread.sleep(1);
		synchronized (activity.mFileList) {
			activity.gallery.performItemClick(null, 0, 0);
			menu.performItemClick(null, 0, 0);
		}
		for (int i = 0; i < 500 && activity.mBmps.size() < activity.mFileList.size(); i++)
			Thread.sleep(20);
		// There are 15 files (12 big, still, face, broken), and two deletions leave 13.
		assertEquals(13, activity.mFileList.size());
		assertEquals(13, activity.mbLoaded.size());
		assertEquals(13, activity.mBmps.size());
		for (int i = 0; i < 13; i++) {
			File file = activity.mFileList.get(i);
			// Every flag is 1 except broken.jpg's, and each PNG thumbnail's pixel (1,1) must equal
			// pixel (0,0) of its source. With one colour per file, this shows the thumbnails
			// stayed paired with their files after the deletions shifted positions.
			assertEquals(file.getName().equals("broken.jpg") ? 0 : 1, (int) activity.mbLoaded.get(i));
			if (file.getName().endsWith(".png"))
				assertEquals(BitmapFactory.decodeStream(new FileInputStream(file)).getPixel(0, 0),
						activity.mBmps.get(i).getPixel(1, 1));
		}
	}

	@Test
	public void storageNotMountedShowsDialogAndNoFiles() {
		// Replaces the mounted state set in setup, before the activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		BrowserActivity activity = Robolectric.setupActivity(BrowserActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请插入SD卡", shadowOf(dialog).getTitle().toString());
		assertEquals(0, activity.mFileList.size());
	}
}
