/*
 * Shows text in which a [img]...[/img] placeholder is replaced by a small round avatar drawn
 * centred on the text line. With no image URL, a bundled default head image is set at once. With a
 * URL, Glide loads a 40x40 circle-cropped bitmap, and the text is set when the load finishes or
 * fails. CenterImageSpan does the drawing in each case.
 */
package com.star.selravex.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.star.selravex.sdk.R;

public class ImageSpanTextView extends AppCompatTextView {
    public ImageSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setTextWithImages(final CharSequence text,final Context context,final String imageUrl) {
        // 创建 SpannableStringBuilder 对象


        SpannableStringBuilder ssb = new SpannableStringBuilder(text);



        // 获取图片占位符的位置
        final int start = text.toString().indexOf("[img]");
        // end points just past the closing tag. For "Hi [img]x[/img]!" start is 3, the closing tag
        // sits at 9 and end is 9 + 6 = 15, so the span covers the whole placeholder, tags
        // included, and the image is drawn in its place.
        final int end = text.toString().indexOf("[/img]") + 6;

        if(TextUtils.isEmpty(imageUrl)){

            Drawable placeholderDrawable = context.getDrawable(R.mipmap.sa_default_head);
            int width = 40;
            int height = 40;
            // setBounds takes pixels, so the default image is 40 by 40 pixels whatever the screen
            // density.
            placeholderDrawable.setBounds(0, 0, width, height);
            final CenterImageSpan imageSpan = new CenterImageSpan(placeholderDrawable);

            // 没有图片占位符时不设置 span
            if (start != -1) {
                ssb.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            setText(ssb);
            setGravity(Gravity.CENTER_HORIZONTAL);
        }else{
            if (start != -1) {
                // 异步加载图片
                Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .placeholder(R.mipmap.sa_default_head) // 保持占位符
                        .error(R.mipmap.sa_default_head)
                        .override(40, 40)
                        .circleCrop()
				.into(new CustomTarget<Bitmap>() {
					// The bitmap arrives asynchronously and is 40x40 after the override and circle
					// crop. Until it arrives the view shows its previous text, and on load failure
					// the error drawable is shown at 40x40.
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						// 创建 ImageSpan 对象
						Drawable drawable = new BitmapDrawable(getResources(), resource);
						// Bounds come from the drawable's intrinsic size here, not the fixed 40
						// used on the default and error paths.
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						final CenterImageSpan imageSpan = new CenterImageSpan(drawable);

						// 设置 ImageSpan 到 SpannableStringBuilder
						ssb.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						// 设置文本到 TextView
						setText(ssb);
						setGravity(Gravity.CENTER_HORIZONTAL);

					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						// Bounds must be set before the span draws it; 40x40 matches the
						// default-image path.
						errorDrawable.setBounds(0, 0, 40, 40);
						ssb.setSpan(new CenterImageSpan(errorDrawable), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						setText(ssb);
						setGravity(Gravity.CENTER_HORIZONTAL);
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {


					}
				});
            } else {
                // 如果没有图片占位符，直接设置文本
                setText(ssb);
                setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Draws its drawable vertically centred on the text, instead of at the line bottom where a
     * plain ImageSpan aligns it by default.
     */
    private static class CenterImageSpan extends ImageSpan {
        public CenterImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float textHeight = metrics.descent - metrics.ascent;
            float drawableHeight = drawable.getBounds().bottom - drawable.getBounds().top;
            // The text centre is y + descent - textHeight / 2, where y is the baseline, and
            // subtracting half the drawable height gives the drawable's top. For example, with
            // ascent -30, descent 10 and y 100 the centre is 90, so a 40 px drawable spans 70 to
            // 110.
            float offsetY = y + metrics.descent - (textHeight / 2) - (drawableHeight / 2);

            // save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(x, offsetY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
