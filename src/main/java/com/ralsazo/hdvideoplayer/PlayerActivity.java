/*
 * Plays videos through the MKPlayer library view. onCreate starts with Utils.myplayerfile and
 * takes its start index from Utils.live, while next and previous step through FirstAct.videofiles
 * with wrap-around. Each played path is added to Utils.myRecentlist and set as the player's title.
 * Lifecycle, configuration and back events are forwarded to the player, and onDestroy merges the
 * recent list into shared preferences as PlayActivity does, under the same "recent" key.
 */
package com.ralsazo.hdvideoplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.khizar1556.mkvideoplayer.MKPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlayerActivity extends Activity {

    private MKPlayer player;
    /**
     * position is this screen's own copy of Utils.live; stepping it here does not change the
     * shared index.
     */
    int position,screenWidth,screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight=this.getResources().getDisplayMetrics().heightPixels;

        setHeightWidth();
        position=Utils.live;
        player = new MKPlayer(this);
        // The listener setters return the player, so they are chained. Completion and error only
        // show a toast, with the error's what and extra codes on separate lines.
        player.onComplete(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "video play completed", Toast.LENGTH_SHORT).show();
            }
        }).onInfo(new MKPlayer.OnInfoListener() {

            @Override
            public void onInfo(int what, int extra) {
                // No info code is handled; every value falls to the default.
                switch (what) {
                    default:
                        break;
                }

            }
        }).onError(new MKPlayer.OnErrorListener() {

            @Override
            public void onError(int what, int extra) {
                Toast.makeText(getApplicationContext(), "video play error" + what + "\n" + extra, Toast.LENGTH_SHORT).show();
            }
        });

        player.setPlayerCallbacks(new MKPlayer.playerCallbacks() {
            @Override
            public void onNextClick() {
                // Wraps past the last file to 0; e.g. with 5 files, 4 becomes 5 and then 0.
                position++;
                if(position==FirstAct.videofiles.size()){
                    position=0;
                    Utils.myRecentlist.add(FirstAct.videofiles.get(position).getPath());
                    String url =FirstAct.videofiles.get(position).getPath();
                    player.play(url);
                    player.setTitle(url);
                }else{
                    Utils.myRecentlist.add(FirstAct.videofiles.get(position).getPath());
                    String url =FirstAct.videofiles.get(position).getPath();
                    player.play(url);
                    player.setTitle(url);
                }
            }

            @Override
            public void onPreviousClick() {
                // Wraps below 0 to the last file; e.g. with 5 files, 0 becomes -1 and then 4.
                position--;
                if(position<0){
                    position=FirstAct.videofiles.size()-1;
                    Utils.myRecentlist.add(FirstAct.videofiles.get(position).getPath());
                    String url =FirstAct.videofiles.get(position).getPath();
                    player.play(url);
                    player.setTitle(url);
                }else{
                    Utils.myRecentlist.add(FirstAct.videofiles.get(position).getPath());
                    String url =FirstAct.videofiles.get(position).getPath();
                    player.play(url);
                    player.setTitle(url);
                }
            }
        });
        // The first video comes from Utils.myplayerfile, not from videofiles at position; the
        // title shown is the full path.
        String url = Utils.myplayerfile.getPath();
        Utils.myRecentlist.add(Utils.myplayerfile.getPath());
        player.play(url);
        player.setTitle(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards lifecycle events to the player; the null check covers the time before onCreate
        // assigns it.
        if (player != null) player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) player.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is torn down before the recent list is merged and saved. Stored paths not yet
        // in memory are appended after the in-memory ones, as in PlayActivity.onDestroy.
        if (player != null) player.onDestroy();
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) player.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // When the player reports it handled back, the activity stays open; otherwise normal back
        // handling finishes it.
        if (player != null && player.onBackPressed()) return;
        super.onBackPressed();
    }
    /**
     * Same JSON storage as in PlayActivity, in the default shared preferences, so both screens
     * read and write one list.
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
     * Returns null when key has never been saved, which onDestroy checks first.
     */
    public ArrayList<String> getArrayList(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }
    public void setHeightWidth(){
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(71*screenWidth/1080,71*screenHeight/1920);
        params.setMargins(0,0,0,0);
        RelativeLayout.LayoutParams params1 =new RelativeLayout.LayoutParams(80*screenWidth/1080,80*screenHeight/1920);
        params1.setMargins(0,0,0,0);
    }
}
