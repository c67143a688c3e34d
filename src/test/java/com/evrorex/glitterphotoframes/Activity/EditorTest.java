/*
 * Drives the editor activities under Robolectric with native graphics, so bitmaps are really
 * decoded and drawn and pixel colours can be compared. Each test builds its activity through the
 * full lifecycle and clicks views directly. Results of started activities are fed back through the
 * activity's shadow. The helpers below idle the main looper, send touches, serve a generated PNG
 * through the content resolver and capture the matrix the photo view draws with. Several checks
 * read static fields of PortraitActivity and AppSettings.
 */
package com.evrorex.glitterphotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.glitterphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import utils.AppSettings;
import utils.StickerView;

// The editor, started as the app starts it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Test
    public void aGalleryTapOpensTheEditorOfItsTypeOnThatFrame() throws Exception {
        FramesActivity gallery = Robolectric.buildActivity(FramesActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.framesList);
        // Positions 3, 14 and 27 fall in the landscape block (0-9), the square block (10-19) and
        // the third block of frameImages, so each tap should open a different editor class.
        Object[][] taps = {{3, LandscapeActivity.class}, {14, SquareActivity.class}, {27, PortraitActivity.class}};
        for (Object[] tap : taps) {
            int position = (int) tap[0];
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // so the test scrolls and idles before it clicks.
            list.scrollToPosition(position);
            idle();
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent intent = shadowOf(gallery).getNextStartedActivity();
            assertEquals(((Class<?>) tap[1]).getName(), intent.getComponent().getClassName());
            PortraitActivity editor = (PortraitActivity) Robolectric.buildActivity(
                    ((Class<?>) tap[1]).asSubclass(Activity.class), intent).setup().get();
            // The editor is built from the very intent the gallery sent. Its panel's first item
            // should be the start of the tapped frame's block of ten; for example, position 27
            // gives 27 - 7 = 20.
            assertShows(editor.backgroundImage, AppSettings.frameImages[position]);
            // Its frame panel lists the frames of its own shape.
            assertEquals(AppSettings.frameImages[position - position % 10],
                    editor.frameItems.get(0).getImage());
        }
    }

    @Test
    public void theFrameButtonTogglesThePanelWhoseFramesGoOnTheCanvas() throws Exception {
        // With position 20 selected, panel item 1 is expected to put frameImages[21] on the
        // canvas.
        AppSettings.selectedPosition = 20;
        PortraitActivity editor = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        editor.frameButton.performClick();
        assertEquals(View.VISIBLE, PortraitActivity.framePanel.getVisibility());
        idle();
        editor.frameRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.GONE, PortraitActivity.framePanel.getVisibility());
        assertShows(editor.backgroundImage, AppSettings.frameImages[21]);

        // Opening and then closing the panel checks that the button toggles it rather than only
        // opening it.
        editor.frameButton.performClick();
        editor.frameButton.performClick();
        assertEquals(View.GONE, PortraitActivity.framePanel.getVisibility());
    }

    @Test
    public void aStickerGoesOnTheCanvasIsDraggedAndLosesItsOutline() {
        PortraitActivity editor = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        editor.stickerButton.performClick();
        assertEquals(View.VISIBLE, PortraitActivity.stickerPanel.getVisibility());
        idle();
        editor.stickerRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.GONE, PortraitActivity.stickerPanel.getVisibility());
        StickerView sticker = lastSticker();
        idle();
        // The added sticker is half the screen wide, which layout sets once the looper is idled.
        assertEquals(PortraitActivity.screenWidth / 2, sticker.getWidth());

        // The move is 50 by 60 in raw coordinates, well past the touch slop. The sticker starts at
        // X and Y 0, so it ends at 50, 60 and stays selected.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 70);
        touch(sticker, MotionEvent.ACTION_UP, 60, 70);
        assertEquals(50f, sticker.getX(), 0.01);
        assertEquals(60f, sticker.getY(), 0.01);
        assertTrue(sticker.isSelected());
        // hideOverlays clears the outline of the canvas's stickers.
        PortraitActivity.hideOverlays();
        assertFalse(sticker.isSelected());

        // A tap selects it, and its click clears every outline.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(sticker.isSelected());
        // A down and up with no move makes StickerView call performClick.
        touch(sticker, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(sticker.isSelected());
    }

    @Test
    public void aGalleryPhotoLandsSubSampledAndMovesAndRecentres() {
        PortraitActivity editor = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        IntentForResult ask = choose(editor, R.id.gallery_button); // asks for the permissions
        String[] asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
        // Every permission the editor asked for is answered as denied, and the editor should
        // report this with a toast.
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, refused));
        assertEquals("Permissions denied", ShadowToast.getTextOfLatestToast());

        // Granting only media access is enough for the gallery choice to go straight to
        // ACTION_PICK.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES); // no camera
        IntentForResult pick = choose(editor, R.id.gallery_button);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A result intent without a data Uri counts as nothing picked.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("No image selected", ShadowToast.getTextOfLatestToast());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        servePng(uri);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The matrix captured right after loading is the baseline for the move and recentre
        // checks.
        float[] loaded = drawnPhoto(editor);

        // A one-finger drag of 30 by 20 shifts the top photo's offset, so only the translation
        // changes, by exactly that much.
        touch(editor.photoView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(editor.photoView, MotionEvent.ACTION_MOVE, 130, 120);
        touch(editor.photoView, MotionEvent.ACTION_UP, 130, 120);
        float[] moved = drawnPhoto(editor);
        assertEquals(loaded[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(loaded[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01);

        // The DPAD_CENTER key brings the photo back to its loaded position, which
        // PhotoSortrView.handleCenterKey does by zeroing the offsets.
        editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        float[] centred = drawnPhoto(editor);
        assertEquals(loaded[Matrix.MTRANS_X], centred[Matrix.MTRANS_X], 0.01);
    }

    @Test
    public void aCameraPhotoIsDecodedFromItsOutputUri() {
        grantPermissions();
        PortraitActivity editor = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        IntentForResult capture = choose(editor, R.id.camera_button);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent carries the editor's own output Uri. The PNG is served there and the
        // result has no data, so the photo must be read from that Uri.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        servePng(output);
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // drawnPhoto itself asserts that the sub-sampled 200 px bitmap was drawn.
        drawnPhoto(editor);
    }

    @Test
    public void typedTextComesBackAsAStickerInItsColourAndEmptyTextAddsNone() {
        PortraitActivity editor = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        TextActivity text = openText(editor);
        ((EditText) text.findViewById(R.id.text_input)).setText("Hi");
        ((RadioGroup) text.findViewById(R.id.text_colors)).getChildAt(1).performClick();
        // Done parses the checked button's tag into AppSettings.textColor. Child 1 is expected to
        // carry #D81B60, the colour searched for in the drawn sticker below.
        text.findViewById(R.id.text_done).performClick();
        returnText(editor, text);
        StickerView sticker = lastSticker();
        idle();
        // The sticker is drawn into an offscreen bitmap, and one pixel matching the colour exactly
        // is enough.
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == Color.parseColor("#D81B60")));

        int children = PortraitActivity.canvas.getChildCount();
        text = openText(editor);
        // Back makes TextActivity return an empty "TADA" text with RESULT_CANCELED, and the
        // unchanged child count shows that no sticker was added.
        text.onBackPressed();
        returnText(editor, text);
        assertEquals(children, PortraitActivity.canvas.getChildCount());
    }

    // One test for save and share: FileProvider keeps its roots for the whole run, and each test has its own folder.
    @Test
    public void saveWritesTheCanvasAsAJpegOnlineAndOfflineAndShareSendsIt() throws Exception {
        Intent saved = null;
        for (boolean online : new boolean[]{true, false}) {
            // The second pass removes the active network, so AppSettings.canShowAds is false and
            // saving must still reach the share screen.
            if (!online) {
                shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            PortraitActivity editor = Robolectric.buildActivity(PortraitActivity.class).setup().get();
            idle();
            editor.saveButton.performClick();
            saved = shadowOf(editor).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), saved.getComponent().getClassName());
            // The file is found in the app's SavedImages folder by the last path segment of the
            // Uri handed to ShareActivity.
            File image = new File(editor.getExternalFilesDir("SavedImages"),
                    Uri.parse(saved.getStringExtra("imageUri")).getLastPathSegment());
            byte[] jpeg = Files.readAllBytes(image.toPath());
            Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // The JPEG matching the canvas in both dimensions shows that the whole canvas is
            // written at 1:1.
            assertEquals(PortraitActivity.canvas.getWidth(), picture.getWidth());
            assertEquals(PortraitActivity.canvas.getHeight(), picture.getHeight());
        }

        // ShareActivity is built from the intent of the offline pass, the last one kept in saved.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, saved).setup().get();
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(saved.getStringExtra("imageUri"), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private static void idle() {
        // Runs what is queued on the main looper, such as layout passes and posted work, so later
        // lookups see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Glide decodes on its own threads: waits until the view shows the frame's colour.
    private static void assertShows(View view, int frame) throws InterruptedException {
        // One colour is compared: pixel (0, 0) of the decoded frame resource against pixel (2, 2)
        // of the view as drawn.
        int expected = BitmapFactory.decodeResource(view.getResources(), frame).getPixel(0, 0);
        // Up to 100 tries 30 ms apart, about three seconds, before the test fails.
        for (int i = 0; i < 100; i++) {
            idle();
            Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            if (drawn.getPixel(2, 2) == expected) {
                return;
            }
            Thread.sleep(30);
        }
        fail("the frame is not shown");
    }

    private static StickerView lastSticker() {
        // Each new sticker goes on top, so the newest is the last child of the canvas.
        return (StickerView) PortraitActivity.canvas.getChildAt(PortraitActivity.canvas.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. Only the action and the point matter to
        // the views tested.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static IntentForResult choose(PortraitActivity editor, int choice) {
        // The pick button opens a dialog, and clicking one of its choices starts an activity for
        // result, which is returned for answering.
        editor.pickPhotoButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    // A 400 x 400 PNG, which the editor sub-samples to 200 x 200 for a 320 px wide screen.
    private static void servePng(Uri uri) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A supplier is registered rather than a single stream, so each open of the Uri reads the
        // same bytes from the start.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
    }

    // Draws the photo view and gives the matrix of its photo, which is the served PNG sub-sampled.
    private static float[] drawnPhoto(PortraitActivity editor) {
        float[] values = new float[9];
        // This Canvas subclass intercepts drawBitmap and draws nothing. It checks each bitmap's
        // width and keeps the matrix values of the last one drawn.
        editor.photoView.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                assertEquals(200, bitmap.getWidth());
                matrix.getValues(values);
            }
        });
        // The values start at zero, so a positive x scale proves that drawBitmap was called.
        assertTrue(values[Matrix.MSCALE_X] > 0);
        return values;
    }

    private static TextActivity openText(PortraitActivity editor) {
        editor.textButton.performClick();
        IntentForResult forText = shadowOf(editor).getNextStartedActivityForResult();
        // The editor asks for text under request code 11.
        assertEquals(11, forText.requestCode);
        return Robolectric.buildActivity(TextActivity.class, forText.intent).setup().get();
    }

    private static void returnText(PortraitActivity editor, TextActivity text) {
        // The result code and intent are copied from what TextActivity set, so both the Done and
        // the Back results are delivered as they were made.
        shadowOf(editor).receiveResult(new Intent(editor, TextActivity.class),
                shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
    }
}
