/*
 * A grid cell view that inflates item_grid into itself and exposes a text label and an icon. The
 * icon is drawn as the background of a TextView.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dino.EasyPay.R;

public class Item_grid extends RelativeLayout {
    private TextView textView;
    private TextView iconView;

    public Item_grid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Item_grid(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing attachToRoot true makes the layout's views children of this RelativeLayout,
        // which is why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.item_grid, this, true);
        textView = (TextView) findViewById(R.id.tvText);
        iconView = (TextView) findViewById(R.id.tvIcon);
    }

    public void setText(int stringResourceId) {
        textView.setText(stringResourceId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The drawable replaces the icon view's background, so it is stretched to that view's bounds.
     */
    public void setIconResource(int drawableResourceId) {
        iconView.setBackgroundResource(drawableResourceId);
    }
}
