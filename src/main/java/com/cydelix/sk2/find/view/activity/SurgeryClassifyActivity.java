/*
 * Shows a FilterVideosFragment preset with the section and disease ids passed through start, under
 * a title bar. The left button and the back press both call the fragment's shouldShowLoading
 * before the activity closes.
 */
package com.cydelix.sk2.find.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.view.discovery.FilterVideosFragment;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class SurgeryClassifyActivity extends TitleBarActivity {

  private FragmentManager fragmentManager;
  // 分类列表
  private FilterVideosFragment classifyFragment;
  private int sectionId;
  private int diseaseId;

  public static void start(Context context, int sectionId, int diseaseId) {
    Intent classifyIntent = new Intent(context, SurgeryClassifyActivity.class);
    classifyIntent.putExtra("extra_section", sectionId);
    classifyIntent.putExtra("extra_disease", diseaseId);
    context.startActivity(classifyIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_surgery_classify);
    showHeader();
    setTitle(R.string.discovery_surgery_title);
    // A missing extra becomes -1, which is passed on to the fragment unchanged.
    sectionId = getIntent().getIntExtra("extra_section", -1);
    diseaseId = getIntent().getIntExtra("extra_disease", -1);
    classifyFragment = FilterVideosFragment.newInstance(sectionId, diseaseId);
    fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction().replace(R.id.fragment_content, classifyFragment).commit();
    findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The left button finishes whatever shouldShowLoading returns.
        classifyFragment.shouldShowLoading();
        finish();
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Back finishes only when there is no fragment or shouldShowLoading returns false; a true
    // result keeps the activity open.
    if (classifyFragment == null || !classifyFragment.shouldShowLoading()) {
      finish();
    }
  }
}
