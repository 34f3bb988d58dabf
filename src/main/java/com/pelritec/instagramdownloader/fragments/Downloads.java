/*
 * Shows every file in the InstagramDownloader folder on external storage in a grid, under a banner
 * ad. The adapter and the file list are static, so the static setUI can be called from GridAdapter
 * after a delete to rebuild the grid. setUI needs onCreateView to have created the adapter first.
 */
package com.pelritec.instagramdownloader.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.pelritec.instagramdownloader.R;
import com.pelritec.instagramdownloader.adapters.GridAdapter;

import java.io.File;

public class Downloads extends Fragment {

	@InjectView(R.id.grid) GridView grid;
    @InjectView(R.id.adView) AdView adView;

	private static GridAdapter photoAdapter;
	private static File[] files;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View vi = inflater.inflate(R.layout.fragment_downloads, container, false);

		ButterKnife.inject(this, vi);

        adView.loadAd(new AdRequest());

		photoAdapter = new GridAdapter(getActivity(), R.layout.grid_item);
		grid.setAdapter(photoAdapter);
		setUI();

		return vi;
	}

	/**
	 * Clears the list, then re-adds everything. listFiles returns null when the folder cannot be
	 * listed, which leaves the grid empty, and it does not guarantee any order.
	 */
	public static void setUI(){
		photoAdapter.clear();
		File root = new File(Environment.getExternalStorageDirectory() + "/InstagramDownloader");
		if (!root.exists()) {
			root.mkdirs();
		}
		files = root.listFiles();
		if (files != null) {
			for (File file : files) {
				photoAdapter.add(file);
			}
		}
	}
}
