/*
 * Binds the URL field, banner ad and download button of a Home fragment to views found in the
 * given source, and routes button clicks to Home.downloadMedia. Views are looked up in a fixed
 * order, and the first one missing throws IllegalStateException, leaving the later fields unset.
 */
package com.pelritec.instagramdownloader.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.google.ads.AdView;
import com.pelritec.instagramdownloader.R;

public class Home$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelritec.instagramdownloader.fragments.Home target, Object source) {
    View view;
    view = finder.findById(source, R.id.instagram_urledittext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131034179' for field 'urlEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.urlEditText = (EditText) view;
    view = finder.findById(source, R.id.adView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131034178' for field 'adView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.adView = (AdView) view;
    view = finder.findById(source, R.id.download_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131034180' for field 'downloadBtn' and method 'downloadMedia' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.downloadBtn = (Button) view;
    // The listener holds the target fragment itself, so a click after reset still calls
    // downloadMedia on it.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.downloadMedia();
        }
      });
  }

  /**
   * Clears the three view fields; the click listener stays on the button.
   */
  public static void reset(com.pelritec.instagramdownloader.fragments.Home target) {
    target.urlEditText = null;
    target.adView = null;
    target.downloadBtn = null;
  }
}
