/*
 * Wraps a title label and a text field, inflated from view_text_edit into this LinearLayout, so a
 * form row is set up with setTitle, setHint and setInputType and read back with getEdit.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;

public class TextEditView extends LinearLayout {
    private TextView title;
    private EditText editText;
    /**
     * Values for setInputType; TYPE_PASSWORD combines the text class with the password variation
     * so input is masked.
     */
    public static final int TYPE_TEXT = InputType.TYPE_CLASS_TEXT;
    public static final int TYPE_NUMBER = InputType.TYPE_CLASS_NUMBER;
    public static final int TYPE_NUMBER_DE = InputType.TYPE_NUMBER_FLAG_DECIMAL;
    public static final int TYPE_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private Context context;

    public TextEditView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TextEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    /**
     * Runs from both constructors; until it has looked up title and editText, every setter would
     * fail on a null field.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_text_edit, this);


        title = (TextView) findViewById(R.id.title);
        editText = (EditText) findViewById(R.id.edit);


    }

    /**
     * @param type {@link TextEditView#TYPE_NUMBER}
     */
    public void setInputType(int type) {
        this.editText.setInputType(type);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setHint(String hint) {
        this.editText.setHint(hint);
    }

    /**
     * Returns the current text as a plain String, empty after clean.
     */
    public String getEdit() {
        return this.editText.getText().toString();
    }

    public void clean() {
        this.editText.setText("");
    }

}
