package com.evrorex.glitterphotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos under the frame. Each is loaded fitted within the size it is given and centred; one
 * finger drags the top photo and two fingers scale it.
 */
public class PhotoSortrView extends View {
    private final List<Photo> photos = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private float lastX, lastY;

    /**
     * loadedScale is the fit-within scale from loading; scale changes with pinches, and
     * handleCenterKey restores it.
     */
    private static class Photo {
        final Bitmap bitmap;
        final float loadedScale;
        float scale;
        // Offset of the photo's centre from the view's centre.
        float offsetX, offsetY;

        Photo(Bitmap bitmap, float loadedScale) {
            this.bitmap = bitmap;
            this.loadedScale = scale = loadedScale;
        }
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // A pinch with no photos is still consumed but changes nothing.
                        if (!photos.isEmpty()) {
                            top().scale *= detector.getScaleFactor();
                            invalidate();
                        }
                        return true;
                    }
                });
    }

    public void loadImage(Context context, Bitmap bitmap, int width, int height) {
        // Keeps the aspect ratio: a 200 x 200 bitmap in a 320 x 480 box gives min(1.6, 2.4) = 1.6.
        photos.add(new Photo(bitmap, Math.min((float) width / bitmap.getWidth(),
                (float) height / bitmap.getHeight())));
        invalidate();
    }

    public void clearImages() {
        photos.clear();
        invalidate();
    }

    // Puts the top photo back in the centre at the size it was loaded at.
    public void handleCenterKey() {
        if (!photos.isEmpty()) {
            Photo photo = top();
            photo.offsetX = photo.offsetY = 0;
            photo.scale = photo.loadedScale;
            invalidate();
        }
    }

    private Photo top() {
        // The last photo added is on top: it is drawn last and is the only one gestures move.
        return photos.get(photos.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Photo photo : photos) {
            // The order matters: centre the bitmap on the origin, scale about that centre, then
            // move it to the view's centre plus the offset.
            matrix.setTranslate(-photo.bitmap.getWidth() / 2f, -photo.bitmap.getHeight() / 2f);
            matrix.postScale(photo.scale, photo.scale);
            matrix.postTranslate(getWidth() / 2f + photo.offsetX, getHeight() / 2f + photo.offsetY);
            canvas.drawBitmap(photo.bitmap, matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, so two fingers scale while the drag below ignores
        // them.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only single-pointer moves drag, so a pinch does not also shift the photo.
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !photos.isEmpty()) {
            top().offsetX += event.getX() - lastX;
            top().offsetY += event.getY() - lastY;
            invalidate();
        }
        // After a finger lifts, the one that stays goes on from where it is.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // Updated on every event, DOWN included, so the first MOVE measures from the touch point.
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }
}
