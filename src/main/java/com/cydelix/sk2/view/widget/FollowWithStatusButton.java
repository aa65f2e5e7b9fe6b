/*
 * A follow button that switches among add, following, mutual and progress children of a
 * BetterViewAnimator according to an integer status. The inflated layout's click goes to onClick,
 * which drops clicks while progress shows and otherwise passes the view and the current status to
 * the OnFollowClickListener.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.BetterViewAnimator;

public class FollowWithStatusButton extends BetterViewAnimator implements View.OnClickListener {

    private LinearLayout addFollowView;
    private LinearLayout hadFollowView;
    private LinearLayout hadFollowedView;

    private OnFollowClickListener listener;
    private int status;

    public FollowWithStatusButton(Context context) {
        super(context);
        initView();
    }

    public FollowWithStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 1 shows had_follow and 2 shows had_followed. Any other value, e.g. 7 or -1, is stored as 0
     * and shows add_follow, so the listener then receives 0.
     */
    public void setStatus(int status){
        this.status = status;
        switch (this.status) {
            case 1:
                setDisplayChildId(R.id.had_follow);
                break;
            case 2:
                setDisplayChildId(R.id.had_followed);
                break;
            default:
                this.status = 0;
                setDisplayChildId(R.id.add_follow);
                break;
        }
    }

    /**
     * Status is left unchanged. Because onClick ignores clicks while progress_status is displayed,
     * only a later setStatus call brings back a clickable state.
     */
    public void showProgress(){
        setDisplayChildId(R.id.progress_status);
    }

    /**
     * An overload taking the custom interface; the platform click listener set in initView keeps
     * routing clicks to onClick.
     */
    public void setOnClickListener(OnFollowClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (getDisplayChildId() == R.id.progress_status) {
            return ;
        }
        if(this.listener != null){
            this.listener.onClick(v, this.status);
        }
    }

    private void initView(){
        // With this as root, inflate returns this view itself, so the listener set below is this
        // view's own click listener.
        View layout = inflate(getContext(), R.layout.widget_follow_with_status_btn, this);
        addFollowView = (LinearLayout) layout.findViewById(R.id.add_follow);
        hadFollowView = (LinearLayout) layout.findViewById(R.id.had_follow);
        hadFollowedView = (LinearLayout) layout.findViewById(R.id.had_followed);
        layout.setOnClickListener(this);
        setForegroundGravity(Gravity.END);
    }

    public interface OnFollowClickListener{
        void onClick(View v, int status);
    }
}
