package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small replacement for the SimpleTooltip library, which no registry here serves: a PopupWindow
 * that shows the content layout, with the text in its text view, below the anchor. It draws no
 * arrow, so the arrow color is not used.
 */
public class SimpleTooltip {

    private final PopupWindow popupWindow;
    private final View anchorView;
    private final int gravity;

    private SimpleTooltip(Builder builder) {
        View content = View.inflate(builder.context, builder.contentLayout, null);
        ((TextView) content.findViewById(builder.textViewId)).setText(builder.text);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
        // A modal tooltip is dismissed by a tap anywhere outside it.
        popupWindow.setOutsideTouchable(builder.modal);
        this.anchorView = builder.anchorView;
        this.gravity = builder.gravity;
    }

    public void show() {
        // Always drops below the anchor. Here gravity only aligns the popup sideways, whereas the
        // library places the tooltip, with an arrow, on the side of the anchor that gravity names.
        popupWindow.showAsDropDown(anchorView, 0, 0, gravity);
    }

    public static class Builder {

        private final Context context;
        private View anchorView;
        private int gravity;
        private boolean modal;
        private int contentLayout;
        private int textViewId;
        private CharSequence text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder contentView(int contentLayout, int textViewId) {
            this.contentLayout = contentLayout;
            this.textViewId = textViewId;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
