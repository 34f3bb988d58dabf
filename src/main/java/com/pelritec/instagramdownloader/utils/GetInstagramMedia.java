/*
 * Fetches an Instagram page on a background thread and reads its Open Graph meta tags to find the
 * media URL. doInBackground downloads and parses the HTML with Jsoup. onPostExecute, on the UI
 * thread, builds a Media from the result and passes it to the listener.
 */
package com.pelritec.instagramdownloader.utils;

import android.os.AsyncTask;

import com.pelritec.instagramdownloader.fragments.Home;
import com.pelritec.instagramdownloader.model.Media;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GetInstagramMedia extends AsyncTask<String, Void, Document>{

    /**
     * Set from the Home given to the constructor; onPostExecute reports to it even when the fetch
     * failed.
     */
    private AsyncTaskCompleteListener callback;

    public GetInstagramMedia(Home home){
        this.callback = home;
    }

    @Override
    protected Document doInBackground(String... params) {
        try {
            // Only the first argument is fetched. Any exception, such as a bad URL or a network
            // failure, is printed and yields null.
            return Jsoup.connect(params[0]).get();
        } catch(IOException e){
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Document doc){
        Media media = new Media();
        // A null document passes a Media with null fields.
        if(doc != null){
            // An og:type of "instapp:photo" reads og:image, and "video" reads og:video. Any other
            // type, or none, passes a Media with null fields.
            if(doc.select("meta[property=og:type]").attr("content").toString().equals("instapp:photo")){
                media.url = doc.select("meta[property=og:image]").first().attr("content").toString();
                media.type = "image";
            } else if(doc.select("meta[property=og:type]").attr("content").toString().equals("video")){
                media.url = doc.select("meta[property=og:video]").first().attr("content").toString();
                media.type = "video";
            }
        }
        callback.onTaskComplete(media);
    }
}
