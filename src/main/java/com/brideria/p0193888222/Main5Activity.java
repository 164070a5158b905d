/*
 * Static strings shared across screens: titles, description text and storage paths. Main3Activity
 * sets archivePath and builds its install targets from worldsPath.
 */
package com.brideria.p0193888222;

import android.support.v7.app.AppCompatActivity;

public class Main5Activity extends AppCompatActivity {

    public static String tDescription="";

    public static String tLoading="Loading... wait";

    public static String tLoadingF="Ok. Finish";
    public static String extFile=".operator";

    public static String tLang="";
    public static  String tmpString = "";

    public static String archivePath;
    public static String worldsPath="/games/com.mojang/minecraftWorlds/";

}
