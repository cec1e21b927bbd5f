/*
 * A compound loading indicator that inflates its own layout and switches between a spinner and a
 * success or failure icon. A caption is set separately.
 */
package com.star.sdk.net.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvator.seaartsdk.R;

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

    /**
     * Both shorter constructors chain here, so every construction path inflates the layout.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // With attachToRoot true, the returned view is this layout itself, so the later lookups on
        // this find the same children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.star_loading_view, this, true);
        progressBar = inflate.findViewById(R.id.progressBar);
        tv = findViewById(R.id.tv);
        iv = findViewById(R.id.iv);
    }

    public void showLoading(){
        // The caption is left unchanged in every state; callers update it only through setText.
        iv.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showSuccess(){
        iv.setImageResource(R.mipmap.star_load_success);
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void showFail(){
        iv.setImageResource(R.mipmap.star_load_fail);
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void setText(String str){
        tv.setText(str);
    }
}
