/*
 * Compound view that inflates a progress bar, a text line and an image into itself, and switches
 * between a spinning state and a result state. showLoading shows the progress bar and hides the
 * image; showSuccess and showFail both do the reverse, and setText changes the message.
 */
package com.star.selravex.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.star.selravex.sdk.R;

public class LoadingView extends LinearLayout {
    private Context context;
    private ProgressBar progressBar;
    private TextView tv;
    private ImageView iv;


    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout is added to this view and inflate returns this view,
        // so view.findViewById and findViewById search the same tree.
        View view = inflater.inflate(R.layout.sa_sdk_loading_view, this, true);
        progressBar = view.findViewById(R.id.progressBar);
        tv = view.findViewById(R.id.tv);
        iv = findViewById(R.id.iv);

    }

    public void showLoading() {
        iv.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);

    }

    public void showSuccess() {
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);

    }

    public void showFail() {
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);

    }

    public void setText(String msg) {
        tv.setText(msg);
    }


}
