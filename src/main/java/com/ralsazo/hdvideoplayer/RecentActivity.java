/*
 * Lists recently played videos from a JSON array of paths stored under the key "recent" in the
 * default shared preferences. A background task removes duplicate paths and reverses the order. It
 * then fills the static lists videofiles and totaltimes with matching entries, and binds them to a
 * grid adapter. Tapping an entry copies the whole list and the tapped position into Utils and
 * opens PlayActivity. The one-column or three-column view mode is kept in a separate "sp"
 * preferences file under "advance".
 */
package com.ralsazo.hdvideoplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class RecentActivity extends Activity {
	
	/**
	 * Filled by loadvideos and handed to the adapter; entry i always matches totaltimes entry i
	 * because both are appended in the same loop.
	 */
	public static ArrayList<File> videofiles=new ArrayList<File>();
	GridView list;
	public static File pFile;	
	Bitmap thumb;
	int duration;
	MediaPlayer mp;
	ProgressDialog pDialog;
	public static ArrayList<String> timepass = new ArrayList<String>();
	public static ArrayList<String> totaltimes = new ArrayList<String>();
	/**
	 * Holds the deduplicated paths, newest-last order reversed before use; cleared again when
	 * leaving the screen.
	 */
	public static ArrayList<String> tmpfiles = new ArrayList<String>();
	public static ArrayList<Bitmap> nawab  = new ArrayList<Bitmap>();
	ImageView clearall,modes;
    View view;
    String r_flg,s_flag;
   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        list = (GridView) findViewById(R.id.listView1);
        clearall = (ImageView) findViewById(R.id.clearall);
        RelativeLayout tools = (RelativeLayout) findViewById(R.id.tools);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        modes = (ImageView) findViewById(R.id.modes);
        
        
        
         back.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				
				onBackPressed();
			}
		});
        
        clearall.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				
				// The in-memory list is emptied and then written over "recent" as "[]", so the
				// reload that follows finds no entries.
				Utils.myRecentlist.clear();
				tmpfiles.clear();
				saveArrayList(Utils.myRecentlist,"recent");
				new loadvideos().execute();	
			}
		});

        
        //Set the original for list and grid views.
        r_flg = get_STRING("advance", "0");
        
		modes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// "0" means the one-column list; switching writes "1" so onResume and later
				// launches restore the three-column grid.
				if (r_flg.equals("0")) {
					modes.setImageResource(R.drawable.grids);
					list.setNumColumns(3);
					save_STRING("advance", "1");
					r_flg = "1";
				} else {
					modes.setImageResource(R.drawable.lists);
					save_STRING("advance", "0");
					list.setNumColumns(1);
					r_flg = "0";
				}
			}
		});
		
		
		
		// Sizes are scaled against a 1080x1920 reference screen; on a 720x1280 screen the toolbar
		// is 720 px wide and 1280*160/1920 = 106 px tall.
		LinearLayout.LayoutParams layoutParamssd = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1080/1080,getResources().getDisplayMetrics().heightPixels*160/1920);
		tools.setLayoutParams(layoutParamssd);
		
		
		
		// Each toolbar button is 80/1080 of the width and 80/1920 of the height, so 80x80 px on
		// the reference screen.
		RelativeLayout.LayoutParams laybac = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
    	laybac.addRule(RelativeLayout.CENTER_VERTICAL);
    	laybac.leftMargin = 25;
    	back.setLayoutParams(laybac);
    	
    	RelativeLayout.LayoutParams laytrus = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
    	laytrus.addRule(RelativeLayout.CENTER_VERTICAL);
    	// Places the clear button just left of the mode button, which is pinned to the right edge.
    	laytrus.addRule(RelativeLayout.LEFT_OF, R.id.modes);
    	laytrus.rightMargin = 15;
    	clearall.setLayoutParams(laytrus);
    	
    	RelativeLayout.LayoutParams laylistgrid = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
    	laylistgrid.addRule(RelativeLayout.CENTER_VERTICAL);
    	laylistgrid.rightMargin = 25;
    	laylistgrid.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	modes.setLayoutParams(laylistgrid);
		
		
	    new loadvideos().execute();		
	
    }
    
    
	
	
	/**
	 * Writes to the private "sp" file, not the default preferences used for "recent"; commit is
	 * synchronous and returns whether the write succeeded.
	 */
	public boolean save_STRING(String key, String value) {

		// shared prefs object
		SharedPreferences settings = getSharedPreferences("sp", MODE_PRIVATE);
		// Create a new editor to work with shared preferences
		SharedPreferences.Editor editor = settings.edit();

		// Store the key-value pair
		editor.putString(key, value);

		// Commit to save the changes to shared prefs
		return editor.commit();
	}
	
	public String get_STRING(String key, String defaultval) {
		// Access shared prefs
		SharedPreferences settings = getSharedPreferences("sp", MODE_PRIVATE);

		// get previously stored value if any else the getString will return the
		// default value provided.
		return settings.getString(key, defaultval);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
	    // Re-reads the stored mode on every resume, so the column count matches the saved value
	    // after returning from another screen.
	    r_flg = get_STRING("advance", "0");
		if (r_flg.equals("0")) {
			modes.setImageResource(R.drawable.lists);
			list.setNumColumns(1);
		} else {
			modes.setImageResource(R.drawable.grids);
			list.setNumColumns(3);
		}	
       
    }


	/**
	 * Gson turns the list into a JSON array string; apply writes it asynchronously.
	 */
	public void saveArrayList(ArrayList<String> list, String key){
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor editor = prefs.edit();
	    Gson gson = new Gson();
	    String json = gson.toJson(list);
	    editor.putString(key, json);
	    editor.apply();
	}
	
	public ArrayList<String> getArrayList(String key){
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    Gson gson = new Gson();
	    // When nothing is stored, json is null and Gson returns null. The caller's size() then
	    // throws, doInBackground catches it, and the lists stay empty.
	    String json = prefs.getString(key, null);
	    Type type = new TypeToken<ArrayList<String>>() {}.getType();
	    return gson.fromJson(json, type);
	}
	
	  @Override
	    public void onBackPressed() {
		 
		 // Clears the cached paths, then opens MainActivity and finishes this screen.
		 super.onBackPressed();
		 tmpfiles.clear();
		 Intent intent = new Intent(RecentActivity.this,MainActivity.class);
	        startActivity(intent);
	        finish();
		 
	 }
 
	
	/**
	 * onPreExecute runs on the UI thread and clears the lists. doInBackground fills them off the
	 * UI thread, and onPostExecute binds the adapter back on the UI thread.
	 */
	class loadvideos extends AsyncTask<String, String, Boolean> {

		@Override  
		protected void onPreExecute() {
			super.onPreExecute();

			videofiles.clear();
			totaltimes.clear();

		}

		@Override  
		protected Boolean doInBackground(String... params) {
			videofiles.clear();
			tmpfiles.clear();
			try {
				// getArrayList re-reads and parses preferences on every call. Only the first
				// occurrence of a path is kept; e.g. ["a","b","a"] becomes ["a","b"], and after
				// the reversal ["b","a"].
				for(int j=0; j<getArrayList("recent").size(); j++){
   				 if(!tmpfiles.contains(getArrayList("recent").get(j))){
   					 tmpfiles.add(getArrayList("recent").get(j));
   	   			 }
   			 }
   	   		 
   	   		 Collections.reverse(tmpfiles);
				for (int j=0; j<tmpfiles.size(); j++) {
					videofiles.add(new File(tmpfiles.get(j)));
					String dura = getduration(tmpfiles.get(j));
					totaltimes.add(dura);
				}

			} catch (Exception e) {
				Log.e("ss", e.toString());
			}
			// The result is not used; onPostExecute ignores its parameter.
			return null; 
		}

		public String getduration(String path) {
			String finalduration = null;
			String seconds;
			String minutes;

			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			
			try {
				metaRetriever.setDataSource(path);
			} catch (RuntimeException ex) {
			} 
			finalduration = metaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// A missing duration counts as 0 and shows as "00:00".
			long dur = finalduration == null ? 0 : Long.parseLong(finalduration); 
			// Example: 125000 ms gives 5 seconds and 2 minutes, formatted "02:05". 754000 ms gives
			// "12:34". Minutes of three digits get no leading zero.
			seconds = String.valueOf((dur % 60000) / 1000);
			Log.v("seconds", seconds); 
			minutes = String.valueOf(dur / 60000);
			if (seconds.length() == 1) {
				finalduration = (minutes.length() == 1 ? "0" : "") + minutes + ":0" + seconds;
			} else {
				finalduration = (minutes.length() == 1 ? "0" : "") + minutes + ":" + seconds;
			}  
			Log.v("minutes", minutes);

			
			try {
			    metaRetriever.release();
			} catch (IOException e) {
			    // release() declares IOException since API 29; there is nothing left to free
			}

			return finalduration;

		}


		@Override
		protected void onPostExecute(Boolean paramBoolean) {

			NOTEPAD_GalleryAdapter adapter = new NOTEPAD_GalleryAdapter(
					RecentActivity.this, videofiles, totaltimes);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Replaces the shared playlist with every listed file and records the tapped
					// index in Utils.live; pFile and Utils.myplayerfile both get the tapped file.
					Utils.NEWLIST.clear();
					
					Utils.NEWLIST.addAll(videofiles);
					Utils.live = position;
										
					pFile = videofiles.get(position);
					
					Utils.myplayerfile = videofiles.get(position);
					
					Intent in = new Intent(RecentActivity.this,PlayActivity.class);
				    startActivity(in);
				}
			});

		}

	}

  
}
