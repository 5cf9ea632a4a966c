/*
 * Shows a search screen built from a local SQLite "records" table of past queries and a list of
 * server suggestions, then opens the search result screen with the chosen text. initView lists
 * stored history through queryData, which also collects every name into wantstring; initData trims
 * and URL-encodes that string and sends it to the suggestion API, whose callback fills the second
 * button group. Typed text, a history tap or a suggestion tap all end the same way: the text is
 * stored if new, put in a "searchText" extra, and either returned to the caller or used to start
 * the result activity, after which this activity finishes.
 */
package com.garrorio.www.goudiwapp.activity.searchactivity;

import android.content.Context;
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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.RecordSQLiteOpenHelper;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.FlowRadioGroup;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {


    private TextView search;
    private TextView wantTv;
    private EditText searchEt;
    private FlowRadioGroup recentlyRg;
    private FlowRadioGroup wantRg;
    private ImageButton deleteImgBtn;
    private ImageButton backImgBtn;
    private ImageView deleteTextImgBtn;
    private View emptyLy;
    /**
     * Scratch reference reused for every button inflated into either group, so after a rebuild it
     * points only at the last one added.
     */
    private RadioButton radioButton;
    /**
     * Holds the last writable handle opened by insertData or deleteData; upSearch and onDestroy
     * check isOpen before closing it.
     */
    private SQLiteDatabase db;
    /**
     * Built by queryData as "name," per history row, for example "shoes,bag,", and consumed by
     * initData.
     */
    private String wantstring = "";
    private List<String> wantList;

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initListener() {
        // These three buttons are handled in onClick below, which switches on the view id.
        deleteImgBtn.setOnClickListener(this);
        backImgBtn.setOnClickListener(this);
        deleteTextImgBtn.setOnClickListener(this);
        // History taps go straight to rgClick with no insert, since the text was read from the
        // records table.
        recentlyRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                rgClick(radioGroup,i);
            }
        });
        wantRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // A suggestion is stored as history first, but only when no row has exactly this
                // text, so repeated taps add no duplicates.
                if (!hasData(((RadioButton) radioGroup.findViewById(i)).getText().toString())){
                    insertData(((RadioButton) radioGroup.findViewById(i)).getText().toString());
                }
                rgClick(radioGroup,i);
            }
        });

    }

    /**
     * Reads the text of the checked button by the id the listener received, then hands it on like
     * a typed search.
     */
    private void rgClick(RadioGroup radioGroup,@IdRes int i){
        Intent intent=APPIntent.getSearchResultActivity(mContext);
        intent.putExtra("searchText",((RadioButton) radioGroup.findViewById(i)).getText().toString());
        // When the caller set ISINRESULT, the text goes back through setResult instead of opening
        // a second result screen.
        if (getIntent().getBooleanExtra("ISINRESULT",false)){
            setResult(RESULT_CODE,intent);
        }else{
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void initData() {

        // drop the trailing comma of the collected search history
        if (wantstring.length()>1){
            // Removes the last character, the trailing comma: "shoes,bag," becomes "shoes,bag"; an
            // empty history has length 0 and is left as is.
            wantstring = wantstring.substring(0,wantstring.length()-1);
        }
        try {
            // Encodes commas and spaces for the query string, so "shoes,bag" is sent as
            // "shoes%2Cbag"; if encoding throws, the unencoded text is sent.
            wantstring = URLEncoder.encode(wantstring,"utf-8");
        } catch (Exception e) {

        }
        JsonObjectRequest jsonObjectRequest=RequestUtil.jsonRequest("https://api.shop.example/api/v1/caiSearch?history="+wantstring,null, new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // On error the header stays visible only if an earlier response had already filled
                // wantList.
                if (wantList==null||wantList.size()==0){
                    wantTv.setVisibility(View.GONE);
                }
                wantRg.removeAllViews();
            }

            @Override
            public String onSuccess(JSONObject response) {
                try {
                    // The "data" field is parsed as a JSON array of strings; if that throws,
                    // wantList keeps its previous contents.
                    wantList=GsonUtil.getBeanList(response.getString("data"),new TypeToken<List<String>>(){});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Old suggestion buttons are removed before rebuilding, so a second response does
                // not append to the first.
                wantRg.removeAllViews();
                    if (wantList==null||wantList.size()==0){
                        wantTv.setVisibility(View.GONE);
                        return null;
                    }else{
                        wantTv.setVisibility(View.VISIBLE);
                    }
                    int margin= (int) mContext.getResources().getDimension(R.dimen.x31);
                    for (int i=0;i<wantList.size();i++){
                        // A null or empty entry ends the whole callback, so entries before it stay
                        // shown and all later ones are dropped.
                        if (wantList.get(i)==null||wantList.get(i).equals("")){
                            return null;
                        }
                        radioButton=(RadioButton)LayoutInflater.from(mContext).inflate(R.layout.layout_search_rb,null);
                        wantRg.addView(radioButton);

                        RadioGroup.LayoutParams params=(RadioGroup.LayoutParams)radioButton.getLayoutParams();
                        params.setMargins(0,0,margin,margin);
                        radioButton.setLayoutParams(params);
                        // The list index becomes the view id, which the wantRg listener passes
                        // back to findViewById to read the text.
                        radioButton.setId(i);
                        radioButton.setText(wantList.get(i));
                    }
                return null;
            }
        });
        // The request is queued only when App.isConnect() is true; otherwise neither callback runs
        // and the suggestion group stays as laid out.
        if (App.isConnect())
            volleyController.addRequestToRequestQueue(jsonObjectRequest,TAG);
    }

    @Override
    protected void initView() {

        wantList=new ArrayList<String>();
        search=(TextView)findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upSearch();
            }
        });
        wantTv=(TextView)findViewById(R.id.want_tv);
        recentlyRg=(FlowRadioGroup) findViewById(R.id.search_recently_rg);
        wantRg=(FlowRadioGroup) findViewById(R.id.search_want_rg);
        emptyLy=findViewById(R.id.search_recently_empty);
        deleteImgBtn=(ImageButton)findViewById(R.id.search_delete_imgBtn);
        backImgBtn=(ImageButton)findViewById(R.id.back_imgBtn);
        deleteTextImgBtn=(ImageView) findViewById(R.id.search_deletetext_imgBtn);
        searchEt=(EditText) findViewById(R.id.search_et);

        // queryData below sets both of these views again from the rows it reads, so its outcome is
        // what the user sees.
        if (!allData()){
            deleteImgBtn.setVisibility(View.VISIBLE);
            emptyLy.setVisibility(View.GONE);
        }else{
            deleteImgBtn.setVisibility(View.GONE);
            emptyLy.setVisibility(View.VISIBLE);
        }
        // An empty filter becomes the pattern "%%", which matches every non-null name.
        queryData("");

        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acting only on ACTION_DOWN means one Enter press searches once, not again on key
                // up; returning false lets the EditText still handle the key.
                if (i==KeyEvent.KEYCODE_ENTER&&keyEvent.getAction()==KeyEvent.ACTION_DOWN){
                    upSearch();
                }
                return false;
            }
        });

    }

    private void upSearch(){
        // Blank or whitespace-only input is ignored; the trimmed text is what gets stored and
        // sent.
        if (!searchEt.getText().toString().trim().equals("")){
                InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                boolean hasData=hasData(searchEt.getText().toString().trim());
            if (!hasData){
                insertData(searchEt.getText().toString().trim());
            }
            // The database is closed before the screen finishes, since this activity goes away
            // right after.
            if (db!=null&&db.isOpen()){
                db.close();
            }
            Intent intent=APPIntent.getSearchResultActivity(mContext);
            intent.putExtra("searchText",searchEt.getText().toString().trim());
            if (getIntent().getBooleanExtra("ISINRESULT",false)){
                setResult(RESULT_CODE,intent);
            }else{
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Inserts one history row inside a transaction, binding the text as a parameter, then closes
     * the handle and leaves db pointing at the closed instance.
     */
    private void insertData(String tempName) {
        db = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("insert into records(name) values(?)", new String[]{tempName});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Adds one button to recentlyRg per matching row, newest id first, and appends each name to
     * wantstring for the suggestion request.
     */
    private void queryData(String tempName) {

        // The text is wrapped for LIKE, so "bag" becomes "%bag%" and matches any name containing
        // it.
        tempName='%'+tempName+'%';
        Cursor cursor = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getReadableDatabase()
                .rawQuery("select id ,name from records where name like ? order by id desc ", new String[]{tempName});
        int margin= (int) mContext.getResources().getDimension(R.dimen.x31);
        if (cursor.moveToFirst()) {
            do {
                radioButton=(RadioButton)LayoutInflater.from(mContext).inflate(R.layout.layout_search_rb,null);
                recentlyRg.addView(radioButton);
                RadioGroup.LayoutParams params=(RadioGroup.LayoutParams)radioButton.getLayoutParams();
                params.setMargins(0,0,margin,margin);
                radioButton.setLayoutParams(params);
                wantstring+=cursor.getString(cursor.getColumnIndex("name"))+",";
                radioButton.setText(cursor.getString(cursor.getColumnIndex("name")));
                // The row id from the table becomes the view id, so rgClick can find the button
                // again.
                radioButton.setId(cursor.getInt(cursor.getColumnIndex("id")));

                // Set inside the loop, so any found row shows the clear button and hides the empty
                // placeholder.
                deleteImgBtn.setVisibility(View.VISIBLE);
                emptyLy.setVisibility(View.GONE);
            } while (cursor.moveToNext());
        }else{
            deleteImgBtn.setVisibility(View.GONE);
            emptyLy.setVisibility(View.VISIBLE);
        }
        cursor.close();
    }

    /**
     * Exact, case-sensitive match on name; the cursor is closed on both paths.
     */
    private boolean hasData(String tempName) {
        Cursor cursor = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getReadableDatabase()
                .rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
        if (cursor.moveToNext()){
            cursor.close();
           return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns true as soon as the records table has at least one row, without counting them.
     */
    private boolean allData() {
        Cursor cursor = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getReadableDatabase()
                .rawQuery("select * from records" , null);
        if (cursor.moveToNext()){
            cursor.close();
           return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Removes every history row in one transaction; the buttons on screen are removed separately
     * by onClick.
     */
    private void deleteData() {
        db = RecordSQLiteOpenHelper.getInstance(getApplicationContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from records");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // This case has no break, so clearing history also runs the next case and empties the
            // search box.
            case R.id.search_delete_imgBtn:
                deleteData();
                recentlyRg.removeAllViews();
                emptyLy.setVisibility(View.VISIBLE);
                deleteImgBtn.setVisibility(View.GONE);
            case R.id.search_deletetext_imgBtn:
                searchEt.setText("");
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the suggestion list and closes any handle still open from the last insert or
        // delete.
        if (wantList!=null){
            wantList.clear();
        }
        if (db!=null&&db.isOpen()){
            db.close();
        }
    }
}
