package com.ralsazo.hdvideoplayer;

import java.util.ArrayList;

/*
 * One folder that holds videos: its path and the paths of its videos.
 */
public class Model_images {
    public String str_folder;
    public ArrayList<String> al_videopath = new ArrayList<String>();
}
