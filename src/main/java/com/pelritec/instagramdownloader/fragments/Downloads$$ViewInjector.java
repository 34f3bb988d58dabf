/*
 * Binds the adView and grid fields of a Downloads fragment to views found in the given source, and
 * clears them again.
 */
package com.pelritec.instagramdownloader.fragments;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.google.ads.AdView;
import com.pelritec.instagramdownloader.R;

public class Downloads$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelritec.instagramdownloader.fragments.Downloads target, Object source) {
    View view;
    view = finder.findById(source, R.id.adView);
    // adView is assigned before grid is looked up, so a missing grid throws with adView already
    // set.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131034178' for field 'adView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.adView = (AdView) view;
    view = finder.findById(source, R.id.grid);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131034177' for field 'grid' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.grid = (GridView) view;
  }

  /**
   * Drops both view references without touching the views themselves.
   */
  public static void reset(com.pelritec.instagramdownloader.fragments.Downloads target) {
    target.adView = null;
    target.grid = null;
  }
}
