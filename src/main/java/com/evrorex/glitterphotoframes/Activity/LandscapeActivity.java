package com.evrorex.glitterphotoframes.Activity;

import java.util.ArrayList;
import java.util.List;

import models.FrameItem;
import utils.AppSettings;

/**
 * The editor for landscape frames: its frame panel lists the gallery's ten landscape frames.
 */
public class LandscapeActivity extends PortraitActivity {

    @Override
    protected List<FrameItem> createFrameItems() {
        List<FrameItem> items = new ArrayList<>();
        // Indices 0 to 9 of frameImages are the landscape frames; type 0 marks landscape.
        for (int i = 0; i < 10; i++) {
            items.add(new FrameItem(AppSettings.frameImages[i], 0));
        }
        return items;
    }
}
