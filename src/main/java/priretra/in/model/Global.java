/*
 * Keeps login flags plus name and email strings in static fields, so every caller in the process
 * shares one copy, whichever Application instance exists.
 */
package priretra.in.model;

import android.app.Application;

public class Global extends Application {

	/**
	 * Both flags start false and have no accessors here.
	 */
	public static boolean fbclick = false, gmailclick = false;
	/**
	 * These start as empty strings rather than null, so reads before any setter are non-null.
	 */
	public static String fbemail="", fbname="", gmlname="", gmlemail="";

	public static String getFbemail() {
		return fbemail;
	}

	public static void setFbemail(String fbemail) {
		Global.fbemail = fbemail;
	}

	public static String getFbname() {
		return fbname;
	}

	public static void setFbname(String fbname) {
		Global.fbname = fbname;
	}

	public static String getGmlname() {
		return gmlname;
	}

	public static void setGmlname(String gmlname) {
		Global.gmlname = gmlname;
	}

	public static String getGmlemail() {
		return gmlemail;
	}

	public static void setGmlemail(String gmlemail) {
		Global.gmlemail = gmlemail;
	}

}
