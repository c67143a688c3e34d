/*
 * Shows one bitmap as a movable view of a fixed size, with the bitmap scaled to fit and centred
 * inside it. A down event selects the view and records the raw start point. Moves shift the view
 * only after the finger has gone farther than the system touch slop from that start. An up with no
 * drag calls performClick, so taps reach an ordinary click listener. Raw screen coordinates are
 * used because the view moves under the finger.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A sticker on the editor's canvas: a view of the given size showing its bitmap, dragged by one
 * finger and outlined while selected. A touch selects it; a tap without a drag is a click.
 */
public class StickerView extends View {
    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private final Matrix matrix = new Matrix();
    private final Paint outline = new Paint();
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public StickerView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3);
        outline.setColor(Color.WHITE);
        outline.setShadowLayer(2, 0, 0, Color.BLACK);
        // CENTER keeps the aspect ratio. For example, a 200 x 100 bitmap in a 100 x 100 view is
        // drawn 100 x 50, with 25 px above and below it.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
    }

    public void deselect() {
        setSelected(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set in the constructor is used whatever the parent offers.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (isSelected()) {
            canvas.drawRect(1, 1, width - 1, height - 1, outline);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragged = false;
                setSelected(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is passed, dragged stays true until the next down, so a drag that
                // comes back near its start still blocks the click.
                dragged |= Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop;
                if (dragged) {
                    // On the first move past the slop, lastX still holds the down point, so the
                    // view jumps by the whole distance travelled since the down.
                    setX(getX() + event.getRawX() - lastX);
                    setY(getY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                break;
        }
        return true;
    }
}
