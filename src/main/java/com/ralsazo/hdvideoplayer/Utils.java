/*
 * Static fields shared between activities; RecentActivity reads myRecentlist and sets NEWLIST,
 * live and myplayerfile before starting playback.
 */
package com.ralsazo.hdvideoplayer;

import java.io.File;
import java.util.ArrayList;

public class Utils {
	public static String sMusic;
	public static int toss;
	public static String maropath;
	public static int folderpos,curP,fl;
	public static String savedpath;
	public static int posa,switchforlist;
	public static String outget;
	public static File myplayerfile;
	public static int live;
	public static ArrayList<String> myRecentlist = new ArrayList<String>();
	public static ArrayList<File> NEWLIST = new ArrayList<File>();
}
