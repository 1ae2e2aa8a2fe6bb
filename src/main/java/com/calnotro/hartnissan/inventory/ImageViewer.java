package com.calnotro.hartnissan.inventory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.marketing.DealershipApplication;

/**
 * Full-screen photo of a vehicle: extras "image" (URL) and "title". Back returns RESULT_CANCELED;
 * home returns RESULT_OK, which closes the detail screen too and takes the search home.
 */
public class ImageViewer extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        ((TextView) findViewById(R.id.image_viewer_title)).setText(getIntent().getStringExtra("title"));
        Glide.with(this).load(getIntent().getStringExtra("image")).into((ImageView) findViewById(R.id.image_viewer_image));
        findViewById(R.id.image_viewer_back).setOnClickListener(this);
        findViewById(R.id.image_viewer_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_viewer_home) {
            DealershipApplication.setHomeStatus("search", true);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
