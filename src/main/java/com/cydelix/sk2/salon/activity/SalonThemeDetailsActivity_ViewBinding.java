/*
 * Looks up the activity's four annotated views in the given root view and routes clicks on
 * fromLayout to jumpToSalon through a debouncing listener. unbind clears those fields and the
 * click listener, and a second unbind throws IllegalStateException.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class SalonThemeDetailsActivity_ViewBinding implements Unbinder {
    private SalonThemeDetailsActivity target;
    /**
     * Kept so unbind can detach the click listener after the target's field is cleared.
     */
    private View fromLayoutView;
@UiThread
public SalonThemeDetailsActivity_ViewBinding(final SalonThemeDetailsActivity target, View source) {
        this.target = target;
View view;
// The findRequired helpers fail when the id is absent from source, and they use the given
// description in their error message.
target.swipeListLayout = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field \'swipeListLayout\'", SwipeListLayout.class);
view =Utils.findRequiredView(source, R.id.fromLayout,"field \'fromLayout\' and method \'jumpToSalon\'");
target.fromLayout = Utils.castView(view,R.id.fromLayout,"field \'fromLayout\'",RelativeLayout.class);
fromLayoutView = view;
view.setOnClickListener( new DebouncingOnClickListener(){@Override public void doClick(View v){target.jumpToSalon();}});
target.fromTitle = Utils.findRequiredViewAsType(source, R.id.fromTitle, "field \'fromTitle\'", TextView.class);
target.bottomLayout = Utils.findRequiredView(source, R.id.bottomLayout,"field \'bottomLayout\'");
}

 @Override @CallSuper public void unbind(){
        SalonThemeDetailsActivity target = this.target;
        if(target==null)
            throw new IllegalStateException("Bindings already cleared.");this.target=null;
target.swipeListLayout=null;
target.fromLayout=null;
target.fromTitle=null;
target.bottomLayout=null;
fromLayoutView.setOnClickListener(null);
fromLayoutView=null;
}
}
