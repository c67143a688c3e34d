/*
 * Checks the frame gallery: the toolbar title, the thirty cells and their sizes by shape, and that
 * Back finishes the activity. Each checked cell is scrolled to and the looper idled before its
 * holder is looked up, because the holder exists only once it is laid out.
 */
package com.evrorex.glitterphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.glitterphotoframes.Activity.FramesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The gallery.
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void showsTheThreeCellShapesUnderItsTitleAndClosesOnBack() {
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        boolean titled = false;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Any TextView child of the toolbar whose text is the title counts.
            titled |= toolbar.getChildAt(i) instanceof TextView
                    && "Glitter Frames".equals(((TextView) toolbar.getChildAt(i)).getText().toString());
        }
        assertTrue(titled);

        RecyclerView list = activity.findViewById(R.id.framesList);
        assertEquals(30, list.getAdapter().getItemCount());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Every cell is half the screen wide, and the height depends on the shape. At a width of
        // 320 that gives 106 for landscape, 160 for square and 160 + 53 = 213 for the third block.
        int[][] cells = {{0, width / 3}, {10, width / 2}, {20, width / 2 + width / 6}};
        for (int[] cell : cells) {
            list.scrollToPosition(cell[0]);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup.LayoutParams size = list.findViewHolderForAdapterPosition(cell[0])
                    .itemView.findViewById(R.id.item_Frame_Rl).getLayoutParams();
            assertEquals(width / 2, size.width);
            assertEquals(cell[1], size.height);
        }

        // Back on the gallery should finish the activity rather than leave it open.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
