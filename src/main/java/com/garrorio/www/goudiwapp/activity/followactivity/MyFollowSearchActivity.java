/*
 * Keeps a history of search terms in the SQLite "records" table and shows them as radio buttons in
 * a flow group, newest first. It forwards a term in one of three ways: tapping a history entry,
 * pressing Enter, or tapping the search icon. The term goes to the order search screen when the
 * ISORDER extra is true, and otherwise to MyFollowSearchResultActivity under the SEARCHFOLLOW
 * extra. Only the Enter path stores the term, and it skips terms already saved. The clear button
 * empties the table and the group together.
 */
package com.garrorio.www.goudiwapp.activity.followactivity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.RecordSQLiteOpenHelper;
import com.garrorio.www.goudiwapp.widget.FlowRadioGroup;

public class MyFollowSearchActivity extends BaseActivity {

    /**
     * Boolean extra read by rgClick, initData, the Enter handler and the search icon. When it is
     * true, the term is sent to the order search screen instead of the follow result screen.
     */
    public static final String ISORDER = "ISORDER";
    /**
     * Extra key under which the trimmed term is handed to MyFollowSearchResultActivity, which
     * reads it back with getStringExtra.
     */
    public static final String SEARCHFOLLOW = "SEARCHFOLLOW";

    private EditText searchEt;
    private TextView cancleTv;
    private ImageButton deleteImgBtn;
    private ImageView searchBtn;
    private ImageView deleteBtn;
    private FlowRadioGroup recentlyRg;
    private View emptyLy;
    private RadioButton radioButton;

    /**
     * Set only by insertData and deleteData, which close it themselves. The Enter handler checks
     * isOpen before closing, so an already closed handle is left alone.
     */
    private SQLiteDatabase db;

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initListener() {
        deleteImgBtn.setOnClickListener(this);
        cancleTv.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        recentlyRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                rgClick(group, checkedId);
            }
        });
    }

    /**
     * Runs when a history button becomes checked, and the button's text is the stored term.
     * Finishing this screen means the history is queried and rebuilt from the table the next time
     * it opens.
     */
    private void rgClick(RadioGroup group, @IdRes int checkedId) {
        if (getIntent().getBooleanExtra(ISORDER, false)) {
            startActivity(APPIntent.getMyOrderSearchActivity(mContext, ((RadioButton) group.findViewById(checkedId)).getText().toString()));
            this.finish();
            return;
        }
        Intent intent = new Intent(mContext, MyFollowSearchResultActivity.class);
        intent.putExtra(SEARCHFOLLOW, ((RadioButton) group.findViewById(checkedId)).getText().toString());
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void initData() {
        if (getIntent().getBooleanExtra(ISORDER, false)) {
            searchEt.setHint("搜索全部订单");
        }
    }

    @Override
    protected void initView() {
        recentlyRg = (FlowRadioGroup) findViewById(R.id.search_recently_rg);
        cancleTv = (TextView) findViewById(R.id.back_imgBtn);
        searchBtn = (ImageView) findViewById(R.id.activity_search_imgBtn);
        deleteBtn = (ImageView) findViewById(R.id.activity_search_delete_imgBtn);
        searchEt = (EditText) findViewById(R.id.activity_search_et);
        emptyLy = findViewById(R.id.search_recently_empty);
        deleteImgBtn = (ImageButton) findViewById(R.id.search_delete_imgBtn);
        // queryData below sets these same two views again from its own query result, so its
        // outcome is what stays on screen.
        if (!allData()) {
            deleteImgBtn.setVisibility(View.VISIBLE);
            emptyLy.setVisibility(View.GONE);
        } else {
            deleteImgBtn.setVisibility(View.GONE);
            emptyLy.setVisibility(View.VISIBLE);
        }
        // An empty term builds the pattern "%%", which matches every row, so the whole history is
        // listed.
        queryData("");
        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter with non-blank text acts. Key-up and all other keys
                // fall through to return false, so the EditText still handles them as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && !searchEt.getText().toString().trim().equals("")) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Checking for an exact match first keeps the history free of repeats.
                    // Entering "shoes" twice stores a single row.
                    boolean hasData = hasData(searchEt.getText().toString().trim());
                    if (!hasData) {
                        insertData(searchEt.getText().toString().trim());
                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                    if (getIntent().getBooleanExtra(ISORDER, false)) {
                        startActivity(APPIntent.getMyOrderSearchActivity(mContext, searchEt.getText().toString().trim()));
                        finish();
                        return false;
                    }
                    Intent intent = new Intent(mContext, MyFollowSearchResultActivity.class);
                    intent.putExtra(SEARCHFOLLOW, searchEt.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * 插入数据
     */
    private void insertData(String tempName) {
        // The term is bound as a parameter, so quotes inside it are stored literally. If execSQL
        // throws, endTransaction rolls the insert back and the exception leaves this method.
        db = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getWritableDatabase();
        db.beginTransaction();  //手动设置开始事务
        try {
            db.execSQL("insert into records(name) values(?)", new String[]{tempName});
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); //处理完成
        }
        db.close();
    }

    /**
     * 查询数据
     */
    private void queryData(String tempName) {
        // Wrapping the term in % gives a substring match. For example, "ab" becomes "%ab%", which
        // matches "cab" and "abc".
        String like = "%" + tempName + "%";
        Cursor cursor = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getReadableDatabase()
                .rawQuery("select id ,name from records where name like ? order by id desc ", new String[]{like});
        int dimension = (int) mContext.getResources().getDimension(R.dimen.x31);
        if (cursor.moveToFirst()) {
            do {
                // Each row inflates a new button and appends it to the group. Calling this again
                // without removeAllViews would list every entry twice.
                radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.layout_search_rb, null);
                recentlyRg.addView(radioButton);
                RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
                params.setMargins(0, 0, dimension, dimension);
                radioButton.setLayoutParams(params);
                radioButton.setText(cursor.getString(cursor.getColumnIndex("name")));
                // The row id becomes the view id, so rgClick's findViewById(checkedId) finds this
                // button.
                radioButton.setId(cursor.getInt(cursor.getColumnIndex("id")));
                deleteImgBtn.setVisibility(View.VISIBLE);
                emptyLy.setVisibility(View.GONE);
            } while (cursor.moveToNext());
        } else {
            deleteImgBtn.setVisibility(View.GONE);
            emptyLy.setVisibility(View.VISIBLE);
        }
        cursor.close();
    }

    /**
     * 查询是否存在
     *
     * @param tempName
     */
    private boolean hasData(String tempName) {
        // moveToNext on a fresh cursor lands on the first row, so true means at least one row
        // equals tempName exactly.
        Cursor cursor = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getReadableDatabase()
                .rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
        //判断是否有下一个
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * 查询所有数据
     *
     * @return
     */
    private boolean allData() {
        Cursor cursor = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getReadableDatabase()
                .rawQuery("select * from records", null);
        // True as soon as the table holds any row. Only the first row is read before the cursor is
        // closed.
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * 清空表的数据  保留表结构
     */
    private void deleteData() {
        // Deletes every row but keeps the table, so later inserts and queries work unchanged.
        db = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getWritableDatabase();
        db.beginTransaction();  //手动设置开始事务
        try {
            db.execSQL("delete from records");
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交

        } finally {
            db.endTransaction(); //处理完成
        }
        db.close();
    }


    @Override
    public int setLayoutId() {
        return R.layout.activity_myfollow_search;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_delete_imgBtn:
                // Emptying the table alone would leave the old buttons on screen. Removing the
                // views and showing the empty layout keeps the screen in step with the table.
                deleteData();
                recentlyRg.removeAllViews();
                emptyLy.setVisibility(View.VISIBLE);
                deleteImgBtn.setVisibility(View.GONE);
                break;
            case R.id.activity_search_imgBtn:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (getIntent().getBooleanExtra(ISORDER, false)) {
                    startActivity(APPIntent.getMyOrderSearchActivity(mContext, searchEt.getText().toString().trim()));
                    return;
                }
                Intent intent = new Intent(mContext, MyFollowSearchResultActivity.class);
                intent.putExtra(SEARCHFOLLOW, searchEt.getText().toString().trim());
                startActivity(intent);
                finish();
                break;
            case R.id.activity_search_delete_imgBtn:
                // Clears only the typed text. The history table and buttons stay as they are.
                searchEt.setText("");
                break;


        }
    }
}
