/*
 * Stand-in for the Material Dialogs library (its served builds need the pre-androidx support
 * library): a plain Dialog with a title, a message or a custom view, and up to two buttons.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    public enum DialogAction { POSITIVE, NEGATIVE }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public final Builder builder;
    public View customView;

    public MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Unlike the library, which inflates its own themed layout, this stub stacks the title,
        // message, custom view and buttons in one vertical LinearLayout with 16dp padding.
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (builder.title != null) {
            TextView title = new TextView(builder.context);
            title.setText(builder.title);
            title.setTextSize(18);
            root.addView(title);
        }
        if (builder.content != null) {
            TextView content = new TextView(builder.context);
            content.setText(builder.content);
            root.addView(content);
        }
        if (builder.customViewRes != 0) {
            customView = LayoutInflater.from(builder.context).inflate(builder.customViewRes, root, false);
            root.addView(customView);
        }
        addButton(root, builder.positiveText, builder.positiveColor, builder.onPositive, DialogAction.POSITIVE);
        addButton(root, builder.negativeText, builder.negativeColor, builder.onNegative, DialogAction.NEGATIVE);
        setContentView(root);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    private void addButton(LinearLayout root, CharSequence text, Integer color, SingleButtonCallback callback, DialogAction action) {
        if (text == null) return;
        Button button = new Button(builder.context);
        button.setText(text);
        if (color != null) button.setTextColor(color);
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, action);
            if (builder.autoDismiss) dismiss();
        });
        root.addView(button);
    }

    public View getCustomView() {
        return customView;
    }

    public static class Builder {
        public final Context context;
        public CharSequence title, content, positiveText, negativeText;
        public Integer positiveColor, negativeColor;
        public boolean cancelable = true, canceledOnTouchOutside = true, autoDismiss = true;
        public SingleButtonCallback onPositive, onNegative;
        public int customViewRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder title(CharSequence title) { this.title = title; return this; }
        public Builder content(CharSequence content) { this.content = content; return this; }
        public Builder positiveText(CharSequence text) { this.positiveText = text; return this; }
        public Builder negativeText(CharSequence text) { this.negativeText = text; return this; }
        public Builder positiveColor(int color) { this.positiveColor = color; return this; }
        public Builder negativeColor(int color) { this.negativeColor = color; return this; }
        public Builder cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder canceledOnTouchOutside(boolean value) { this.canceledOnTouchOutside = value; return this; }
        public Builder autoDismiss(boolean value) { this.autoDismiss = value; return this; }
        public Builder onPositive(SingleButtonCallback callback) { this.onPositive = callback; return this; }
        public Builder onNegative(SingleButtonCallback callback) { this.onNegative = callback; return this; }
        /**
         * The library's customView also takes a flag to wrap the layout in a ScrollView; here the
         * layout is always inflated and added without one.
         */
        public Builder customView(int layoutRes) { this.customViewRes = layoutRes; return this; }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
