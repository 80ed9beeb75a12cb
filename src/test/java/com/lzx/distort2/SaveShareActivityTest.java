/*
 * Checks that SaveShareActivity's first button copies the file named by the "filename" extra into
 * the album, keeping its bytes and giving it a numeric .gif name. Storage is mounted and the
 * static LoadingActivity.imgPath points at an empty temporary album before the activity is built.
 */
package com.lzx.distort2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveShareActivityTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	@Test
	public void saveCopiesTheFileIntoTheAlbumUnderANewName() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File album = storage.newFolder("album");
		LoadingActivity.imgPath = album + "/";
		File gif = storage.newFile("made.gif");
		// A GIF89a header plus three arbitrary bytes, so the final byte comparison catches a
		// truncated or re-encoded copy.
		byte[] bytes = { 'G', 'I', 'F', '8', '9', 'a', 1, 2, 3 };
		Files.write(gif.toPath(), bytes);

		Intent intent = new Intent().putExtra("filename", gif.getPath());
		SaveShareActivity activity = Robolectric.buildActivity(SaveShareActivity.class, intent).setup().get();
		RelativeLayout buttons = (RelativeLayout) ((FrameLayout) ((FrameLayout) activity
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		buttons.getChildAt(0).performClick();

		File[] saved = album.listFiles();
		// The album starts empty, so exactly one entry means one copy; "12345.gif" matches the
		// pattern, while the source name "made.gif" would not.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d+\\.gif"));
		assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));
	}
}
