/*
 * Plays the entry of Utils.NEWLIST at index Utils.live in a CustomVideoView with on-screen
 * controls. onCreate binds the views, starts playback through playVideo, and wires prev/next,
 * rotate, lock, play/pause, the seek bar and swipe gestures. Prev and next move the shared
 * Utils.live index with wrap-around and call playVideo again. playVideo's prepared callback sets
 * the orientation, seek bar range and end time, then starts the once-a-second SeekUpdation loop
 * that moves the seek bar and start label. Every path played is appended to Utils.myRecentlist,
 * which onDestroy merges with the "recent" list kept in shared preferences.
 */
package com.ralsazo.hdvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlayActivity extends AppCompatActivity {
    MediaMetadataRetriever retriever;
    AudioManager audioManager;
    MediaController mediaController;
    /**
     * Target of the last swipe seek, in milliseconds: the position read at swipe time plus or
     * minus 5000.
     */
    int currentPosition;
    CustomVideoView play_video;
    /**
     * True means the next tap on the rotate button requests portrait; false means it requests
     * sensor landscape.
     */
    boolean orientationToggle = true;
    /**
     * True while the seek layout and rotate button are shown; the lock button flips it.
     */
    boolean controlsUnlocked = true;
    /**
     * Position in milliseconds recorded on pause and reset to 0 on completion; it is only logged,
     * since start() resumes from where the player paused.
     */
    private int stopPosition;
    SeekBar seekBar;
    Context context;
    TextView startTime;
    TextView currentProgressText;
    TextView endTime;
    ImageView ivPlay;
    ImageView rotations;
    ImageView locks;
    LinearLayout seekLayout;
    TextView progressText;
    TextView volumeLevel;
    ImageView prevButton, nextButton;
    /**
     * Stream volume read at the start of the last vertical swipe, before it is changed by one
     * step.
     */
    int currentVolume;
    GestureDetection detector;
    int screenWidth,screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView. The overlay
        // lets the video draw under the action bar, which is then made transparent (alpha 00) with
        // no shadow.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00212121")));
        getSupportActionBar().setElevation(0);

        play_video=(CustomVideoView)findViewById(R.id.play_video);
        audioManager = (AudioManager) getSystemService(context.AUDIO_SERVICE);
        rotations=(ImageView) findViewById(R.id.rotations);
        locks=(ImageView) findViewById(R.id.locks);
        ivPlay=(ImageView) findViewById(R.id.iv_play);

        seekLayout=(LinearLayout) findViewById(R.id.seeks);
        progressText=(TextView) findViewById(R.id.prog);
        currentProgressText=(TextView) findViewById(R.id.currprog);
        volumeLevel=(TextView) findViewById(R.id.volevel);
        prevButton=(ImageView)findViewById(R.id.prev);
        nextButton=(ImageView)findViewById(R.id.next);
        // Screen size in pixels, used by setHeightWidth to scale the rotate button.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Utils.NEWLIST and Utils.live must be set before this activity starts, with live a valid
        // index, or these get calls throw.
        getSupportActionBar().setTitle(Utils.NEWLIST.get(Utils.live).getName());
        Uri.parse(Utils.NEWLIST.get(Utils.live).getPath());
        playVideo(Utils.NEWLIST.get(Utils.live).getPath());
        Utils.myRecentlist.add(Utils.NEWLIST.get(Utils.live).getPath());

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through the shared list; below 0 it wraps to the last entry, e.g.
                // with 4 items, 0 becomes -1 and then 3. Both branches then set the title, play
                // the path and log it as recent.
                Utils.live--;
                if(Utils.live<0){
                    Utils.live=Utils.NEWLIST.size()-1;
                    getSupportActionBar().setTitle(Utils.NEWLIST.get(Utils.live).getName());
                    Uri.parse(Utils.NEWLIST.get(Utils.live).getPath());
                    playVideo(Utils.NEWLIST.get(Utils.live).getPath());
                    Utils.myRecentlist.add(Utils.NEWLIST.get(Utils.live).getPath());
                }else {
                    getSupportActionBar().setTitle(Utils.NEWLIST.get(Utils.live).getName());
                    Uri.parse(Utils.NEWLIST.get(Utils.live).getPath());
                    playVideo(Utils.NEWLIST.get(Utils.live).getPath());
                    Utils.myRecentlist.add(Utils.NEWLIST.get(Utils.live).getPath());
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward; reaching size wraps to 0, e.g. with 4 items, 3 becomes 4 and then
                // 0. Because Utils.live is shared, the new index stays current after this activity
                // closes.
                Utils.live++;
                if(Utils.live==Utils.NEWLIST.size()){
                    Utils.live=0;
                    getSupportActionBar().setTitle(Utils.NEWLIST.get(Utils.live).getName());
                    Uri.parse(Utils.NEWLIST.get(Utils.live).getPath());
                    playVideo(Utils.NEWLIST.get(Utils.live).getPath());
                    Utils.myRecentlist.add(Utils.NEWLIST.get(Utils.live).getPath());
                }else {
                    getSupportActionBar().setTitle(Utils.NEWLIST.get(Utils.live).getName());
                    Uri.parse(Utils.NEWLIST.get(Utils.live).getPath());
                    playVideo(Utils.NEWLIST.get(Utils.live).getPath());
                    Utils.myRecentlist.add(Utils.NEWLIST.get(Utils.live).getPath());
                }
            }
        });

        rotations.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (orientationToggle) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientationToggle = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    orientationToggle = true;
                }
            }
        });



        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        startTime = (TextView) findViewById(R.id.starts);
        endTime = (TextView) findViewById(R.id.ends);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (play_video != null)
                {
                    // Playback resumes before the seek is applied; the drag began with a pause in
                    // onStartTrackingTouch.
                    play_video.start();

                }
                int progress = seekBar.getProgress();

                // Progress is in whole seconds, because playVideo sets the max to duration/1000
                // and SeekUpdation sets progress to position/1000, so it is multiplied by 1000 for
                // seekTo; e.g. progress 75 seeks to 75000 ms.
                play_video.seekTo(progress*1000);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

                if(play_video != null)
                {
                    play_video.pause();

                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }
        });

        locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locking only hides the seek layout and rotate button; play, prev, next and the
                // swipe gestures stay active.
                if(controlsUnlocked){
                    locks.setImageResource(R.drawable.lock_press);
                    seekLayout.setVisibility(View.GONE);
                    rotations.setVisibility(View.GONE);
                    controlsUnlocked=false;
                }else {
                    locks.setImageResource(R.drawable.lock_unpress);
                    seekLayout.setVisibility(View.VISIBLE);
                    rotations.setVisibility(View.VISIBLE);
                    controlsUnlocked=true;
                }

            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the view's own playing state rather than a flag; the icon shows the
                // action the next tap will take.
                if(play_video.isPlaying()){
                    ivPlay.setImageResource(R.drawable.play);
                    play_video.pause();
                    stopPosition = play_video.getCurrentPosition();
                    Log.e("stop->", "" + stopPosition);
                }else{
                    ivPlay.setImageResource(R.drawable.pause);
                    Log.e("start->", "" + stopPosition);
                    play_video.start();
                }
            }
        });
        // Horizontal swipes seek by 5 seconds and vertical swipes change music volume by one step.
        // Each shows a label after 500 ms and hides it at 1000 ms, so it is visible for about half
        // a second.
        play_video.setOnTouchListener(new OnSwipeTouchListener(PlayActivity.this) {
            public void onSwipeTop() {
                currentVolume = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
                // Flag 0 sets the volume without showing the system volume panel; the label below
                // shows currentVolume + 1 as computed here, not a value read back from
                // AudioManager.
                audioManager.setStreamVolume(audioManager.STREAM_MUSIC, currentVolume + 1, 0);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeLevel.setText("" + (currentVolume + 1));
                        volumeLevel.setVisibility(View.VISIBLE);
                    }
                }, 500);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeLevel.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            public void onSwipeRight() {
                currentPosition = play_video.getCurrentPosition();
                // The position is read again and 5000 ms added; e.g. at 62000 ms this seeks to
                // 67000 ms.
                currentPosition = play_video.getCurrentPosition() + 5000;
                play_video.seekTo(currentPosition);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText("[ +5 ]");

                        // Despite its name, millis holds whole seconds; e.g. 3725 gives hours 1,
                        // minutes 62 - 60 = 2, seconds 3725 - 3600 - 120 = 5, shown as 1:02:05.
                        // The label is built after 500 ms, so it reads the position once the seek
                        // has had time to apply.
                        long millis = play_video.getCurrentPosition() / 1000;
                        int hours = (int) (millis / 3600);
                        int minutes = (int) ((millis / 60) - hours * 60);
                        int seconds = (int) (millis - hours * 3600 - minutes * 60);
                        String timer = String.format("%d:%02d:%02d", hours, minutes, seconds);
                        currentProgressText.setText(timer);

                        progressText.setVisibility(View.VISIBLE);
                        currentProgressText.setVisibility(View.VISIBLE);
                    }
                }, 500);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setVisibility(View.GONE);
                        currentProgressText.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            public void onSwipeLeft() {
                currentPosition = play_video.getCurrentPosition();
                // Same as the right swipe with 5000 ms subtracted; e.g. 62000 ms seeks to 57000
                // ms.
                currentPosition = play_video.getCurrentPosition() - 5000;
                play_video.seekTo(currentPosition);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText("[ -5 ]");

                        long millis = play_video.getCurrentPosition() / 1000;
                        int hours = (int) (millis / 3600);
                        int minutes = (int) ((millis / 60) - hours * 60);
                        int seconds = (int) (millis - hours * 3600 - minutes * 60);
                        String timer = String.format("%d:%02d:%02d", hours, minutes, seconds);
                        currentProgressText.setText(timer);

                        progressText.setVisibility(View.VISIBLE);
                        currentProgressText.setVisibility(View.VISIBLE);
                    }
                }, 500);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setVisibility(View.GONE);
                        currentProgressText.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            public void onSwipeBottom() {
                currentVolume = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
                // Mirror of the top swipe: lowers STREAM_MUSIC by one step without the system
                // panel.
                audioManager.setStreamVolume(audioManager.STREAM_MUSIC, currentVolume - 1, 0);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeLevel.setText("" + (currentVolume - 1));
                        volumeLevel.setVisibility(View.VISIBLE);
                    }
                }, 500);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeLevel.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
        // Runs after all views are bound, since it replaces the layout params of the rotate
        // button.
        setHeightWidth();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        seekHandler.removeCallbacks(seekRunnable);
        // Merges the in-memory recent list with the stored one. With nothing stored it adds
        // Utils.myplayerfile's path and saves; otherwise it appends each stored path not yet in
        // memory and saves. E.g. memory [a, b] and stored [b, c] save [a, b, c], with the
        // in-memory entries first.
        if(getArrayList("recent")==null){
            Utils.myRecentlist.add(Utils.myplayerfile.getPath());
            saveArrayList(Utils.myRecentlist,"recent");
        }
        else {
            for (int i = 0; i < getArrayList("recent").size(); i++) {
                if (!Utils.myRecentlist.contains(getArrayList("recent").get(i))) {
                    Utils.myRecentlist.add(getArrayList("recent").get(i));
                }
            }
            saveArrayList(Utils.myRecentlist, "recent");
        }
    }
    /**
     * Stores the list as a JSON array string under key in the default shared preferences; apply()
     * writes in the background. PlayerActivity uses the same "recent" key, so both screens share
     * one list.
     */
    public void saveArrayList(ArrayList<String> list, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Returns the list stored by saveArrayList, or null when nothing is stored under key, since
     * Gson turns a null string into null. A new list is built on every call.
     */
    public ArrayList<String> getArrayList(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Handler and runnable of the progress loop: the runnable calls SeekUpdation, which posts it
     * again.
     */
    Handler seekHandler = new Handler();
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            SeekUpdation();
        }
    };

    /**
     * Sets the seek bar and start label to the current position in whole seconds, then schedules
     * itself again after 1000 ms. The loop keeps going while play_video is non-null and is first
     * started from onPrepared; onDestroy removes it.
     */
    public void SeekUpdation()
    {
        if(play_video != null){

            long millis = play_video.getCurrentPosition() / 1000;
            int hours = (int) (millis / 3600);
            int minutes = (int) ((millis / 60) - hours * 60);
            int seconds = (int) (millis - hours * 3600 - minutes * 60);
            String timer = String.format("%d:%02d:%02d", hours, minutes, seconds);
            seekBar.setProgress((int) millis);
            startTime.setText(timer);

            seekHandler.postDelayed(seekRunnable, 1000);
        }
    }
    /**
     * Loads a path into the video view and installs listeners that capture it. Prepared,
     * completion and error callbacks are set on each call, replacing those of the previous video.
     */
    private void playVideo(final String paths) {
        play_video.setVideoURI(Uri.parse(paths));
        play_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                Log.e("height",""+videoHeight);
                // low-resolution videos play in landscape, others in portrait
                if (videoHeight < 700) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Duration is in milliseconds; the seek bar max and end label use whole seconds so
                // they match SeekUpdation. An exception is only logged, so the progress loop and
                // start() below still run.
                try {
                    seekBar.setMax(play_video.getDuration()/1000);
                    long millis = play_video.getDuration() / 1000;
                    int hours = (int) (millis / 3600);
                    int minutes = (int) ((millis / 60) - hours * 60);
                    int seconds = (int) (millis - hours * 3600 - minutes * 60);
                    String timer = String.format("%d:%02d:%02d", hours, minutes, seconds);
                    endTime.setText(timer);
                }catch (Exception e){
                    Log.e("JJ",e.toString());
                }
                SeekUpdation();
                play_video.start();
            }
        });
        play_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds to 0 and shows the play icon; a later tap on ivPlay finds the view not
                // playing and calls start(), replaying from the beginning.
                ivPlay.setImageResource(R.drawable.play);
                stopPosition = 0;
                play_video.seekTo(stopPosition);
            }
        });
        play_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to the view, which shows its "can't play"
                // message; its OK button calls the completion listener.
                return false;
            }
        });
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        return super.dispatchTouchEvent(me);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still lets the action bar with its up arrow show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes the screen, which leads to onDestroy saving the
        // recent list.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setHeightWidth(){
        // Sizes are scaled from a 1080 x 1920 reference screen. E.g. on a 720 x 1280 screen the
        // button is 71*720/1080 = 47 by 71*1280/1920 = 47 px, with a left margin of 20 and a top
        // margin of 200*720/1080 = 133. The top margin scales by width, not height.
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(71*screenWidth/1080,71*screenHeight/1920);
        params.setMargins(30*screenWidth/1080,200*screenWidth/1080,0,0);
        rotations.setLayoutParams(params);
    }
}
