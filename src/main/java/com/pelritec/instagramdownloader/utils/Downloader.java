/*
 * Saves one remote file into the InstagramDownloader folder on external storage, the same folder
 * Downloads lists. All work starts in the constructor: the folder is created if needed, a file
 * name is chosen, and Ion writes the download there in the background.
 */
package com.pelritec.instagramdownloader.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.Date;

public class Downloader {

    private File file;

    public Downloader(final Context context, String url, String type){

        File dir = new File(Environment.getExternalStorageDirectory() + "/InstagramDownloader");
        if(!dir.exists()){
            dir.mkdirs();
        }

        // Names come from the current time in milliseconds, so a time of 1500 would give
        // "1500.jpg" or "1500.mp4".
        if(type == "image"){
            file = new File(dir, new Date().getTime()+".jpg");
        } else {
            file = new File(dir, new Date().getTime()+".mp4");
        }

        // Ion writes to the file asynchronously. The toast appears when the write completes or fails.
        Ion.with(context).load(url).write(file).setCallback(new FutureCallback<File>() {
            @Override
            public void onCompleted(Exception e, File file) {
                Toast.makeText(context, e == null ? "Media downloaded..." : "Download failed...", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
