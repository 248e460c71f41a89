/*
 * Stand-in for the MKPlayer video player library, which no registry here serves: only the members
 * that PlayerActivity calls, written from those calls. It plays through Android's own VideoView,
 * which it places in the activity's content with a title above and Previous and Next buttons below;
 * in landscape the video fills the screen, and back returns it to portrait.
 */
package com.khizar1556.mkvideoplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class MKPlayer {

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface playerCallbacks {
        void onNextClick();

        void onPreviousClick();
    }

    private final Activity activity;
    private final VideoView videoView;
    private final TextView title;
    private final LinearLayout buttons;
    private playerCallbacks callbacks;
    private int pausedAt;

    public MKPlayer(Activity activity) {
        this.activity = activity;
        videoView = new VideoView(activity);
        title = new TextView(activity);
        title.setTextColor(0xFFFFFFFF);
        buttons = new LinearLayout(activity);
        buttons.addView(button("Previous", false));
        buttons.addView(button("Next", true));

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(title);
        box.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        box.addView(buttons);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(box,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private Button button(String text, final boolean next) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks == null) {
                    return;
                }
                if (next) {
                    callbacks.onNextClick();
                } else {
                    callbacks.onPreviousClick();
                }
            }
        });
        return button;
    }

    public MKPlayer onComplete(final Runnable callback) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.run();
            }
        });
        return this;
    }

    public MKPlayer onInfo(final OnInfoListener listener) {
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onInfo(what, extra);
                return false;
            }
        });
        return this;
    }

    public MKPlayer onError(final OnErrorListener listener) {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onError(what, extra);
                return true;
            }
        });
        return this;
    }

    public void setPlayerCallbacks(playerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void play(String url) {
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void onPause() {
        pausedAt = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onResume() {
        videoView.seekTo(pausedAt);
        videoView.start();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        int bars = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE;
        title.setVisibility(bars);
        buttons.setVisibility(bars);
    }

    public boolean onBackPressed() {
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }
}
