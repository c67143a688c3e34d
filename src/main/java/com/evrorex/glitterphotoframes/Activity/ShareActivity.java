/*
 * Shows the picture named by the launching intent's "imageUri" string extra and lets the user send
 * it to another app. The extra must be present, because onCreate parses it once, gives it to Glide
 * for display and reuses the same Uri for the share chooser.
 */
package com.evrorex.glitterphotoframes.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evrorex.glitterphotoframes.R;

/**
 * Shows the saved picture (extra "imageUri") and shares it through a chooser.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Uri imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        Glide.with(this).load(imageUri).into((ImageView) findViewById(R.id.shared_image));
        findViewById(R.id.share_button).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            // This flag passes read access for the Uri to whichever app the user picks.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share image"));
        });
    }
}
