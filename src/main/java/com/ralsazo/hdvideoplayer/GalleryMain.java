/*
 * Scans external storage for videos, groups their paths into one Model_images per parent folder,
 * sorts the folders by their last path segment ignoring case, and lists those names. The list's
 * positions match al_folders' indices, so a tap stores its position in Utils.folderpos and sets
 * Utils.switchforlist to 1 before FirstAct opens. Back returns to MainActivity.
 */
package com.ralsazo.hdvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/*
 * Lists the folders that hold videos, by name. Tapping one opens FirstAct on that folder's videos,
 * which it finds at al_folders.get(Utils.folderpos).
 */
public class GalleryMain extends Activity {

    /**
     * Static, so FirstAct can still read the chosen folder after this screen has finished; it is
     * rebuilt on every onCreate.
     */
    public static ArrayList<Model_images> al_folders = new ArrayList<Model_images>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ListView folders = (ListView) findViewById(R.id.folders);

        // Emptied first, so a second visit does not list the same folders twice in al_folders.
        al_folders.clear();
        FirstAct.videofiles.clear();
        for (File video : FirstAct.getallfiles(Environment.getExternalStorageDirectory(), 2)) {
            Model_images md = null;
            // Looks for the entry already made for this video's parent path. Each path gets only
            // one entry, so at most one matches; for example, Movies/m1.mp4 and Movies/m2.mkv
            // share one entry that holds two paths.
            for (Model_images folder : al_folders) {
                if (folder.str_folder.equals(video.getParent())) {
                    md = folder;
                }
            }
            if (md == null) {
                md = new Model_images();
                md.str_folder = video.getParent();
                al_folders.add(md);
            }
            md.al_videopath.add(video.getPath());
        }
        // Sorting before the names are built keeps names in the same order as al_folders, and the
        // click handler relies on that when it uses a position as an index.
        Collections.sort(al_folders, new Comparator<Model_images>() {
            @Override
            public int compare(Model_images a, Model_images b) {
                return new File(a.str_folder).getName().compareToIgnoreCase(new File(b.str_folder).getName());
            }
        });

        ArrayList<String> names = new ArrayList<String>();
        for (Model_images folder : al_folders) {
            names.add(new File(folder.str_folder).getName());
        }
        folders.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        folders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.folderpos = position;
                Utils.switchforlist = 1;
                startActivity(new Intent(GalleryMain.this, FirstAct.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also starts MainActivity, because the home screen finishes itself when it opens this
        // one.
        startActivity(new Intent(GalleryMain.this, MainActivity.class));
        finish();
    }
}
