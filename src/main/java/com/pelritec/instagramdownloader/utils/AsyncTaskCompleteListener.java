/*
 * Gets the Media result once a page fetch has ended.
 */
package com.pelritec.instagramdownloader.utils;

import com.pelritec.instagramdownloader.model.Media;

public interface AsyncTaskCompleteListener {
    void onTaskComplete(Media media);
}
