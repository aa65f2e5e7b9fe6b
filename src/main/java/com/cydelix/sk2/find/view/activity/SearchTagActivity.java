/*
 * Searches surgery tags by name as the user types and opens the videos for the tapped tag. Each
 * edit ends in afterTextChanged, which queries the local TagDao with the trimmed text and feeds
 * the result to the nested SurgeryTagAdapter. A row tap reads the tag back from that adapter and
 * starts VideosByTagActivity. The screen opens without an animation, and the cancel button and the
 * background tap close it without one.
 */
package com.cydelix.sk2.find.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.dao.TagDao;
import com.cydelix.sk2.find.model.SurgeryTag;
import com.cydelix.sk2.view.activity.BaseActivity;
import com.cydelix.sk2.view.widget.ClearableEditText;

import org.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchTagActivity extends BaseActivity implements TextWatcher, AdapterView
    .OnItemClickListener {
  private TagDao searchService;
  private ClearableEditText searchEdit;
  private ListView resultList;
  private View emptyView;
  private FrameLayout resultContent;
  private TextView cancelButton;
  private TextView titleView;
  private SurgeryTagAdapter adapter;

  public static void start(Context context) {
    Intent intent = new Intent(context, SearchTagActivity.class);
    // Paired with overridePendingTransition(0, 0) on the cancel and background taps, so opening
    // and those exits run with no transition.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_tag);
    // The popup title view serves only as a static title here, so it is disabled and made
    // unclickable.
    titleView = (TextView) findViewById(R.id.popup_title);
    titleView.setEnabled(false);
    titleView.setClickable(false);
    findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    searchService = new TagDao(this);
    searchEdit = (ClearableEditText) findViewById(R.id.search_edit_text);
    searchEdit.addTextChangedListener(this);
    resultList = (ListView) findViewById(R.id.result_list);
    emptyView = findViewById(R.id.search_nothing);
    adapter = new SurgeryTagAdapter(this);
    resultList.setAdapter(adapter);
    resultList.setOnItemClickListener(this);

    // Taps that reach the result container rather than a list row close the search.
    resultContent = (FrameLayout) findViewById(R.id.result_content);
    resultContent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        overridePendingTransition(0, 0);
      }
    });
    cancelButton = (TextView) findViewById(R.id.cancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        overridePendingTransition(0, 0);
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes the adapter's current tags directly, since this list adds no header
    // rows.
    VideosByTagActivity.start(this, adapter.getTag(position));
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // Whitespace-only input counts as empty: "  " trims to "" and hides both the list and the
    // empty view.
    String text = s.toString().trim();
    if (TextUtils.isEmpty(text)) {
      resultList.setVisibility(View.GONE);
      emptyView.setVisibility(View.GONE);
    } else {
      resultList.setVisibility(View.VISIBLE);
      // The DAO query runs directly on the UI thread, once for every edit to the field.
      List<SurgeryTag> tags = searchService.searchByName(text);
      adapter.setTags(tags);
      // Set after the first non-empty query, so the nothing-found view can only appear once a
      // search has run; ListView then shows it whenever the list is empty.
      resultList.setEmptyView(emptyView);
    }
  }

  /**
   * Holds its own list of tags, which is never null, so getCount returns 0 before the first
   * search.
   */
  static class SurgeryTagAdapter extends BaseAdapter {
    private List<SurgeryTag> tags;
    private Context context;

    public SurgeryTagAdapter(Context context) {
      this.context = context;
      tags = new ArrayList<>();
    }

    public void setTags(Collection<? extends SurgeryTag> newTags) {
      // A null result leaves the previous tags on screen; a non-null one, even an empty one,
      // replaces them.
      if (newTags != null) {
        tags.clear();
        tags.addAll(newTags);
        notifyDataSetChanged();
      }
    }

    @Override
    public int getCount() {
      return tags.size();
    }

    @Override
    public Object getItem(int position) {
      return getTag(position);
    }

    public SurgeryTag getTag(int position) {
      return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every row reports id 0; clicks are resolved by position instead.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TextView textView;
      // A new row is built only when no recycled view is passed in. A recycled row keeps its
      // styling and only gets new text.
      if (convertView == null) {
        textView = new TextView(context);
        textView.setMinimumHeight(DensityUtil.dip2px(50.0F));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.color_black_333333));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(DensityUtil.dip2px(15.0F), 0, DensityUtil.dip2px(15.0F), 0);
        textView.setMaxLines(1);
        textView.setSingleLine();
      } else {
        textView = (TextView) convertView;
      }
      SurgeryTag tag = getTag(position);
      textView.setText(tag.getTagName());
      return textView;
    }
  }
}
