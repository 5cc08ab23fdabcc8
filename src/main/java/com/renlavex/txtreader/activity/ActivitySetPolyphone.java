/*
 * Edits the list of polyphone replacements, pairs of a key and the text that replaces it. The
 * pairs live in the HashMap held by GlobalManager and are also written through
 * PreferencesPolyphoneUtil. Each add or delete updates both stores and then calls refresh, which
 * rebuilds the displayed "key->content" strings from the map. Tapping a row asks for confirmation
 * and then deletes that pair.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterPolyphoneList;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesPolyphoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ActivitySetPolyphone extends ActivityFrame {
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_set_polyphone_list);
    }
    private ListView mListView;
    /**
     * Display strings built by refresh. The adapter reads this same list, so it is cleared and
     * refilled rather than replaced.
     */
    private ArrayList<String> mItems;
    private AdapterPolyphoneList mAdapter;

    @Override
    protected void initValues() {
        mItems = new ArrayList<>();
        mAdapter = new AdapterPolyphoneList(mItems, mActivityFrame);

    }

    @Override
    protected void initViews() {
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("多音字替换");
        btnRight.setText("添 加");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPolyphoneDialog();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the list are ignored.
                if (position >= mItems.size()) {
                    return;
                }
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "确定要删除此项吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is looked up when the delete is confirmed, using the position
                        // captured at the tap.
                        String item = mItems.get(position);
                        // The key is the text before the first "->" in the display string built by
                        // refresh.
                        String key = item.split("->")[0];
                        //删除key
                        PreferencesPolyphoneUtil.getInstance(mActivityFrame).remove(key);
                        HashMap<String, String> hashMap = GlobalManager.getInstance().getPolyphoneHash();
                        hashMap.remove(key);
                        refresh();
                    }
                }, "取消", null, true);
            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // Fills the list from the current map when the screen first shows.
        refresh();
    }

    //显示多音字对话框
    private void showAddPolyphoneDialog() {
        final Dialog builder = new Dialog(mActivityFrame, R.style.dialog_1);
        View layout = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_polyphone, null);
        int screenWidth = MethodsUtil.getScreenWidth();
        float screenDensity = MethodsUtil.getScreenDensity();
        // The dialog is the screen width less 40dp. For example, 1080px at density 3 gives 1080 -
        // 120 = 960px.
        int dialogWidth = screenWidth - (int) (40 * screenDensity);
        //添加内容
        builder.addContentView(layout, new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        final EditText etContent1 = (EditText) layout.findViewById(R.id.etContent1);
        final EditText etContent2 = (EditText) layout.findViewById(R.id.etContent2);

        Button buttonTwo = (Button) layout.findViewById(R.id.buttonTwo);
        Button buttonOne = (Button) layout.findViewById(R.id.buttonOne);

        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWord = etContent1.getText().toString();
                String content = etContent2.getText().toString();
                // If either field is empty, nothing happens and the dialog stays open.
                if (keyWord.length() == 0 || content.length() == 0) {
                    return;
                }

                HashMap<String, String> hashMap = GlobalManager.getInstance().getPolyphoneHash();
                // A key that already exists is not overwritten. A toast is shown and the dialog
                // stays open so the input can be changed.
                if (hashMap.containsKey(keyWord)) {
                    MethodsUtil.showToast("已存在");
                } else {
                    builder.dismiss();
                    //增加
                    hashMap.put(keyWord, content);
                    //写入
                    PreferencesPolyphoneUtil.getInstance(mActivityFrame).putString(keyWord, content);

                    refresh();
                }
            }
        });
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Rebuilds the display list from the map in HashMap iteration order, not the order of
     * insertion. For example, key "ab" with content "cd" becomes "ab->cd".
     */
    private void refresh() {
        mItems.clear();
        HashMap<String, String> hashMap = GlobalManager.getInstance().getPolyphoneHash();
        Iterator<String> ite = hashMap.keySet().iterator();
        while (ite.hasNext()) {
            String key = ite.next();
            String content = hashMap.get(key);
            mItems.add(key + "->" + content);
        }
        mAdapter.notifyDataSetChanged();
    }
}
