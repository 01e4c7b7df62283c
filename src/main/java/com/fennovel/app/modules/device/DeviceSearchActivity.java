/*
 * Lets the user enter a device search term, keeps up to ten past terms per user in a serialized
 * file in the cache directory, and opens DeviceSearchResultActivity with the chosen term. Searches
 * can start from the keyboard search action, the text button, the search button or a tap on a
 * history row. All of them go through search(), which updates mList, rewrites the file and
 * launches the result screen. mList is the shared state: onResume reloads it from the file,
 * search() appends to it, and clearHistory() empties both the list and the file.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HistroyAdapter;
import com.fennovel.app.utils.BuryingPointUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@ContentView(R.layout.device_search_activity)
public class DeviceSearchActivity extends BaseActivity {

    private HistroyAdapter mAdapter;
    /**
     * History terms in insertion order, oldest first. onResume replaces this list with the file
     * contents, so the initial empty list only matters when no file can be read.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private ListView mListView;
    private TextView tvSearch;
    private EditText mEditText;
    private View mFooterView;
    /**
     * One history file per logged-in user, named by the user id and kept in the app cache
     * directory, so each user sees only their own terms.
     */
    private File mHistoryFile;
    private View mStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().addListActivitys(this);
        initView();

    }

    public void initView() {
        mListView = ((ListView) findViewById(R.id.device_search_listview));
        mEditText = ((EditText) findViewById(R.id.common_search_text));
        tvSearch = ((TextView) findViewById(R.id.tv_search));
        mStatusBar = findViewById(R.id.status_bar_view);
        mEditText.setHint(mLanguageUtil.getString("common_input_imei_five_or_name"));
        mHistoryFile = new File(getCacheDir(), GlobalData.getUser().id);//输入的历史记录文件
        mAdapter = new HistroyAdapter(this);
        mListView.setAdapter(mAdapter);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action triggers a query. Returning false leaves the editor's
                // default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mEditText.getText().toString().trim());
                }

                return false;
            }
        });
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    BuryingPointUtils.onEvent(DeviceSearchActivity.this, "c_app_tqzx_dw_sbss_srsb");
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw text is checked without trimming, so the text button is shown while the
                // field holds any text, even whitespace.
                if (s.toString().isEmpty()) {
                    tvSearch.setVisibility(View.GONE);
                } else {
                    tvSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索
                BuryingPointUtils.onEvent(DeviceSearchActivity.this, "c_app_tqzx_dw_sbss_sbssan");
                search(mEditText.getText().toString().trim());
            }
        });

        mFooterView = View.inflate(this, R.layout.clean_history_tv, null);
        TextView tv_cleanHistory = (TextView) mFooterView.findViewById(R.id.tv_clear_history);
        tv_cleanHistory.setText(mLanguageUtil.getString("clean_history_recorder"));
        // The footer row is the clear-history control; onResume and clearHistory switch its
        // visibility.
        mListView.addFooterView(mFooterView);
        mListView.setFooterDividersEnabled(false);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清楚历史记录
                BuryingPointUtils.onEvent(DeviceSearchActivity.this, "c_app_tqzx_dw_sbss_qkan");
                clearHistory();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //搜索
                BuryingPointUtils.onEvent(DeviceSearchActivity.this, "c_app_tqzx_dw_sbss_lsjl");
                // Rows are mapped from the end of mList, so position 0 is the most recently added
                // term. With mList [a, b, c], position 0 gives c and position 2 gives a.
                search(mList.get(mList.size() - 1 - position));
            }
        });
        setStatusBarView(mStatusBar);
    }

    @OnClick({R.id.common_search_button, R.id.common_search_back, R.id.common_delete_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_search_back:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_dw_sbss_fhan");
                finish();
                break;
            case R.id.common_search_button:
                // Passes the untrimmed text; search() trims it itself.
                search(mEditText.getText().toString());
                break;
            case R.id.common_delete_icon:
                mEditText.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // readObj returns null when the file is missing, unreadable or does not hold an ArrayList.
        // In that case the footer is hidden and mList keeps its current contents.
        if (readObj(mHistoryFile) != null) {
            mList = readObj(mHistoryFile);
            if (mList.size() > 0) {
                mFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            mFooterView.setVisibility(View.GONE);
        }
        mAdapter.setData(mList);
    }

    @Override
    public void initNavigationBar() {
    }

    //搜索
    public void search(String keyWord) {
        KeyBoardUtils.closeKeybord(mEditText, this);

        boolean flag = false;
        String word = keyWord.toString().trim();
        // Blank or whitespace-only input shows a toast and returns before history or navigation
        // are touched.
        if (word.length() == 0) {
            showToast(mLanguageUtil.getString("please_enter_search_content"));
            return;
        }
        // A term that is already present is not added again and keeps its old place, so repeating
        // a search does not move it to the newest position.
        for (String string : mList) {
            if (word.equals(string)) {
                flag = true;
            }
        }
        if (!flag) {                        // 判断该历史记录里面没有相同的项才添加进去
            mList.add(word);
        }
        // Caps history at ten: adding an eleventh new term drops index 0, the oldest. Removing one
        // item is enough because at most one is added per call.
        if (mList.size() > 10) {
            mList.remove(0);
        }
        // The whole list is written back each time, replacing the file.
        writeObj(mList, mHistoryFile);

        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", word);
        // The type extra this screen received is passed on unchanged to the result screen,
        // defaulting to 2.
        bundle.putInt("type", getIntent().getIntExtra("type", 2));
        startActivity(DeviceSearchResultActivity.class, bundle);
    }

    /**
     * 将字符串集合从缓存中取出
     *
     * @param mFile 存数据的文件
     * @return 缓存中的历史记录
     */
    public ArrayList readObj(File mFile) {
        ArrayList CardArray = null;
        ObjectInputStream inObj = null;
        // Reads a single serialized object. Any IOException, including a missing file, or an
        // unknown class is logged and yields null.
        try {
            inObj = new ObjectInputStream(new FileInputStream(mFile));
            Object getObj = inObj.readObject();
            if (getObj instanceof ArrayList) {
                CardArray = (ArrayList) getObj;
                return CardArray;
            }
            inObj.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符串数组集合写入缓存
     *
     * @param mList 历史数据集合
     * @param mFile 存数据的文件
     */
    public void writeObj(ArrayList mList, File mFile) {
        ObjectOutputStream outObj = null;
        try {
            // FileOutputStream truncates the file, so afterwards the stored history is exactly the
            // list passed in. Write errors are only logged.
            outObj = new ObjectOutputStream(new FileOutputStream(mFile));
            outObj.writeObject(mList);
            outObj.flush();
            outObj.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //清楚缓存中历史记录
    public void clearHistory() {
        // Once the file is deleted, the next readObj returns null, so onResume keeps the now empty
        // list and hides the footer.
        if (mHistoryFile.exists()) {
            mHistoryFile.delete();
        }
        mList.clear();
        mFooterView.setVisibility(View.GONE);
        mAdapter.setData(new ArrayList<>());
        showToast(mLanguageUtil.getString("clean_history_succ"));
    }
}
