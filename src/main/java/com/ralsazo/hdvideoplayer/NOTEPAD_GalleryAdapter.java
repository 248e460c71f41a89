/*
 * Binds each video file to a row showing its name, size, duration and a Glide-loaded thumbnail, in
 * either a wide list form or a tile form. The file and duration lists are held by reference and
 * must stay aligned by index. On every getView the "advance" preference from the "sp" store
 * decides which form is visible, and the row, tile and thumbnail sizes are scaled from a 1080x1920
 * reference.
 */
package com.ralsazo.hdvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class NOTEPAD_GalleryAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount follows the list's current size.
     */
    private ArrayList<File> files;

    private ArrayList<String> image;
    RelativeLayout thumb;
    /**
     * Must hold at least one entry per file, since getView reads durations.get(position).
     */
    private ArrayList<String> durations;

    LayoutInflater inflater = null;
    MediaMetadataRetriever metaRetriever;

    private Context mContext;

    public int getCount() {
        return files.size();
    }

    /**
     * Returns the position itself rather than the File; FirstAct looks the file up by position
     * instead.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public NOTEPAD_GalleryAdapter(Context c, ArrayList<File> files, ArrayList<String> durations) {
        mContext = c;
        this.files = files;
        this.durations = durations;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Reuses a recycled view when one is given, but recomputes every size and reloads both images
     * on each call.
     */
    @Override
    public View getView(int position, View vi1, ViewGroup parent) {
        final View vi;
        if (vi1 == null) {
            vi = inflater.inflate(R.layout.notepad_list_text_image, null);

        } else
            vi = vi1;
        TextView t = (TextView) vi.findViewById(R.id.text);
        TextView size = (TextView) vi.findViewById(R.id.size);
        TextView times = (TextView) vi.findViewById(R.id.time);
        CircularImageView img = (CircularImageView) vi.findViewById(R.id.image);
        CircularImageView img2 = (CircularImageView) vi.findViewById(R.id.image2);
        LinearLayout row =(LinearLayout)vi.findViewById(R.id.maila);
        RelativeLayout thumb = (RelativeLayout) vi.findViewById(R.id.bordy1);
        RelativeLayout tile = (RelativeLayout) vi.findViewById(R.id.bordy2);

        // The list row is 1059/1080 of the width and 292/1920 of the height; on a 720x1280 screen
        // that is 706 by 194 px after integer division.
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels*(1059)/1080,
                mContext.getResources().getDisplayMetrics().heightPixels*(292)/1920);
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rowParams.topMargin=7;
        row.setLayoutParams(rowParams);


        // The tile form takes 338/1080 by 304/1920 of the screen.
        RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels*(338)/1080,
                mContext.getResources().getDisplayMetrics().heightPixels*(304)/1920);
        tileParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tileParams.topMargin=18;
        tile.setLayoutParams(tileParams);




        LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels*(265)/1080,
                mContext.getResources().getDisplayMetrics().heightPixels*(243)/1920);
        thumbParams.gravity = Gravity.CENTER_VERTICAL;
        thumbParams.leftMargin=18;
        thumb.setLayoutParams(thumbParams);

        // Read for every row, so a mode change stored by FirstAct applies to rows bound
        // afterwards. Both forms exist in each row and only one is shown: "0" shows the list row,
        // and any other value shows the tile.
        final String v_flg = get_STRING("advance", "0");

        if (v_flg.equals("0")) {
            row.setVisibility(View.VISIBLE);
            tile.setVisibility(View.GONE);
        }else {
            row.setVisibility(View.GONE);
            tile.setVisibility(View.VISIBLE);
        }

        File file = files.get(position);
        String name = file.getName();
        // Size is shown in whole kilobytes, switching to megabytes above 1024 KB. For example,
        // 5000000 bytes gives 4882 KB, then 4882 / 1024 = 4, so "size :4mb", while exactly 1024 KB
        // stays "size :1024kb".
        long length = file.length();
        length = length / 1024;


        size.setText("size :" + length + "kb");
        if (length >

                1024) {
            length = length / 1024;
            size.setText("size :" + length + "mb");
        }


        times.setText("Time :" + durations.get(position));

        t.setText(name);

        // The same thumbnail goes into both image views because either form may be the visible
        // one.
        Glide.with(mContext).load(Uri.fromFile(files.get(position))).into(img);
        Glide.with(mContext).load(Uri.fromFile(files.get(position))).into(img2);

        return vi;
    }

     /**
      * Uses the same "sp" store as FirstAct, so both share the "advance" key.
      */
     public boolean save_STRING(String key, String value) {
        final SharedPreferences settings = mContext.getSharedPreferences("sp",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public String get_STRING(String key, String s_default) {
        SharedPreferences settings = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
        return settings.getString(key, s_default);
    }

    /**
     * Uses the same mm:ss formatting as in FirstAct; for example, 59999 ms gives seconds 59 and
     * minutes 0, so "00:59".
     */
    public String getduration(String filename) {
        String seconds;
        String minutes;
        try {

            metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(filename);
        } catch (RuntimeException ex) {

        }
        String time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long timeInmillisec = time == null ? 0 : Long.parseLong(time);

        seconds = String.valueOf((timeInmillisec % 60000) / 1000);
        Log.v("seconds", seconds);

        minutes = String.valueOf(timeInmillisec / 60000);

        if (seconds.length() == 1) {
            time = (minutes.length() == 1 ? "0" : "") + minutes + ":" + "0" + seconds;
        } else {
            time = (minutes.length() == 1 ? "0" : "") + minutes + ":" + seconds;
        }

        Log.v("minutes", minutes);
        try {
            metaRetriever.release();
        } catch (IOException e) {
            // release() declares IOException since API 29; there is nothing left to free
        }

        return time;
    }

}
