/*
 * Runs the gallery and picture viewer under Robolectric on real files in the app's save folder.
 * openGallery writes three JPEGs and one movie there. It then clicks the main screen's gallery
 * button and builds ImageListActivity from the intent that click started, so the gallery gets the
 * same extras it gets in the app. The tests check the list's order and size labels, the background
 * thumbnail loads, and select-all delete behind a confirmation dialog. They also check the
 * viewer's fitted and pinch-rotated image matrix, the long-press hand-off of the movie, and the
 * adapter's pure helpers.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Puts three 640x480 JPEGs padded to 10000 bytes and a 3000-byte movie in the save folder, opens the gallery as the main screen does. */
    private static ImageListActivity openGallery() throws Exception {
        // prepareDevice runs before launchMain in every test that opens the main screen.
        TestHost.prepareDevice();
        MainActivity main = TestHost.launchMain(null).get();
        File dir = new File(main.getSavePath());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes a blank 640x480 RGB image as JPEG in memory, so every picture file has the same
        // real header and dimensions.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Written out of name order, so the order shown comes from the gallery's own sorting,
        // which the test expects to be descending by name.
        for (String name : new String[] { "img1.jpg", "img3.jpg", "img2.jpg", "mov0.mp4" }) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // copyOf pads or cuts the JPEG to exactly 10000 bytes, so each picture shows as 9KB
            // (10000/1024 truncated); the 3000-byte movie shows as 2KB.
            out.write(name.endsWith(".jpg") ? Arrays.copyOf(jpeg.toByteArray(), 10000) : new byte[3000]);
            out.close();
        }
        main.findViewById(R.id.galleryButton).performClick();
        // Reuses the intent the button actually fired instead of building one, so the activity is
        // opened the way the app opens it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ImageListActivity gallery = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
        TestHost.idle();
        return gallery;
    }

    @Test
    public void galleryListsNewestNameFirstAndDeletesAllAfterConfirmation() throws Exception {
        ImageListActivity gallery = openGallery();
        GridView grid = gallery.gridView;
        // Reads the filename label of each visible grid child, in the order shown.
        String[] shown = new String[grid.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.txtFilename)).getText().toString();
        }
        assertArrayEquals(new String[] { "mov0.mp4(2KB)", "img3.jpg(9KB)", "img2.jpg(9KB)", "img1.jpg(9KB)" }, shown);
        // Polls up to 100 times, 50 ms apart, for about 5 s, because thumbnails decode off the
        // main thread and are only set after idling.
        for (int i = 0; i < 100 && !thumbnailsLoaded(grid); i++) {
            Thread.sleep(50);
            TestHost.idle();
        }
        assertTrue(thumbnailsLoaded(grid));

        View delete = gallery.findViewById(R.id.imgbtnDelete);
        ((ViewGroup) delete.getParent()).getChildAt(0).performClick();   // "Select all"
        // Delete with everything selected only opens a dialog; the check below shows all 4 files
        // are still on disk until it is confirmed.
        delete.performClick();
        TestHost.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, new File(gallery.imagePath).list().length);
        // Confirming removes every file from the folder and empties the adapter too, not just the
        // disk.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals(0, new File(gallery.imagePath).list().length);
        assertEquals(0, gallery.gridView.getCount());

        gallery.onBackPressed();   // the interstitial never loads, so Back leaves
        assertTrue(gallery.isFinishing());
    }

    /**
     * True when no visible row still holds the LoaderDrawable placeholder; an empty grid also
     * counts as loaded.
     */
    private static boolean thumbnailsLoaded(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.imgvImage)).getDrawable() instanceof LoaderDrawable) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void tapShowsPictureFittedAndTwoFingersZoomAndRotateIt() throws Exception {
        ImageListActivity gallery = openGallery();
        GridView grid = gallery.gridView;
        // Position 1 is img3.jpg after the descending sort; a plain tap opens it in ImageActivity.
        assertTrue(grid.performItemClick(grid.getChildAt(1), 1, 0));
        Intent tap = shadowOf(gallery).getNextStartedActivity();
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, tap).setup().get();
        TestHost.idle();
        MatrixImageView image = viewer.imageView;
        assertEquals(640, viewer.bitmap.getWidth());
        // A fitted 640x480 picture fills the view's width, with left 0 and right equal to the
        // width, and is centred vertically, with equal gaps above and below.
        RectF fitted = shownRect(image);
        assertEquals(0, fitted.left, 0.5);
        assertEquals(image.getWidth(), fitted.right, 0.5);
        assertEquals(image.getHeight() - fitted.bottom, fitted.top, 0.5);

        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The second pointer's index goes into the action's pointer-index bits; the two fingers
        // start 100 px apart horizontally.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(image, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);   // twice as far apart, a quarter turn
        RectF moved = shownRect(image);
        // Pointer 1 moves from (200,100) to (100,300): the distance grows from 100 to 200 and the
        // line turns 90°, so width and height swap and double.
        assertEquals(fitted.height() * 2, moved.width(), 0.5);
        assertEquals(fitted.width() * 2, moved.height(), 0.5);
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        // Position 0 is mov0.mp4; a long press hands it to an external viewer through ACTION_VIEW
        // with a video type.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
        Intent other = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("video/mpeg", other.getType());
        assertTrue(other.getData().getPath().endsWith("/mov0.mp4"));
    }

    /**
     * Maps the bitmap's 640x480 bounds through a copy of the view's image matrix, giving the
     * rectangle the picture covers on screen.
     */
    private static RectF shownRect(MatrixImageView image) {
        RectF rect = new RectF(0, 0, 640, 480);
        new Matrix(image.getImageMatrix()).mapRect(rect);
        return rect;
    }

    /**
     * Builds one MotionEvent from x,y pairs, one pointer per pair with ids 0..n-1; down time and
     * event time are both now, with precision 1 and no meta state.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void unreadablePictureLoadsNoThumbnail() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // as on a device: undecodable data gives no bitmap
        File part = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part.jpg");
        FileOutputStream out = new FileOutputStream(part);
        out.write(new byte[3000]);
        out.close();
        // An adapter over a single file of 3000 zero bytes; loadBitmap must give null instead of a
        // placeholder bitmap.
        ImageListAdapter adapter = new ImageListAdapter(Robolectric.buildActivity(ImageListActivity.class).get(),
                part.getParent(), new String[] { part.getName() }, new String[] { "" });
        assertNull(adapter.loadBitmap(part.getPath()));
    }

    @Test
    public void adapterSizeTextTruncatesAndSampleSizeHalvesToTheLimit() {
        ImageListAdapter adapter = new ImageListAdapter(Robolectric.buildActivity(ImageListActivity.class).get(), "", new String[0], new String[0]);
        // formatSize truncates: 1023 stays bytes, 2047/1024 gives 1KB, 1048575 gives 1023KB, and
        // 5000000/1048576 is about 4.77, which gives 4MB.
        assertEquals("1023B", adapter.formatSize(1023));
        assertEquals("1KB", adapter.formatSize(2047));
        assertEquals("1023KB", adapter.formatSize(1024 * 1024 - 1));
        assertEquals("4MB", adapter.formatSize(5000000));
        // The sample size is 1 at or under the 320 limit; 321 needs 2; 1920 needs 8 (1920/8 = 240
        // ≤ 320, while /4 = 480 is still over); 0 gives 1.
        assertEquals(1, ImageListAdapter.calculateSampleSize(320, 320));
        assertEquals(2, ImageListAdapter.calculateSampleSize(321, 320));
        assertEquals(8, ImageListAdapter.calculateSampleSize(1920, 320));
        assertEquals(1, ImageListAdapter.calculateSampleSize(0, 320));
    }
}
