/*
 * Stand-in for the Facebook SDK's ShareButton: a button that keeps the content it is to share.
 * No Facebook service is reached from here.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.ShareContent;

/**
 * Clicking shares nothing here; the SDK's button opens its share dialog.
 */
public class ShareButton extends Button {
    private ShareContent mShareContent;

    public ShareButton(Context context) {
        super(context);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareContent getShareContent() {
        return mShareContent;
    }

    public void setShareContent(ShareContent shareContent) {
        mShareContent = shareContent;
    }
}
