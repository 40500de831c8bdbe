/*
 * Builds a title bar by inflating its layout into this RelativeLayout. It keeps the title view and
 * the left icon view so they can be changed later. init runs from each of the three constructors,
 * after super has applied any XML attributes, so a background set in XML is kept and colorPrimary
 * is only a fallback. The left icon is shown only once setLeftImageVewRes gives it a drawable and
 * a click listener.
 */
package norrira.com.cn.deling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrira.com.cn.deling.R;

/**
 * The lock screens' title bar: a title in the middle and an optional icon button at the left.
 */
public class Header extends RelativeLayout {

    private TextView mTitleTv;
    private ImageView mLeftIv;

    public Header(Context context) {
        super(context);
        init(context);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Header(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, the layout's views become children of this header, so
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.deling_widget_header, this, true);
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        // These lookups have to come after the inflate. Before it the ids are not in this view,
        // and the fields would be null.
        mTitleTv = (TextView) findViewById(R.id.deling_header_title_tv);
        mLeftIv = (ImageView) findViewById(R.id.deling_header_left_iv);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Shows the left icon with the drawable and the click listener.
     */
    public void setLeftImageVewRes(int drawableRes, View.OnClickListener listener) {
        mLeftIv.setImageResource(drawableRes);
        mLeftIv.setOnClickListener(listener);
        // Nothing in this class hides the icon again, so once shown it stays visible.
        mLeftIv.setVisibility(View.VISIBLE);
    }
}
