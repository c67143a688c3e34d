package com.evrorex.glitterphotoframes.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.glitterphotoframes.R;

import utils.AppSettings;

/**
 * Asks for a text, its colour and its typeface. The text goes back to the editor as the "TADA"
 * extra, the style through AppSettings.
 */
public class TextActivity extends AppCompatActivity {
    EditText textInput;
    RadioGroup textColors;
    RadioGroup textTypefaces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = findViewById(R.id.text_input);
        textColors = findViewById(R.id.text_colors);
        textTypefaces = findViewById(R.id.text_typefaces);
        findViewById(R.id.text_done).setOnClickListener(v -> {
            // Each colour button holds its colour as a tag string that Color.parseColor reads,
            // such as "#RRGGBB".
            AppSettings.textColor = Color.parseColor(
                    (String) findViewById(textColors.getCheckedRadioButtonId()).getTag());
            // The style travels only through AppSettings, not the result intent, so it must be set
            // before finishing.
            AppSettings.textTypeface = chosenTypeface();
            finishWithText(RESULT_OK, textInput.getText().toString());
        });
    }

    private Typeface chosenTypeface() {
        int id = textTypefaces.getCheckedRadioButtonId();
        if (id == R.id.font_serif) {
            return Typeface.SERIF;
        } else if (id == R.id.font_monospace) {
            return Typeface.MONOSPACE;
        } else if (id == R.id.font_falling_sky) {
            // Loaded from assets on every call; the path must match the file under assets/fonts.
            return Typeface.createFromAsset(getAssets(), "fonts/FallingSky.otf");
        }
        // Any other checked button, or none, falls back to the default typeface.
        return Typeface.DEFAULT;
    }

    // The editor reads the extra whatever the result code, so Back hands back an empty text.
    @Override
    public void onBackPressed() {
        finishWithText(RESULT_CANCELED, "");
    }

    private void finishWithText(int resultCode, String text) {
        // Both Done and Back put the text under "TADA", the key the editor reads.
        setResult(resultCode, new Intent().putExtra("TADA", text));
        finish();
    }
}
