/*
 * Runs the whole editing path under Robolectric. LoadingActivity's Open or Take picture button
 * starts a request, the test answers it with a drawn face under the "data" extra, and the intent
 * that follows opens EditImageActivity. Picking a template in the editor's Gallery shows a
 * progress dialog until a GIF plays in the GameView, and Save must then write one GIF to the album
 * folder. Other tests cover a face without eyes, saving before picking a template, and Back
 * deleting the temporary GIF. The helpers reach widgets by child position, so they must follow any
 * layout change.
 */
package com.lzx.distort2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	private LoadingActivity loading;
	private IntentForResult request;

	@Before
	public void startApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoadingActivity.imgPath = storage.getRoot() + "/album/";
		loading = Robolectric.setupActivity(LoadingActivity.class);
	}

	/** A drawn face: skin oval, two dark eyes and a red mouth on white. */
	static Bitmap facePhoto(boolean eyes) {
		// White 190x190 canvas with a 100x140 skin oval, a red mouth bar, and optionally two black
		// eyes of radius 8 whose centres are 40 pixels apart at height 85.
		Bitmap photo = Bitmap.createBitmap(190, 190, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.rgb(240, 200, 160));
		canvas.drawOval(new RectF(45, 30, 145, 170), paint);
		paint.setColor(Color.rgb(200, 60, 60));
		canvas.drawRect(80, 130, 110, 140, paint);
		if (eyes) {
			paint.setColor(Color.BLACK);
			canvas.drawCircle(75, 85, 8, paint);
			canvas.drawCircle(115, 85, 8, paint);
		}
		return photo;
	}

	/** Taps Open (1) or Take picture (2) and answers the request with a photo. */
	private Intent pickPhoto(int button, boolean eyes) {
		// The content view's first child holds the photo area and, as its second child, the button
		// layout, where index 1 is Open and 2 is Take picture.
		RelativeLayout buttons = (RelativeLayout) ((FrameLayout) ((FrameLayout) loading
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		buttons.getChildAt(button).performClick();
		request = shadowOf(loading).getNextStartedActivityForResult();
		// receiveResult delivers the answer to the loader's result handler as if the picker or
		// camera had returned a photo.
		shadowOf(loading).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", facePhoto(eyes)));
		// The next started activity is the editor intent that the loader sends after handling the
		// result.
		return shadowOf(loading).getNextStartedActivity();
	}

	private static LinearLayout screen(EditImageActivity activity) {
		// Child 0 of this layout is the GameView, and child 1 is a row holding the template
		// Gallery at 0 and the save button at 1.
		return (LinearLayout) ((FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
	}

	private static Button saveButton(EditImageActivity activity) {
		return (Button) ((LinearLayout) screen(activity).getChildAt(1)).getChildAt(1);
	}

	/** Picks a template and waits until the worker's GIF plays and the progress dialog is gone. */
	private static void pickTemplate(EditImageActivity activity, int position) throws InterruptedException {
		Gallery gallery = (Gallery) ((LinearLayout) screen(activity).getChildAt(1)).getChildAt(0);
		gallery.performItemClick(null, position, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		GameView view = (GameView) screen(activity).getChildAt(0);
		// Polls for up to 1200 x 50 ms = 60 s, idling the main looper each round so that the
		// worker's posted results reach the dialog and the view.
		for (int i = 0; i < 1200 && (progress.isShowing() || !view.IsShowingGif()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		assertTrue(view.IsShowingGif());
	}

	private static File[] tempGifs(Activity activity) {
		return activity.getFilesDir().listFiles((FileFilter) f -> f.getName().endsWith(".gif"));
	}

	@Test
	public void openPictureBuildsGifAndSavesItToAlbum() throws Exception {
		Intent edit = pickPhoto(1, true);
		assertEquals("android.intent.action.GET_CONTENT", request.intent.getAction());
		assertEquals(LoadingActivity.OpenPic, request.requestCode);
		// setup runs create, start and resume, so the face check happens before the test
		// continues.
		EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
		pickTemplate(activity, 2);
		saveButton(activity).performClick();

		// The album folder must hold exactly one file, the saved GIF. Template 2 gives three
		// 160x160 frames, and each frame must differ from the next.
		File[] saved = new File(LoadingActivity.imgPath).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".gif"));
		GifFrame gif = GifFrame.CreateGifImage(Files.readAllBytes(saved[0].toPath()));
		assertEquals(3, gif.size());
		int[][] pixels = new int[3][];
		for (int i = 0; i < 3; i++) {
			Bitmap frame = gif.getImage();
			assertEquals(160, frame.getWidth());
			pixels[i] = new int[160 * 160];
			frame.getPixels(pixels[i], 0, 160, 0, 0, 160, 160);
			gif.nextFrame();
		}
		assertFalse(Arrays.equals(pixels[0], pixels[1]));
		assertFalse(Arrays.equals(pixels[1], pixels[2]));
	}

	@Test
	public void takePictureOpensEditorWithThePhoto() {
		Intent edit = pickPhoto(2, true);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		assertEquals(LoadingActivity.OpenCamera, request.requestCode);
		assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
		// The photo reaches the editor as compressed bytes under "bitmap" and keeps its 190 pixel
		// width.
		byte[] jpeg = edit.getByteArrayExtra("bitmap");
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(190, photo.getWidth());
		EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void photoWithoutFaceShowsToastAndFinishes() {
		EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, pickPhoto(1, false))
				.setup().get();
		assertEquals("未检测到人脸，请重新选择图片/拍照", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveBeforePickAsksForATemplate() {
		EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, pickPhoto(1, true))
				.setup().get();
		saveButton(activity).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("请选择一个表情效果", shadowOf(dialog).getMessage().toString());
		// The album folder must exist but hold no files after the refused save.
		assertEquals(0, new File(LoadingActivity.imgPath).list().length);
	}

	@Test
	public void backDeletesTheTemporaryGif() throws Exception {
		EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, pickPhoto(1, true))
				.setup().get();
		pickTemplate(activity, 0);
		// The temporary GIF is looked for in the app's files directory, not in the album.
		assertEquals(1, tempGifs(activity).length);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, tempGifs(activity).length);
	}
}
