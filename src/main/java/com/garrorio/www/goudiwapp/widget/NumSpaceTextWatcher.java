/*
 * afterTextChanged rewrites the whole Editable into groups of 3, 4 and 4, guarding against the
 * change it triggers itself. It then moves the cursor to just after the same count of non-space
 * characters as before.
 */
package com.garrorio.www.goudiwapp.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the digits of a phone number while typing: "123 4567 8901". The cursor stays after the
 * same digit.
 */
public class NumSpaceTextWatcher implements TextWatcher {

    private EditText editText;
    /**
     * True while this watcher is replacing the text, so the nested afterTextChanged call it
     * triggers returns at once.
     */
    private boolean formatting;

    public NumSpaceTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        String text = s.toString();
        // Clamped because getSelectionEnd returns -1 when there is no selection.
        int cursor = Math.max(0, Math.min(editText.getSelectionEnd(), text.length()));
        int digitsBefore = text.substring(0, cursor).replace(" ", "").length();
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before indexes 3, 7, 11 and so on, so 12345678901 becomes 123 4567 8901.
            if (i == 3 || (i > 3 && (i - 3) % 4 == 0)) sb.append(' ');
            sb.append(digits.charAt(i));
        }
        // Nothing to do when the text is already grouped.
        if (sb.toString().equals(text)) return;
        formatting = true;
        s.replace(0, s.length(), sb);
        formatting = false;
        int pos = 0;
        // Walks the new text until it has passed digitsBefore non-space characters. With 4 of them
        // before the cursor, 123 4 puts the cursor at 5.
        for (int seen = 0; pos < sb.length() && seen < digitsBefore; pos++) {
            if (sb.charAt(pos) != ' ') seen++;
        }
        editText.setSelection(Math.min(pos, s.length()));
    }
}
