/*
 * Carries one media URL and its kind; fields stay null when unset.
 */
package com.pelritec.instagramdownloader.model;

public class Media {

    public String url;
    public String type;
    
}
