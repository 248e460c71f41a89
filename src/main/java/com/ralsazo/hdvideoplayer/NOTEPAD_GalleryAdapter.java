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

    private ArrayList<File> title;

    private ArrayList<String> image;
    RelativeLayout bordy;
    private ArrayList<String> timy;

    LayoutInflater inflater = null;
    MediaMetadataRetriever metaRetriever;

    private Context mContext;

    public int getCount() {
        return title.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public NOTEPAD_GalleryAdapter(Context c, ArrayList<File> myTitle, ArrayList<String> timy) {
        mContext = c;
        this.title = myTitle;
        this.timy = timy;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View vi1, ViewGroup parent) {
        final View vi;
        if (vi1 == null) {
            vi = inflater.inflate(R.layout.notepad_list_text_image, null);

        } else
            vi = vi1;
        TextView t = (TextView) vi.findViewById(R.id.text);
        TextView sizzling = (TextView) vi.findViewById(R.id.size);
        TextView times = (TextView) vi.findViewById(R.id.time);
        CircularImageView img = (CircularImageView) vi.findViewById(R.id.image);
        CircularImageView img2 = (CircularImageView) vi.findViewById(R.id.image2);
        LinearLayout maila =(LinearLayout)vi.findViewById(R.id.maila);
        RelativeLayout bordy = (RelativeLayout) vi.findViewById(R.id.bordy1);
        RelativeLayout bordy2 = (RelativeLayout) vi.findViewById(R.id.bordy2);

        RelativeLayout.LayoutParams layoutParamssd =null;
        layoutParamssd = new RelativeLayout.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels*(1059)/1080,
                mContext.getResources().getDisplayMetrics().heightPixels*(292)/1920);
        layoutParamssd.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamssd.topMargin=7;
        maila.setLayoutParams(layoutParamssd);


        RelativeLayout.LayoutParams ghfd =null;
        ghfd = new RelativeLayout.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels*(338)/1080,
                mContext.getResources().getDisplayMetrics().heightPixels*(304)/1920);
        ghfd.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ghfd.topMargin=18;
        bordy2.setLayoutParams(ghfd);




        LinearLayout.LayoutParams hdjk =null;
        hdjk = new LinearLayout.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels*(265)/1080,
                mContext.getResources().getDisplayMetrics().heightPixels*(243)/1920);
        hdjk.gravity = Gravity.CENTER_VERTICAL;
        hdjk.leftMargin=18;
        bordy.setLayoutParams(hdjk);

        final String v_flg = get_STRING("advance", "0");

        if (v_flg.equals("0")) {
            maila.setVisibility(View.VISIBLE);
            bordy2.setVisibility(View.GONE);
        }else {
            maila.setVisibility(View.GONE);
            bordy2.setVisibility(View.VISIBLE);
        }

        File faltu = title.get(position);
        String fonzo = faltu.getName();
        String laile = faltu.getPath();

        File file = new File(laile);
        long length = file.length();
        length = length / 1024;


        sizzling.setText("size :" + length + "kb");
        if (length >

                1024) {
            length = length / 1024;
            sizzling.setText("size :" + length + "mb");
        }


        times.setText("Time :" + timy.get(position));

        t.setText(fonzo);

        Glide.with(mContext).load(Uri.fromFile(title.get(position))).into(img);
        Glide.with(mContext).load(Uri.fromFile(title.get(position))).into(img2);

        return vi;
    }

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
