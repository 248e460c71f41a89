package com.ralsazo.hdvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/*
 * The home screen: one button each to All videos, Folders and Recent. Those screens start this one
 * anew on back, so it finishes when it opens one.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchforlist = 0;
                open(FirstAct.class);
            }
        });
        findViewById(R.id.folders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(GalleryMain.class);
            }
        });
        findViewById(R.id.recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(RecentActivity.class);
            }
        });
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(MainActivity.this, screen));
        finish();
    }
}
