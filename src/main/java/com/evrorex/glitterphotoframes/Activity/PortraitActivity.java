/*
 * Builds a portrait photo-frame composition on one screen. A frame image fills backgroundImage, a
 * camera or gallery photo is loaded into photoView, and sticker or text bitmaps are added as
 * StickerView children of the shared canvas layout. onClick routes each toolbar button: it toggles
 * the frame or sticker panel, opens a photo-source dialog gated by checkPermissionsThen, or starts
 * TextActivity. Results come back through onActivityResult under request codes 1, 2 and 11. Saving
 * snapshots canvas into a JPEG in app-specific storage and hands a FileProvider URI to
 * ShareActivity, either right away or after an interstitial ad closes.
 */
package com.evrorex.glitterphotoframes.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.glitterphotoframes.Utility.PhotoSortrView;
import com.bumptech.glide.Glide;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import models.FrameItem;
import utils.AppSettings;
import utils.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PortraitActivity extends AppCompatActivity implements
		View.OnClickListener {
	RelativeLayout topBar;
	/**
	 * Static so that the static hideOverlays and the result handlers can reach it without an
	 * instance; every sticker and text item is added here, and saveAndShare snapshots it. It is
	 * reassigned on each onCreate.
	 */
	public static	RelativeLayout canvas;
	PhotoSortrView photoView;
	ImageView backgroundImage;
	RelativeLayout pickPhotoButton;
	RelativeLayout frameButton;
	RelativeLayout textButton;
	RelativeLayout stickerButton;
	RelativeLayout saveButton;
	public static	RelativeLayout stickerPanel;
	RecyclerView stickerRecycler;
	StickerAdapter stickerAdapter;
	public static	RelativeLayout framePanel;
	RecyclerView frameRecycler;
	FrameAdapter frameAdapter;
	List<FrameItem> frameItems;
	private Bitmap photoBitmap;
	/**
	 * Set by launchCamera before capture and read back under request code 1; a gallery pick
	 * overwrites it with the picked URI.
	 */
	private Uri imageUri;
	/**
	 * Filled from display metrics in onCreate and used for all size arithmetic, including inside
	 * the adapters and the photo dialog.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Stays null when ads are disabled, when loading failed, or after an ad was dismissed or
	 * failed to show; the save button checks it to choose between showing the ad and saving
	 * directly.
	 */
	private InterstitialAd interstitialAd;



	private static final int REQ_PERMISSIONS = 100;
	/**
	 * Holds the one action waiting on a permission request; a later checkPermissionsThen call that
	 * also needs a request replaces it.
	 */
	private Runnable pendingAction;

	/**
	 * Shared by sticker and text items, so every added view gets the next id, starting from 0.
	 */
	int stickerIdCounter = 0;

	// sticker drawable resources
	int[] stickerDrawables = {
			2131165483, 2131165494, 2131165505, 2131165516, 2131165527, 2131165538, 2131165539, 2131165540,
			2131165541, 2131165484, 2131165485, 2131165486, 2131165487, 2131165488, 2131165489, 2131165490, 2131165491,
			2131165492, 2131165493, 2131165495, 2131165496, 2131165497, 2131165498, 2131165499, 2131165500, 2131165501,
			2131165502, 2131165503, 2131165504, 2131165506, 2131165507, 2131165508, 2131165509, 2131165510, 2131165511,
			2131165512, 2131165513, 2131165514, 2131165515, 2131165517, 2131165518, 2131165519, 2131165520, 2131165521,
			2131165522, 2131165523, 2131165524, 2131165525, 2131165526, 2131165528, 2131165529, 2131165530, 2131165531,
			2131165532, 2131165533, 2131165534, 2131165535, 2131165536, 2131165537
	};
	/**
	 * These flags mirror panel visibility and let the frame and sticker buttons toggle their
	 * panels.
	 */
	boolean framePanelOpen = false;
	boolean stickerPanelOpen = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Edge-to-edge is enabled before super.onCreate and before the layout is set.
		EdgeToEdge.enable(this);
		super.onCreate(savedInstanceState);
		setContentView(2131427358);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

// The ad starts loading as soon as the screen opens, so it may be ready by the time the user taps
// save.
if (AppSettings.canShowAds(this)) {

	loadInterstitialAd();

}
else {

	interstitialAd = null;
}
		// The frame list must exist before FrameAdapter is built from it below.
		frameItems = createFrameItems();
		topBar = findViewById(2131231096);
		topBar.getLayoutParams().width = screenWidth;
		// The top bar takes one ninth of the screen height, e.g. 1920 / 9 = 213 pixels.
		topBar.getLayoutParams().height = screenHeight / 9;
		canvas = findViewById(2131231003);
		photoView = findViewById(2131231111);
		backgroundImage = findViewById(2131230940);
		// 2131623946 is the loading placeholder image
		Glide.with(getApplicationContext())
				.load(AppSettings.frameImages[AppSettings.selectedPosition])
				.placeholder(2131623946).error(2131623946)
				.into(backgroundImage);
		pickPhotoButton = findViewById(2131230792);
		pickPhotoButton.setOnClickListener(this);
		frameButton = findViewById(2131230791);
		frameButton.setOnClickListener(this);
		textButton = findViewById(2131230794);
		textButton.setOnClickListener(this);
		stickerButton = findViewById(2131230793);
		stickerButton.setOnClickListener(this);
		saveButton = findViewById(2131230893);
		saveButton.setOnClickListener(this);
		stickerPanel = findViewById(2131231191);
		stickerPanel.setVisibility(View.GONE);
		stickerRecycler = findViewById(2131231192);
		// GridLayoutManager extends LinearLayoutManager, so the declared type accepts it; stickers
		// sit in three columns, matching the one-third cell width in bindSticker.
		LinearLayoutManager manager = new GridLayoutManager(
				getApplicationContext(), 3);
		manager.setOrientation(RecyclerView.VERTICAL);
		stickerRecycler.setLayoutManager(manager);
		stickerRecycler.setItemAnimator(new DefaultItemAnimator());
		stickerAdapter = new StickerAdapter(getApplicationContext(),
				stickerDrawables);
		stickerRecycler.setAdapter(stickerAdapter);
		framePanel = findViewById(2131230942);
		framePanel.setVisibility(View.GONE);
		frameRecycler = findViewById(2131230943);
		// Frames use two columns, matching the half-width cells in bindFrame.
		LinearLayoutManager manager2 = new GridLayoutManager(
				getApplicationContext(), 2);
		manager2.setOrientation(RecyclerView.VERTICAL);
		frameRecycler.setLayoutManager(manager2);
		frameRecycler.setItemAnimator(new DefaultItemAnimator());
		frameAdapter = new FrameAdapter(getApplicationContext(), frameItems);
		frameRecycler.setAdapter(frameAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whatever photoView holds once the activity is torn down.
		photoView.clearImages();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The D-pad centre key is forwarded to photoView and consumed by returning true; every
		// other key gets default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoView.handleCenterKey();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Static, so it works only after onCreate has assigned the static views. It hides both panels
	 * and calls deselect on every StickerView child of canvas, skipping children of other types.
	 * It does not touch the open flags.
	 */
	public static void hideOverlays() {

			framePanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			for (int i = 0; i < canvas.getChildCount(); i++) {
				if (canvas.getChildAt(i) instanceof StickerView) {
					StickerView stickerView = (StickerView) canvas.getChildAt(i);
					stickerView.deselect();
				}
			}


	}

	/**
	 * Ten frames; list order is the adapter position that FrameViewHolder.onClick uses to index
	 * back into the list.
	 */
	protected List<FrameItem> createFrameItems() {
		List<FrameItem> items = new ArrayList<>();
		items.add(new FrameItem(2131165362, 0));
		items.add(new FrameItem(2131165363, 0));
		items.add(new FrameItem(2131165364, 0));
		items.add(new FrameItem(2131165365, 0));
		items.add(new FrameItem(2131165366, 0));
		items.add(new FrameItem(2131165367, 0));
		items.add(new FrameItem(2131165368, 0));
		items.add(new FrameItem(2131165369, 0));
		items.add(new FrameItem(2131165370, 0));
		items.add(new FrameItem(2131165372, 0));
		return items;
	}

	/**
	 * A non-static inner class, so bindSticker can reach the activity's canvas, screenWidth,
	 * stickerIdCounter and panel state directly.
	 */
	public class StickerAdapter extends RecyclerView.Adapter {
		Context context;
		int[] drawables;
		public class StickerViewHolder extends RecyclerView.ViewHolder {
			public ImageView image;
			RelativeLayout container;
			public StickerViewHolder(View view) {
				super(view);
				container = view
						.findViewById(2131230832);
				image = view
						.findViewById(2131230953);
			}
		}
		public StickerAdapter(Context context, int[] drawables) {
			this.context = context;
			this.drawables = drawables;
		}
		public void bindSticker(StickerViewHolder holder, int position) {
			// Square cells one third of the screen width wide, e.g. 1080 / 3 = 360 pixels, so
			// three fill a row.
			holder.container.getLayoutParams().width = screenWidth / 3;
			holder.container.getLayoutParams().height = screenWidth / 3;
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(getApplicationContext())
					.load(drawables[position])
					.placeholder(2131623946).error(2131623946)
					.into(holder.image);
			// The listener captures the position passed to this bind and decodes the full-size
			// resource only when the cell is tapped.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), drawables[position]);
					// Existing stickers are deselected before the new one is added. The new one
					// starts at half the screen width square, e.g. 540 at a width of 1080.
					hideOverlays();
					View stickerView = new StickerView(getApplicationContext(), stickerBitmap, screenWidth / 2, screenWidth / 2);
					canvas.addView(stickerView);
					stickerView.setId(stickerIdCounter++);
					// Tapping a placed sticker closes the panels and deselects all stickers.
					stickerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideOverlays();
						}
					});
					stickerPanelOpen = false;
					stickerPanel.setVisibility(View.GONE);
					// Rebinds every cell after the panel is hidden.
					notifyDataSetChanged();
				}
			});
		}
		@Override
		public StickerAdapter.StickerViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					2131427451, parent, false);
			return new StickerViewHolder(itemView);
		}

		@Override
		public int getItemCount() {
			return drawables.length;

		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
									 int position) {
			bindSticker((StickerViewHolder) holder, position);
		}
	}

	public class FrameAdapter extends RecyclerView.Adapter {
		Context context;
		private List<FrameItem> items;

		public class FrameViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener {
			public ImageView image;
			RelativeLayout container;

			public FrameViewHolder(View view) {
				super(view);
				container = view
						.findViewById(2131230832);
				image = view
						.findViewById(2131230953);
				view.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				hideOverlays();
				Glide.with(getApplicationContext())
						.load(items.get(getPosition()).getImage())
						.placeholder(2131623946).error(2131623946)
						.into(backgroundImage);
				framePanelOpen = false;
				framePanel.setVisibility(View.GONE);
				notifyDataSetChanged();
			}
		}

		public FrameAdapter(Context context, List<FrameItem> items) {
			this.context = context;
			this.items = items;
		}

		public void bindFrame(FrameViewHolder holder, int position) {
			// Each cell is half the screen in both directions, e.g. 540 x 960 on a 1080 x 1920
			// screen, so two columns fit across.
			holder.container.getLayoutParams().width = screenWidth / 2;
			holder.container.getLayoutParams().height = screenHeight / 2;
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(getApplicationContext())
					.load(items.get(position).getImage())
					.placeholder(2131623946).error(2131623946)
					.into(holder.image);
		}

		@Override
		public FrameAdapter.FrameViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					2131427451, parent, false);
			return new FrameViewHolder(itemView);
		}

		@Override
		public int getItemCount() {
			return items.size();

		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
									 int position) {
			bindFrame((FrameViewHolder) holder, position);
		}
	}

	/**
	 * Sizes the bitmap from the paint's font metrics and draws the text from x = 0. The padding of
	 * 50 wide and 30 high therefore falls on the right and bottom. For example, an ascent of -74
	 * and a descent of 19 give a height of 74 + 19 + 30 = 123. Empty text still yields a
	 * 50-pixel-wide bitmap, so the size is never zero.
	 */
	public Bitmap createTextBitmap(String text, int color, Typeface typeface) {
		Paint paint = new Paint();
		paint.setTextSize(80); // Adjust text size
		paint.setColor(color);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setShadowLayer(0, 1, 1, Color.BLACK);
		paint.setAntiAlias(true);

		// ascent is negative, so negating it gives the distance from the top of the bitmap to the
		// baseline.
		float baseline = -paint.ascent(); // Distance from top to baseline
		int width = (int) (paint.measureText(text) + 50);
		int height = (int) (baseline + paint.descent() + 30); // Extra padding

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Start drawing at baseline
		canvas.drawText(text, 0, baseline, paint);

		return bitmap;
	}




	@Override
	public void onBackPressed() {
		// Back finishes the activity directly, with no confirmation.
		finish();
	}

	/**
	 * Rechecks the camera permission even after checkPermissionsThen. On Android Q and later it
	 * inserts a MediaStore row under Pictures/MyApp for the camera to write into. Earlier versions
	 * get a FileProvider URI for a file made by createImageFile. The insert can return null;
	 * onActivityResult reports a null imageUri.
	 */
	private void launchCamera() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "Camera permission is required", Toast.LENGTH_SHORT).show();
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyApp");
			imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			try {
				File imageFile = createImageFile();
				imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
			} catch (IOException ex) {
				ex.printStackTrace();
				Toast.makeText(this, "Failed to create image file", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// The grant flags let the camera app write to and read the URI it was handed.
		cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivityForResult(cameraIntent, 1);
	}


	private void pickImageFromGallery() {
		// Results come back under request code 2 with the picked URI in data.
		Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickPhotoIntent, 2);
	}

	/**
	 * Calls hideOverlays first, so no panel or sticker selection appears in the saved image. The
	 * drawing cache is copied into a mutable ARGB_8888 bitmap before the cache is turned off. The
	 * JPEG is written at quality 100 under a timestamped name in the app's "SavedImages"
	 * directory. Its FileProvider URI travels to ShareActivity as a string extra with a read
	 * grant.
	 */
	private void saveAndShare() {
		hideOverlays();
		canvas.setDrawingCacheEnabled(true);
		Bitmap store = canvas.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888,
				true);
		canvas.setDrawingCacheEnabled(false);
		if (store != null) {
			File saveLocation = new File(getExternalFilesDir("SavedImages"), "");
			if (!saveLocation.exists()) {
				saveLocation.mkdirs();
			}
			String imageName = "IMG_" + System.currentTimeMillis() + ".jpg";

			File imageFile = new File(saveLocation, imageName);
			try {
				try (FileOutputStream fos = new FileOutputStream(imageFile)) {
					store.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					Uri uri = FileProvider.getUriForFile(PortraitActivity.this,
							getPackageName() + ".provider", imageFile);
					if (uri != null) {
						Intent intent = new Intent(PortraitActivity.this, ShareActivity.class);
						intent.putExtra("imageUri", uri.toString());
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(intent);
					} else {
						Toast.makeText(PortraitActivity.this, "Failed to create image URI. Please check storage permissions.", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(PortraitActivity.this, "Failed to save image", Toast.LENGTH_SHORT).show();
			}
		}
	}



	/**
	 * Returns the largest power of two that keeps both halved dimensions at or above the request.
	 * For example, 4000 x 3000 with 540 x 540 requested: half is 2000 x 1500, which gives 2, then
	 * 4 (1000 x 750), and stops because 1500 / 4 = 375 < 540. The result is 4, decoding to 1000 x
	 * 750. An image already within bounds returns 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}


	/**
	 * Below Android M the action runs at once. Otherwise it builds the needed list: camera only
	 * when asked, plus READ_MEDIA_IMAGES on 33 and above or READ_EXTERNAL_STORAGE below. It
	 * requests only the ones not yet granted and runs the action immediately when none are
	 * missing.
	 */
	private void checkPermissionsThen(boolean needsCamera, Runnable action) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionsToRequest = new ArrayList<>();
			if (needsCamera) {
				permissionsToRequest.add(Manifest.permission.CAMERA);
			}

			// Add the appropriate storage permission based on the Android version
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				permissionsToRequest.add(Manifest.permission.READ_MEDIA_IMAGES);
			} else {
				permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}

			List<String> deniedPermissions = new ArrayList<>();
			for (String permission : permissionsToRequest) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					deniedPermissions.add(permission);
				}
			}

			if (deniedPermissions.isEmpty()) {
				action.run();
			} else {
				pendingAction = action;
				requestPermissions(deniedPermissions.toArray(new String[0]), REQ_PERMISSIONS);
			}
		} else {
			action.run();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQ_PERMISSIONS) {
			boolean allGranted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
			if (allGranted && pendingAction != null) {
				pendingAction.run();
				pendingAction = null;
			} else {
				Toast.makeText(this, "Permissions denied", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a file in the app-specific "Captured" directory, named from a timestamp down to the
	 * second; only pre-Q camera capture uses it.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name with timestamp
		String timeStamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(new java.util.Date());
		String imageFileName = "IMG_" + timeStamp + ".jpg";
		File saveLocation = new File(getExternalFilesDir("Captured"), "");
		if (!saveLocation.exists()) {
			saveLocation.mkdirs();
		}

		return new File(saveLocation, imageFileName);
	}


	/**
	 * Opens the URI twice because the bounds-only pass consumes the stream. The first pass fills
	 * outWidth and outHeight without allocating pixels, and calculateInSampleSize picks the
	 * power-of-two reduction. The second pass decodes at that reduced size. The result may be null
	 * if the data cannot be decoded.
	 */
	private Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) throws IOException {
		// First decode with inJustDecodeBounds=true to check dimensions
		InputStream inputStream = getContentResolver().openInputStream(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		inputStream = getContentResolver().openInputStream(uri);
		Bitmap resizedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();

		return resizedBitmap;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo results need RESULT_OK. Request code 11 is excluded here and handled below
		// whatever its result code.
		if (resultCode == RESULT_OK && requestCode != 11) {
			try {
				if (requestCode == 1) {  // Camera capture
					if (imageUri == null) {
						Toast.makeText(this, "Image capture failed or canceled", Toast.LENGTH_SHORT).show();
						return;
					}
					// Decode directly from Uri with subsampling
					photoBitmap = decodeSampledBitmap(imageUri, screenWidth / 2, screenWidth / 2);
				} else if (requestCode == 2) {  // Gallery pick
					if (data == null || data.getData() == null) {
						Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show();
						return;
					}
					imageUri = data.getData();
					photoBitmap = decodeSampledBitmap(imageUri, screenWidth / 2, screenWidth / 2);
				}
				// The previous photo is cleared so only the newly loaded one remains in photoView.
				photoView.clearImages();
				photoView.loadImage(this, photoBitmap, screenWidth, screenWidth);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
			}
		}

		// Reads the text from the "TADA" extra. An empty string adds nothing; otherwise the text
		// is rendered with the colour and typeface stored in AppSettings and added as a sticker
		// one third of the screen width square.
		if (requestCode == 11) {
			if (!data.getExtras().getString("TADA").equalsIgnoreCase("")) {
				Bitmap textBitmap = createTextBitmap(data.getExtras().getString("TADA"), AppSettings.textColor, AppSettings.textTypeface);
				hideOverlays();
				View stickerView = new StickerView(getApplicationContext(), textBitmap, screenWidth / 3, screenWidth / 3);
				PortraitActivity.canvas.addView(stickerView);
				stickerView.setId(stickerIdCounter++);

				stickerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideOverlays();
					}
				});
			}
		}
	}

	/**
	 * Each button is matched by identity against the fields set in onCreate.
	 */
	@Override
	public void onClick(View v) {
		if (v == pickPhotoButton) {
			stickerPanelOpen = false;
			framePanelOpen = false;
			framePanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);

			// The dialog cannot be cancelled by back or an outside tap; it closes through its
			// close button or after a source action runs. The container is five sixths of the
			// screen width, e.g. 1080 - 180 = 900, and half its height. The header takes a tenth,
			// the body the remaining half minus a tenth, and the close button is a square one
			// twelfth of the height.
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.setContentView(2131427393);

			RelativeLayout container = dialog.findViewById(2131231003);
			container.getLayoutParams().width = screenWidth - screenWidth / 6;
			container.getLayoutParams().height = screenHeight / 2;

			RelativeLayout headerContainer = dialog.findViewById(2131231039);
			headerContainer.getLayoutParams().width = screenWidth - screenWidth / 6;
			headerContainer.getLayoutParams().height = screenHeight / 10;

			RelativeLayout closeButton = dialog.findViewById(2131230830);
			closeButton.getLayoutParams().width = screenHeight / 12;
			closeButton.getLayoutParams().height = screenHeight / 12;

			closeButton.setOnClickListener(v1 -> dialog.dismiss());

			RelativeLayout bodyContainer = dialog.findViewById(2131230803);
			bodyContainer.getLayoutParams().width = screenWidth - screenWidth / 6;
			bodyContainer.getLayoutParams().height = screenHeight / 2 - screenHeight / 10;

			// The camera option asks for camera plus storage access. dismiss sits inside the
			// deferred action, so the dialog stays open while the permission prompt is pending.
			dialog.findViewById(2131230775).setOnClickListener(v1 ->
					checkPermissionsThen(true, () -> {
						dialog.dismiss();
						launchCamera();
					})
			);

			dialog.findViewById(2131230779).setOnClickListener(v1 ->
					checkPermissionsThen(false, () -> {
						dialog.dismiss();
						pickImageFromGallery();
					})
			);

			dialog.show();
		} else if (v == frameButton) {
			// Opening either panel closes the other, and a second tap on the same button closes
			// its own panel.
			stickerPanelOpen = false;
			stickerPanel.setVisibility(View.GONE);
			if (framePanelOpen) {
				framePanel.setVisibility(View.GONE);
				framePanelOpen = false;
			} else {
				framePanel.setVisibility(View.VISIBLE);
				framePanelOpen = true;
			}
		} else if (v == textButton) {
			stickerPanelOpen = false;
			framePanelOpen = false;
			framePanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			Intent intent = new Intent(PortraitActivity.this,
					TextActivity.class);
			// The entered text comes back through onActivityResult under request code 11.
			startActivityForResult(intent, 11);
		} else if (v == stickerButton) {
			framePanelOpen = false;
			framePanel.setVisibility(View.GONE);
			if (stickerPanelOpen) {
				stickerPanel.setVisibility(View.GONE);
				stickerPanelOpen = false;
			} else {
				stickerPanel.setVisibility(View.VISIBLE);
				stickerPanelOpen = true;
			}
		} else if (v == saveButton) {
			// When an ad is loaded, it is shown first and saveAndShare runs from its dismiss or
			// show-failure callback. Otherwise the image is saved immediately, including when a
			// NullPointerException is caught.
			if (AppSettings.canShowAds(this)) {

				try {
					if (interstitialAd != null ) {

						interstitialAd.show(this);
					} else {
						saveAndShare();


					}
				} catch (NullPointerException e) {
					saveAndShare();
				}

			} else {

				saveAndShare();
			}
		}
	}



	/**
	 * Loads an interstitial with the unit id from a string resource. On success it installs
	 * callbacks that clear the field and run saveAndShare once the ad is dismissed or fails to
	 * show. onCreate is the only caller here, so later saves in the same activity go straight to
	 * saving once that ad is used.
	 */
	public void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, getString(2131820546), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.i("PortraitActivity", loadAdError.getMessage());
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(@NonNull InterstitialAd ad) {
						interstitialAd = ad;
						Log.i("PortraitActivity", "onAdLoaded");

						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								interstitialAd = null;
								saveAndShare();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
									interstitialAd = null;
									Log.d("TAG", "The ad failed to show.");
									saveAndShare();

							}
							@Override
							public void onAdShowedFullScreenContent() {

									Log.d("TAG", "The ad was shown.");

							}
						});
					}
				});
	}

}
