/*
 * Takes an Instagram page URL from the launching intent, the clipboard or typing, and downloads
 * the media behind it. While the user types, the download button shows only when the text contains
 * "instagram". A click runs GetInstagramMedia on the text off the UI thread, and its result comes
 * back through onTaskComplete, which hands the URL and type to Downloader.
 */
package com.pelritec.instagramdownloader.fragments;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.pelritec.instagramdownloader.R;
import com.pelritec.instagramdownloader.model.Media;
import com.pelritec.instagramdownloader.utils.AsyncTaskCompleteListener;
import com.pelritec.instagramdownloader.utils.Downloader;
import com.pelritec.instagramdownloader.utils.GetInstagramMedia;

public class Home extends Fragment implements AsyncTaskCompleteListener {

    @InjectView(R.id.instagram_urledittext) EditText urlEditText;
    @InjectView(R.id.adView) AdView adView;
    @InjectView(R.id.download_button) Button downloadBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View vi = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.inject(this, vi);

        adView.loadAd(new AdRequest());

        // Runs before the text watcher is added, so getClipboardText sets the button visibility
        // itself instead of relying on onTextChanged.
        getClipboardText();

        urlEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.toString().contains("instagram")) {
                    downloadBtn.setVisibility(View.VISIBLE);
                } else {
                    downloadBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        return vi;
    }

    /**
     * Intent data wins over the clipboard and is used even without "instagram" in it. The
     * clipboard is read only on Honeycomb or later, and only when its text contains "instagram".
     * Neither source clears the field when it finds nothing.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getClipboardText(){
        // URL passed in by 'Open with'
        if (getActivity().getIntent().getData() != null) {
            urlEditText.setText(getActivity().getIntent().getData().toString());
            downloadBtn.setVisibility(View.VISIBLE);
        // Check if clipboard contains instagram url
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard.hasText()){
                if(clipboard.getText().toString().contains("instagram")){
                    urlEditText.setText(clipboard.getText());
                    downloadBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @OnClick(R.id.download_button)
    public void downloadMedia(){
        // Only the current text is sent, and the fetch runs asynchronously.
        new GetInstagramMedia(this).execute(urlEditText.getText().toString());
    }

    @Override
    public void onTaskComplete(Media media) {
        // The Media fields are null when the page was not recognised; they are passed on as they
        // are.
        new Downloader(getActivity(), media.url, media.type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the intent and clipboard each time the fragment resumes; the watcher is
        // attached by now, so setText also updates visibility.
        getClipboardText();
    }
}
