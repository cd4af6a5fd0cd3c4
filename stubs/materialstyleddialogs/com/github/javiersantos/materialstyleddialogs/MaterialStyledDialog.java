/*
 * Builds a platform AlertDialog with a header, a title and a description. The library's header
 * styles, dialog animation, negative and neutral buttons and button callbacks are absent here, so
 * the positive button can only dismiss the dialog.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for MaterialStyledDialogs (not served): a dialog with a coloured header that shows an
 * icon, then a title and a description, and a positive button that closes it.
 */
public class MaterialStyledDialog {
    private final AlertDialog dialog;

    protected MaterialStyledDialog(Builder builder) {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(24 * density);

        FrameLayout header = new FrameLayout(context);
        header.setBackgroundColor(builder.headerColor);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(builder.icon);
        icon.setScaleType(builder.headerScaleType);
        int iconSize = Math.round(64 * density);
        header.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        header.setMinimumHeight(Math.round(112 * density));

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        title.setPadding(pad, pad, pad, 0);

        TextView description = new TextView(context);
        description.setText(builder.description);
        description.setTextSize(16);
        description.setTextColor(Color.DKGRAY);
        description.setPadding(pad, pad / 2, pad, pad / 2);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(title);
        content.addView(description);

        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(builder.positiveText, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private Drawable icon;
        private int headerColor = Color.GRAY;
        private ImageView.ScaleType headerScaleType = ImageView.ScaleType.CENTER_CROP;
        private CharSequence positiveText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            headerColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setHeaderScaleType(ImageView.ScaleType scaleType) {
            headerScaleType = scaleType;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            positiveText = context.getString(textRes);
            return this;
        }

        public MaterialStyledDialog show() {
            MaterialStyledDialog dialog = new MaterialStyledDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
