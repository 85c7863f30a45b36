package com.fa.sonatic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fa.sonatic.MainActivity;
import com.fa.sonatic.client.R;

public class SplashScreenActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);

        Typeface semiBold = Typeface.createFromAsset(getAssets(), "SeraSemiBold.ttf");
        TextView copyright = (TextView) findViewById(R.id.SplashScreenCopyrightTextView);
        copyright.setTypeface(semiBold);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        // Delay in milliseconds before the main screen is opened.
        final int splashTime = 800;
        Thread timer = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(splashTime);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Back during the delay has already closed the splash; nothing opens then.
                    if (!isFinishing()) {
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.bottom_in, R.anim.fade_out_fast);
                        finish();
                    }
                }
            }
        };
        timer.start();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_in_old, R.anim.scale_out);
    }
}
