/*
 * Builds the About screen as a list of tappable entries, each a ModelFunction holding a label and
 * a click callback, all stored in one list that both the adapter and the item-click handler read
 * by position. One entry checks for an app update: it calls HttpCheckAppUpdate, repacks the reply
 * into a JSONObject wrapped in ModelUpdateResponse, and shows a dialog offering a direct APK
 * download or an app-store link. Other entries open web or info screens. Ten quick taps on the
 * version entry flip a stored "bookStore" flag and restart the main tab screen.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterGuangChangList;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpCheckAppUpdate;
import com.renlavex.txtreader.downloadapp.DownloadApkManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.model.ModelApp;
import com.renlavex.txtreader.model.ModelAppUpdate;
import com.renlavex.txtreader.model.ModelFunction;
import com.renlavex.txtreader.model.ModelUpdateResponse;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityAbout extends ActivityFrame {
    private ListView listView;
    /**
     * Backing list shared by reference with the adapter and the item-click handler, so an entry's
     * index here is its row position in the list view.
     */
    private List<ModelFunction> functions;
    private AdapterGuangChangList adapter;
    private TextView tvBeiAn;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_aboat);
    }

    @Override
    protected void initValues() {
        // The list and adapter are created here and the entries added after; setAdapters attaches
        // this adapter, so it relies on initValues having run first.
        functions = new ArrayList<>();

        adapter = new AdapterGuangChangList(functions, mActivityFrame);

        ModelFunction function = new ModelFunction();
        // The version label also carries the channel id, and tapping it feeds the hidden toggle
        // counter in changeBookStore rather than opening anything.
        function.setName("当前版本:" + PackageUtil.getVerName(mActivityFrame) + "," + GlobalManager.getInstance().getChannelId());
        function.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                changeBookStore();
            }
        });
        functions.add(function);

        function = new ModelFunction();
        function.setName("检查更新");
        function.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                checkUpdate(mActivityFrame);
            }
        });
        functions.add(function);

        function = new ModelFunction();
        function.setName("隐私政策");
        function.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                ModelWeb model = new ModelWeb();
                model.setTitle("隐私政策");
                model.setUrl("https://m.reader.example/pages/Html/yinsi/yinsiTxt.html");
                Intent intent = new Intent(mActivityFrame, ActivityYinSi.class);
                intent.putExtra("web", model);
                startActivity(intent);
            }
        });
        functions.add(function);

        function = new ModelFunction();
        function.setName("服务协议");
        function.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                // Unlike the privacy entry, no URL is set on this model before it is passed to
                // ActivityYinSi.
                ModelWeb model = new ModelWeb();
                model.setTitle("服务协议");
                Intent intent = new Intent(mActivityFrame, ActivityYinSi.class);
                intent.putExtra("web", model);
                startActivity(intent);
            }
        });
        functions.add(function);


        function = new ModelFunction();
        function.setName("问题反馈QQ:10000000");
        function.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
            }
        });
        functions.add(function);

        function = new ModelFunction();
        function.setName("个人信息收集清单");
        function.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                Intent intent = new Intent(mActivityFrame, ActivityPersonInfo.class);
                startActivity(intent);
            }
        });
        functions.add(function);


        function = new ModelFunction();
        function.setName("第三方信息共享清单");
        function.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                ModelWeb model = new ModelWeb();
                model.setTitle("第三方信息共享清单");
                Intent intent = new Intent(mActivityFrame, ActivityYinSi.class);
                intent.putExtra("web", model);
                startActivity(intent);
            }
        });
        functions.add(function);

    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        tvBeiAn = (TextView) findViewById(R.id.tvBeiAn);
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("关于");
        btnBack.setVisibility(View.VISIBLE);
        tvBeiAn.setText("备案号：蜀ICP备16012394号-6A");
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with a null listener are skipped, so a row can be shown without reacting
                // to taps.
                if (functions.get(position).getListener() != null) {
                    functions.get(position).getListener().onClicked();
                }
            }
        });
        tvBeiAn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the VIEW intent can throw when no app on the device handles it; the
                // exception is caught and printed so the tap does nothing instead of crashing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://beian.miit.gov.cn/");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initOver() {

    }

    private void checkUpdate(final Activity activity) {

        // While the app is flagged as under audit the check returns at once, with no progress
        // dialog and no message.
        if (GlobalManager.getInstance().isAppAudit()) {
            return;
        }
        showProgressDialog("正在发送请求...", null);

        // Of the two responseSuccess overloads, only the one that also receives the task does any
        // work; every outcome other than the empty overload dismisses the progress dialog.
        HttpCheckAppUpdate.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelAppUpdate>() {
            @Override
            public void responseSuccess(ModelAppUpdate data) {
            }

            @Override
            public void responseFailed(ModelHttpFailed value, Object obj) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object obj) {
                dismissProgressDialog();
            }

            @Override
            public void responseSuccess(ModelAppUpdate modelUpdateCheck, HttpRequestBaseTask<ModelAppUpdate> task) {
                dismissProgressDialog();
                // A null reply or one without the update flag is reported as "no new version"
                // rather than as an error.
                if (modelUpdateCheck != null && modelUpdateCheck.isHasUpate()) {
                    try {
                        // String.valueOf turns a null getter result into the text "null", so every
                        // field gets a string value; target_size is filled from the same APK size
                        // as size.
                        JSONObject json = new JSONObject();
                        json.put("update", "Yes");
                        json.put("version", String.valueOf(modelUpdateCheck.getVersionName()));
                        json.put("path", String.valueOf(modelUpdateCheck.getApkUrl()));
                        json.put("origin", "");
                        json.put("update_log", String.valueOf(modelUpdateCheck.getUpdateLog()));
                        json.put("proto_ver", "1.4");
                        json.put("delta", false);
                        json.put("new_md5", String.valueOf(modelUpdateCheck.getMd5()));
                        json.put("size", String.valueOf(modelUpdateCheck.getApkSize()));
                        json.put("patch_md5", "");
                        json.put("target_size", String.valueOf(modelUpdateCheck.getApkSize()));
                        json.put("display_ads", false);
                        final ModelUpdateResponse response = new ModelUpdateResponse(json);
                        // No package name is passed, so the store button in the dialog falls back
                        // to this app's own package id.
                        showUpdateDialog(activity, response, null, modelUpdateCheck.getAppstoreEnable());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    MethodsUtil.showToast("没发现新版本");
                }
            }
        });
    }

    /**
     * Shows a non-cancellable-by-outside-touch dialog built from the response's version, size,
     * update log and download path; appStoreEnable of 0 hides the store button.
     */
    private void showUpdateDialog(Activity mContext, final ModelUpdateResponse response, String packageName, int appStoreEnable) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.umeng_update_dialog, null);
        int mScreenWidth = MethodsUtil.getScreenWidth();
        float mScreenDensity = MethodsUtil.getScreenDensity();
        float mPadding = 40f;
        // Dialog width is the screen width minus 40 dp converted to pixels, e.g. 1080 px wide at
        // density 3.0 gives 1080 - 120 = 960 px.
        dialog.addContentView(mView, new ViewGroup.LayoutParams(mScreenWidth - (int) (mPadding * mScreenDensity), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvContent = (TextView) mView.findViewById(R.id.umeng_update_content);
        String size = response.target_size;
        try {
            // The size string is read as bytes and shown in megabytes with two decimals, e.g.
            // "5242880" becomes 5.00 and is shown as "5.00M"; if it does not parse as a long, the
            // exception is printed and the raw string is shown instead.
            Long lSize = Long.valueOf(response.target_size);
            double dSize = (lSize / 1024.0) / 1024;
            size = String.format("%.2fM", dSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvContent.setText("最新版本:" + response.version + "\n新版本大小:" + size+"\n\n更新内容\n" + response.updateLog);
        final Button btnOk = (Button) mView.findViewById(R.id.umeng_update_id_ok);
        final Button btnOkAppStore = (Button) mView.findViewById(R.id.umeng_update_id_ok_appstore);
        final Button btnCancel = (Button) mView.findViewById(R.id.umeng_update_id_cancel);
        ImageView ivWifi = (ImageView) mView.findViewById(R.id.umeng_update_wifi_indicator);
        // The Wi-Fi indicator stays visible except when the network manager reports a Wi-Fi
        // connection.
        if (NetworkManager.getInstance(this).networkState == NetworkManager.NetworkState.WIFI) {
            ivWifi.setVisibility(View.GONE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ModelApp app = new ModelApp();
                // The download goes to DownloadApkManager under the app's own display name; the
                // dialog closes right after the request is handed off.
                app.setDownloadUrl(response.path);
                app.setName(getString(R.string.app_name));
                DownloadApkManager.getInstance().startDownloadApk(app);
                dialog.dismiss();
            }
        });
        btnOkAppStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A null or empty packageName falls back to the running app's package id for
                    // the store link.
                    if (packageName != null && packageName.length() > 0) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
                        startActivity(marketIntent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + MyApp.mInstance.getApplicationInfo().packageName));
                        startActivity(marketIntent);
                    }

                    dialog.dismiss();
                } catch (Exception e) {
                    MethodsUtil.showToast("手机上没有找到应用商店");
                }
            }
        });
        if (appStoreEnable == 0) {
            btnOkAppStore.setVisibility(View.GONE);
            // With the store button hidden, the direct-download button gets a different background
            // and white text.
            btnOk.setBackgroundResource(R.drawable.umeng_update_button_ok_bg_selector);
            btnOk.setTextColor(Color.parseColor("#FFFFFF"));
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Start time of the current five-second tap window on the version entry.
     */
    private long firstClickTime;
    /**
     * Taps counted inside the current window, reset to 1 whenever a new window starts.
     */
    private int clickVersionCount;

    /**
     * A tap more than 5 s after the window start opens a new window with count 1; otherwise the
     * count rises. Example: the first tap at t=0 gives 1 and nine more taps before t=5 s reach 10,
     * which toggles the stored "bookStore" flag, opens ActivityMainTab and finishes this screen.
     */
    private void changeBookStore() {
        if (System.currentTimeMillis() - firstClickTime > 5 * 1000) {
            firstClickTime = System.currentTimeMillis();
            clickVersionCount = 1;
        } else {
            clickVersionCount++;
            if (clickVersionCount >= 10) {
                boolean bookStore = !PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("bookStore", false);
                PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("bookStore", bookStore);
                startActivity(new Intent(mActivityFrame, ActivityMainTab.class));
                finish();
            }
        }
    }
}
