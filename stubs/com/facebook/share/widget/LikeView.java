// Stand-in for the Facebook SDK's LikeView, not the real library: a plain "Like" button. Liking
// needs the Facebook app, which is never installed here, so a tap is reported to the error
// listener.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookException;

public class LikeView extends Button {

    public enum Style {
        STANDARD
    }

    public enum ObjectType {
        PAGE
    }

    public interface OnErrorListener {
        void onError(FacebookException e);
    }

    private OnErrorListener onErrorListener;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onErrorListener != null) {
                    onErrorListener.onError(new FacebookException("The Facebook app is not installed"));
                }
            }
        });
    }

    public void setLikeViewStyle(Style style) {
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }
}
