/*
 * Shows one image full screen in a zoomable PhotoView, loaded by Glide from the "imageUrl" intent
 * extra, with a back view that finishes the activity. Tablets, detected through the
 * R.bool.isTablet resource, may rotate freely, while other devices are locked to portrait.
 */
package com.cylavia.module.plan.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cylavia.core.R;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailsActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //pad 横竖屏自适应
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Window features must be requested before setContentView, or Android throws when content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.cylavia.academy.R.layout.image_details_activity);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        PhotoView photoView=findViewById(com.cylavia.academy.R.id.photo_view);

        findViewById(com.cylavia.academy.R.id.img_back_big).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Without the extra, the PhotoView stays empty but the activity still opens.
        if (imageUrl != null) {
            Glide.with(this).load(imageUrl).into(photoView);
        }
    }
}
