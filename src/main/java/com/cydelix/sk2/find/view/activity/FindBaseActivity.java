/*
 * Hosts one of several discovery fragments under a popup title menu, starting at the position
 * given in the "extra_position" extra. Picking a menu item goes through showFragment, which swaps
 * the content container to a fragment that getFragment creates once and then caches. The back
 * press and the left button first let the popup and the current fragment consume the exit before
 * the activity closes.
 */
package com.cydelix.sk2.find.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.view.discovery.FilterVideosFragment;
import com.cydelix.sk2.find.view.discovery.RecmdVideosFragment;
import com.cydelix.sk2.find.view.discovery.SurgeryVideosFragment;
import com.cydelix.sk2.find.view.discovery.TagListFragment;
import com.cydelix.sk2.view.activity.BaseActivity;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;
import com.cydelix.sk2.view.widget.PopupTopMenu;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class FindBaseActivity extends BaseActivity {
  /**
   * Filled once when the class loads, reading strings through the xUtils application object, so
   * xUtils must be initialised before this class is first used; the popup menu shows these two
   * titles.
   */
  private final static List<String> TITLES = new ArrayList<>(4);

  static {
    TITLES.add(x.app().getString(R.string.find_surgery_by_zhuanye_title));
    TITLES.add(x.app().getString(R.string.find_surgery_by_jibing_title));
  }

  private FragmentManager fragmentManager;
  /**
   * Keyed by menu position, so switching back to a position reuses the same fragment instance
   * instead of building a new one.
   */
  private SparseArray<Fragment> fragmentCache = new SparseArray<>(4);
  private PopupTopMenu popupMenu;
  private int currentPosition;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_find_base);
    // Defaults to 0 when the extra is absent.
    currentPosition = getIntent().getIntExtra("extra_position", 0);
    findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((MainBaseFragment) getFragment(currentPosition)).shouldShowLoading();
        popupMenu.dismissPopup();
        finish();
      }
    });
    popupMenu = (PopupTopMenu) findViewById(R.id.popup_title);
    popupMenu.setItems(TITLES, currentPosition);
    popupMenu.setOnMenuItemClickListener(new PopupTopMenu.OnMenuItemClickListener() {
      @Override
      public void onClick(View view, int position) {
        showFragment(position);
      }

      @Override
      public void onPopupStateChanged(int position, boolean isShowing) {

      }
    });
    // Must be assigned before the showFragment call below, which uses it to commit the first
    // transaction.
    fragmentManager = getSupportFragmentManager();
    // currentPosition already equals the requested position here, so showFragment skips its
    // outgoing-fragment step on first display.
    showFragment(currentPosition);
  }

  @Override
  public void onBackPressed() {
    MainBaseFragment fragment = (MainBaseFragment) getFragment(currentPosition);
    // Back is consumed in order: an open popup is closed first, then a true result from the
    // current fragment's shouldShowLoading keeps the activity open, and only when both return
    // false does it finish.
    if (!popupMenu.dismissPopup() && !(fragment != null && fragment.shouldShowLoading())) {
      finish();
    }
  }

  private void showFragment(int position) {
    // Only when actually switching, the fragment being left gets shouldShowLoading called; its
    // return value is ignored here.
    if (currentPosition != position) {
      MainBaseFragment fragment = (MainBaseFragment) getFragment(currentPosition);
      if (fragment != null) {
        fragment.shouldShowLoading();
      }
    }
    currentPosition = position;
    // Replace rather than add, so the container holds one fragment at a time; a cached instance is
    // reattached when its position is chosen again.
    fragmentManager.beginTransaction().replace(R.id.fragment_content, getFragment(position)).commit();
  }

  /**
   * Position 0 maps to RecmdVideosFragment, 1 to FilterVideosFragment and 2 to
   * SurgeryVideosFragment, and any other value, such as 3 or -1, falls through to TagListFragment;
   * the result is stored so later calls for the same position return it.
   */
  private Fragment getFragment(int position) {
    Fragment fragment = fragmentCache.get(position);
    if (fragment == null) {
      if (position == 0) {
        fragment = RecmdVideosFragment.newInstance();
      } else if (position == 1) {
        fragment = FilterVideosFragment.newInstance();
      } else if (position == 2) {
        fragment = SurgeryVideosFragment.newInstance();
      } else {
        fragment = TagListFragment.newInstance();
      }
      fragmentCache.put(position, fragment);
    }
    return fragment;
  }
}
