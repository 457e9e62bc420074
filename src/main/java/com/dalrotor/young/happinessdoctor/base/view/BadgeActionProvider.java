/*
 * Keeps the badge count, badge visibility and click listener in fields, so each setter works
 * whether or not the action view has been inflated. onCreateActionView inflates the layout and
 * applies all three. Once the view exists, the setters touch it directly, so they must run on the
 * UI thread.
 */
package com.dalrotor.young.happinessdoctor.base.view;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

/**
 * Menu action showing the message icon with a small count badge. Values set before the action
 * view exists are applied when it is created.
 */
public class BadgeActionProvider extends ActionProvider {
    private Context mContext;
    private View mView;
    private TextView mTvBadge;
    /**
     * Starts false, so the badge stays hidden until setBadgeVisable(true) is called, whatever
     * count has been set.
     */
    private boolean mBadgeVisible;
    private int mBadge;
    private View.OnClickListener mOnClickListener;

    public BadgeActionProvider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateActionView() {
        // Inflated with a null parent, so layout params from the root of the layout file are not
        // applied.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_badge_action, null);
        mTvBadge = (TextView) mView.findViewById(R.id.tv_badge);
        mView.setOnClickListener(mOnClickListener);
        setBadgeVisable(mBadgeVisible);
        setBadge(mBadge);
        return mView;
    }

    public void setBadgeVisable(boolean visible) {
        mBadgeVisible = visible;
        if (mTvBadge != null) {
            mTvBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBadge(int count) {
        mBadge = count;
        if (mTvBadge != null) {
            // Shows the number as given, so 0 displays "0"; hiding the badge at zero is left to
            // setBadgeVisable.
            mTvBadge.setText(String.valueOf(count));
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        if (mView != null) {
            mView.setOnClickListener(listener);
        }
    }
}
