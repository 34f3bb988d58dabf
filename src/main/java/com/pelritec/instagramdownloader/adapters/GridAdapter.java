/*
 * Shows the files of the download folder as a grid of cells, each with a thumbnail, a caption and
 * an overflow menu. Photos are loaded by Picasso, and files whose path ends in "mp4" get a video
 * thumbnail instead. The menu can open the file in a viewer, delete it and then ask Downloads to
 * reload the whole list, or hand it to an Instagram share activity. Items come in through add, not
 * through the constructor.
 */
package com.pelritec.instagramdownloader.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelritec.instagramdownloader.R;
import com.pelritec.instagramdownloader.fragments.Downloads;

import java.io.File;
import java.util.List;

public class GridAdapter extends ArrayAdapter<File>  {

    /**
     * Must be an Activity, since getView casts it to get a layout inflater; the menu actions also
     * start activities from it.
     */
    private Context context;
    int layoutResourceId;

    /**
     * Starts with an empty list; Downloads.setUI fills it with add.
     */
    public GridAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given and inflates a new one otherwise, without
        // attaching it to the parent.
        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            vi = inflater.inflate(layoutResourceId, null);
        }
        final File file = getItem(position);

        ImageView im = (ImageView) vi.findViewById(R.id.picture);
        TextView tx = (TextView) vi.findViewById(R.id.primary_text);

        // The check is a case-sensitive suffix test on the whole path: "a.mp4" counts as video,
        // while "a.MP4" or "a.mov" is shown through Picasso as a photo.
        if (file.getPath().endsWith("mp4")) {
                // The video thumbnail is built on the calling thread for every bind, including
                // recycled cells, whose pending photo load is cancelled first.
                Picasso.with(context).cancelRequest(im);
                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                im.setImageBitmap(bMap);
                tx.setText("Video: " + file.getName());
        } else {
                Picasso.with(context).load(file).into(im);
                tx.setText("Photo: " + file.getName());
        }

        // A new listener is set on every bind, so a recycled cell's button always acts on the file
        // now at this position.
        ImageButton overflow = (ImageButton) vi.findViewById(R.id.overflow_button);
        overflow.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The item ids, not the order they are added in, pick the action below: 0 shows, 1
                // removes and 2 reposts, while the menu lists them as Show, Repost, Remove.
                final PopupMenu popup = new PopupMenu(context, v);
                popup.getMenu().add(Menu.NONE, 0, Menu.NONE,"Show");
                popup.getMenu().add(Menu.NONE, 2, Menu.NONE,"Repost on Instagram");
                popup.getMenu().add(Menu.NONE, 1, Menu.NONE,"Remove");

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 0:
                                showFile(file);
                                break;
                            case 1:
                                // setUI rereads the folder, so the cell vanishes only if the
                                // delete actually removed the file.
                                file.delete();
                                Downloads.setUI();
                                break;
                            case 2:
                                repostfile(file);
                                break;
                        }
                        return false;
                    }

                    private void showFile(final File file) {
                        // Opens the file in whatever viewer handles its type, using a file URI and
                        // a type taken from the same mp4 suffix test.
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        if (file.getPath().endsWith("mp4")) {
                            i.setDataAndType(Uri.fromFile(file), "video/mp4");
                        } else {
                            i.setDataAndType(Uri.fromFile(file), "image/*");
                        }
                        context.startActivity(i);
                    }

                    private void repostfile(File file) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType(file.getPath().endsWith("mp4") ? "video/mp4" : "image/*");
                        // Lists every activity that accepts a share of this type and picks the first
                        // whose class name contains the Instagram package name. If none matches,
                        // nothing is started.
                        List<ResolveInfo> activityList =  context.getPackageManager().queryIntentActivities(sendIntent,0);
                        for (final ResolveInfo app : activityList)
                        {
                            if (app.activityInfo.name.contains("com.instagram.android"))
                            {
                                final ActivityInfo activity = app.activityInfo;
                                // The intent is pinned to that exact component, so no chooser is
                                // shown; the file goes as a stream extra along with the caption
                                // text.
                                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                sendIntent.setComponent(name);
                                Uri imageUri = Uri.fromFile(file);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "#Instaget");     // Caption for the instagram
                                getContext().startActivity(sendIntent);
                                break;
                            }
                        }
                    }
                });
                popup.show();
            }
        });
        
        return vi;
    }
}
