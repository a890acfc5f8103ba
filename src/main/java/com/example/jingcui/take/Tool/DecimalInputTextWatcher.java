/*
 * Trims the number text after each change and reports the end of editing through the OnClick cell.
 * The constructor only installs the focus and editor-action listeners, which replace any the field
 * already had. The watcher must still be added to the field as a text watcher before any trimming
 * happens.
 */
package com.example.jingcui.take.Tool;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps a number field within the given count of integer and decimal digits, and reports through
 * the cell when the user has finished editing it (focus left the field, or the keyboard's done).
 */
public class DecimalInputTextWatcher implements TextWatcher {
    private final int integerDigits;
    private final int decimalDigits;
    /**
     * Null until setCell is called. Both listeners read it when their event fires, so an edit that
     * ends before then is not reported.
     */
    private OnClick cell;

    public DecimalInputTextWatcher(EditText editText, int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && cell != null) {
                    cell.EndEdit();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && cell != null) {
                    cell.EndEdit();
                }
                // Returning false leaves the keyboard's own handling of the action in place.
                return false;
            }
        });
    }

    public void setCell(OnClick cell) {
        this.cell = cell;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf('.');
        int integerEnd = dot < 0 ? text.length() : dot;
        // Each call trims at most one part, decimals first. Deleting from the Editable calls
        // afterTextChanged again, and that call trims the rest. With 4 integer and 1 decimal
        // digit, "123456.78" first becomes "123456.7", then "1234.7".
        if (dot >= 0 && text.length() - dot - 1 > decimalDigits) {
            s.delete(dot + 1 + decimalDigits, text.length());
        } else if (integerEnd > integerDigits) {
            s.delete(integerDigits, integerEnd);
        }
    }

    public interface OnClick {
        void EndEdit();
    }
}
