package com.cydelix.sk2.view.widget.tagsedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Text field holding a list of tags, separated by commas (and by spaces unless tags may contain
 * spaces). The listener gets the tags after every change and hears when editing is done.
 */
public class TagsEditText extends AutoCompleteTextView {

    private static final String SEPARATOR = ", ";

    private TagsListener listener;
    private boolean tagsWithSpacesEnabled;
    private boolean settingTags;

    public TagsEditText(Context context) {
        super(context);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingTags && listener != null) {
                    listener.onTagsChanged(getTags());
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
                    listener.onEditFinished();
                }
                return false;
            }
        });
    }

    public void setTagsListener(TagsListener listener) {
        this.listener = listener;
    }

    public void setTagsWithSpacesEnabled(boolean enabled) {
        this.tagsWithSpacesEnabled = enabled;
    }

    /**
     * Shows the given tags; the listener hears of them as of a change.
     */
    public void setTags(String... tags) {
        settingTags = true;
        setText(TextUtils.join(SEPARATOR, tags));
        settingTags = false;
        if (listener != null) {
            listener.onTagsChanged(getTags());
        }
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        String regex = tagsWithSpacesEnabled ? "[,，]" : "[,，\\s]";
        for (String tag : getText().toString().split(regex)) {
            String trimmed = tag.trim();
            if (!trimmed.isEmpty()) {
                tags.add(trimmed);
            }
        }
        return tags;
    }

    public interface TagsListener {
        void onTagsChanged(Collection<String> tags);

        void onEditFinished();
    }
}
