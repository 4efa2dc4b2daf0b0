package com.qihoo360.mobilesafe.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The search field: tells its listener of every text change and of the keyboard's search action.
 */
public class SearchEditText extends EditText {

    public interface OnSearchEditListener {
        void onSearchAction();

        void onSearchTextChanged();
    }

    private OnSearchEditListener listener;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSearchEditListener(OnSearchEditListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the constructor, before any listener is set.
        if (listener != null) {
            listener.onSearchTextChanged();
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_SEARCH && listener != null) {
            listener.onSearchAction();
        } else {
            super.onEditorAction(actionCode);
        }
    }
}
