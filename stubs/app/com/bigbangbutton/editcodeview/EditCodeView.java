/*
 * Stand-in for the code-entry view library, which no package registry serves: a text field that
 * takes a code of CODE_LENGTH characters, tells its watcher of every change and its listener once
 * the code is full.
 */
package com.bigbangbutton.editcodeview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditCodeView extends EditText {

    /**
     * The length is fixed here, whereas the library's view takes it from a layout attribute.
     */
    public static final int CODE_LENGTH = 5;

    private EditCodeListener editCodeListener;
    private EditCodeWatcher editCodeWatcher;

    public EditCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (editCodeWatcher != null) {
                    editCodeWatcher.onCodeChanged(code);
                }
                if (editCodeListener != null && code.length() == CODE_LENGTH) {
                    editCodeListener.onCodeReady(code);
                }
            }
        });
    }

    public void setCode(String code) {
        setText(code);
    }

    public String getCode() {
        return getText().toString();
    }

    public void setEditCodeListener(EditCodeListener editCodeListener) {
        this.editCodeListener = editCodeListener;
    }

    public void setEditCodeWatcher(EditCodeWatcher editCodeWatcher) {
        this.editCodeWatcher = editCodeWatcher;
    }
}
