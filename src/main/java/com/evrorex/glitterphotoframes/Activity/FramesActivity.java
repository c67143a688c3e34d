/*
 * Shows thirty frame images in a two-column staggered grid and opens a different activity for the
 * tapped frame, chosen by the frame's tag (0, 1 or 2). onCreate sets up the status bar, a toolbar
 * with a gradient-coloured title and the screen size, then builds the item list and attaches the
 * adapter. The adapter reads the activity's items list directly for its count, view types and
 * images, so that list must be filled before the adapter is set. A tap writes the position and tag
 * into static fields of AppSettings before starting the next activity.
 */
package com.evrorex.glitterphotoframes.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrorex.glitterphotoframes.R;
import com.bumptech.glide.Glide;

import models.FrameItem;

import utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class FramesActivity extends AppCompatActivity {
    /**
     * Screen size in pixels, filled in onCreate from the display metrics and passed to the
     * adapter, which sizes cells from the width.
     */
    int screenWidth;
    int screenHeight;
    RecyclerView framesList;
    /**
     * Shared with the inner adapter: an adapter position is used directly as an index into this
     * list.
     */
    List<FrameItem> items;
    FrameAdapter adapter;


    /**
     * Builds the items in a fixed order, ten per tag: positions 0–9 have tag 0, 10–19 tag 1 and
     * 20–29 tag 2. The tag picks both the cell height and the activity opened on tap.
     */
    private List<FrameItem> loadFrameItems() {

        List<FrameItem> items = new ArrayList<>();

        items.add(new FrameItem(R.drawable.image_1, 0));
        items.add(new FrameItem(R.drawable.image_2, 0));
        items.add(new FrameItem(R.drawable.image_3, 0));
        items.add(new FrameItem(R.drawable.image_4, 0));
        items.add(new FrameItem(R.drawable.image_5, 0));
        items.add(new FrameItem(R.drawable.image_6, 0));
        items.add(new FrameItem(R.drawable.image_7, 0));
        items.add(new FrameItem(R.drawable.image_8, 0));
        items.add(new FrameItem(R.drawable.image_9, 0));
        items.add(new FrameItem(R.drawable.image_10, 0));


        items.add(new FrameItem(R.drawable.image_11, 1));
        items.add(new FrameItem(R.drawable.image_12, 1));
        items.add(new FrameItem(R.drawable.image_13, 1));
        items.add(new FrameItem(R.drawable.image_14, 1));
        items.add(new FrameItem(R.drawable.image_15, 1));
        items.add(new FrameItem(R.drawable.image_16, 1));
        items.add(new FrameItem(R.drawable.image_17, 1));
        items.add(new FrameItem(R.drawable.image_18, 1));
        items.add(new FrameItem(R.drawable.image_19, 1));
        items.add(new FrameItem(R.drawable.image_20, 1));


        items.add(new FrameItem(R.drawable.image_21, 2));
        items.add(new FrameItem(R.drawable.image_22, 2));
        items.add(new FrameItem(R.drawable.image_23, 2));
        items.add(new FrameItem(R.drawable.image_24, 2));
        items.add(new FrameItem(R.drawable.image_25, 2));
        items.add(new FrameItem(R.drawable.image_26, 2));
        items.add(new FrameItem(R.drawable.image_27, 2));
        items.add(new FrameItem(R.drawable.image_28, 2));
        items.add(new FrameItem(R.drawable.image_29, 2));
        items.add(new FrameItem(R.drawable.image_30, 2));

        return items;
    }


    /**
     * Finishes at once. The toolbar navigation click and the home menu item both route here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the window is set up for
        // edge-to-edge drawing before the content is attached.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);
        }
        // A white status bar needs dark icons to stay visible. The light-status-bar flag,
        // available from API 23, draws them dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The title is built in code and added to the toolbar because the toolbar's own title is
        // hidden just above.
        final TextView textView = new TextView(this);
        textView.setText("Glitter Frames");
        textView.setTextSize(18f);
        // createFromAsset throws if this file is missing from the assets folder.
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FallingSky.otf"));
        textView.setPadding(0, 0, 0, 0);
        textView.setGravity(Gravity.LEFT);

        // The gradient needs the measured width, so it is applied after layout.
        textView.post(() -> {
            float width = textView.getWidth();

            // The gradient runs horizontally from x = 0 to the measured width. For a 300 px title,
            // the left edge gets the first colour and x = 300 the second. CLAMP keeps the end
            // colours past either edge.
            LinearGradient linearGradient = new LinearGradient(0, 0, width, 0,
                    new int[]{Color.parseColor("#0F2027"), Color.parseColor("#2C5364")},
                    null, Shader.TileMode.CLAMP);

            textView.getPaint().setShader(linearGradient);

            // Setting a shader on the paint does not redraw the view by itself, so a redraw is
            // requested.
            textView.invalidate();
        });

        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT
        );
        textView.setLayoutParams(params);
        toolbar.addView(textView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reports the display size in pixels. Only the width drives the grid cell sizes below.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        framesList = findViewById(R.id.framesList);
        // Tells RecyclerView that its own size does not depend on adapter content, so it can skip
        // relayout when items change.
        framesList.setHasFixedSize(true);
        // Two vertical columns. The staggered manager lets cells of different heights pack without
        // lining up in rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        framesList.setLayoutManager(layoutManager);
        // Must run before the adapter is attached, because the adapter reads items for its count.
        items = loadFrameItems();
        adapter = new FrameAdapter(this, screenWidth, screenHeight);
        framesList.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled on the action bar in onCreate.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Uses the raw adapter type and casts each holder to FrameViewHolder. width is the screen
     * width in pixels and sets every cell's size.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        private Context context;
        private int width;
        private int height;

        public FrameAdapter(Context context, int width, int height) {
            this.context = context;
            this.width = width;
            this.height = height;
        }

        /**
         * One holder class serves all three tags. The inflated layout is the same for each, and
         * only the container size differs, set at bind time.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout container;
            public ImageView image;

            public FrameViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);
                container = itemView.findViewById(R.id.item_Frame_Rl);
                image = itemView.findViewById(R.id.Frame_image);
            }

            @Override
            public void onClick(View view) {
                // The tapped position and the tag at that same index in items are stored in shared
                // static fields. The tag picks the target: 0 opens LandscapeActivity, 1
                // SquareActivity, and any other value PortraitActivity.
                AppSettings.selectedPosition = getAdapterPosition();
                AppSettings.selectedType = items.get(getAdapterPosition()).getType();

                if (AppSettings.selectedType == 0) {
                    Intent intent = new Intent(FramesActivity.this, LandscapeActivity.class);
                    startActivity(intent);

                } else if (AppSettings.selectedType == 1) {
                    Intent intent = new Intent(FramesActivity.this, SquareActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(FramesActivity.this, PortraitActivity.class);
                    startActivity(intent);
                }

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's tag. RecyclerView therefore reuses a holder only for
            // items with the same tag, so a reused container already has the size for its tag.
            return (items.get(position).getType());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            switch (viewHolder.getItemViewType()) {
                case 0:
                    FrameViewHolder frameViewHolderLandscape = (FrameViewHolder) viewHolder;
                    // Integer division on the screen width. For a width of 1080, a tag-0 cell is
                    // 540 × 360.
                    frameViewHolderLandscape.container.getLayoutParams().width = width / 2;
                    frameViewHolderLandscape.container.getLayoutParams().height = width / 3;

                    // Glide shows the loader drawable while the image loads and keeps it if
                    // loading fails.
                    Glide.with(context).load(items.get(position).getImage()).placeholder(R.drawable.loader).error(R.drawable.loader).into(frameViewHolderLandscape.image);
                    break;
                case 1:
                    FrameViewHolder frameViewHolderSquare = (FrameViewHolder) viewHolder;
                    frameViewHolderSquare.container.getLayoutParams().width = width / 2;
                    // Square cell. For a width of 1080 this gives 540 × 540.
                    frameViewHolderSquare.container.getLayoutParams().height = width / 2;

                    Glide.with(context).load(items.get(position).getImage()).placeholder(R.drawable.loader).error(R.drawable.loader).into(frameViewHolderSquare.image);
                    break;
                case 2:
                    FrameViewHolder frameViewHolderPortrait = (FrameViewHolder) viewHolder;
                    frameViewHolderPortrait.container.getLayoutParams().width = width / 2;
                    // Portrait cell, half plus a sixth of the width tall. For a width of 1080: 540
                    // + 180 = 720, so the cell is 540 × 720.
                    frameViewHolderPortrait.container.getLayoutParams().height = (width / 2 + width / 6);

                    Glide.with(context).load(items.get(position).getImage()).placeholder(R.drawable.loader).error(R.drawable.loader).into(frameViewHolderPortrait.image);
                    break;

                // Unreachable for the current list, since loadFrameItems only creates tags 0 to 2.
                // A holder of any other type would be left unsized and without an image.
                default:
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            switch (viewType) {
                case 0:
                    // Every branch inflates the same layout. With a null parent, the root's own
                    // layout_ attributes from XML are not applied, and cell size comes only from
                    // the container's params set in onBindViewHolder.
                    View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_frame, null);
                    return new FrameViewHolder(layoutView);

                case 1:
                    View layoutView1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_frame, null);
                    return new FrameViewHolder(layoutView1);
                case 2:
                    View layoutView2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_frame, null);
                    return new FrameViewHolder(layoutView2);

                default:
                    View layoutView3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_frame, null);
                    return new FrameViewHolder(layoutView3);
            }
        }
    }

}
