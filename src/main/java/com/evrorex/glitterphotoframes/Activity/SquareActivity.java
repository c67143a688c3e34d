package com.evrorex.glitterphotoframes.Activity;

import java.util.ArrayList;
import java.util.List;

import models.FrameItem;
import utils.AppSettings;

/**
 * The editor for square frames: its frame panel lists the gallery's ten square frames.
 */
public class SquareActivity extends PortraitActivity {

    @Override
    protected List<FrameItem> createFrameItems() {
        List<FrameItem> items = new ArrayList<>();
        // Indices 10 to 19 are the square frames, so the panel starts at frameImages[10].
        for (int i = 10; i < 20; i++) {
            items.add(new FrameItem(AppSettings.frameImages[i], 1));
        }
        return items;
    }
}
