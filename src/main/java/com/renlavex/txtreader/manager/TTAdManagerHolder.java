/*
 * Initializes the TTAdSdk once per process and hands out its TTAdManager. init builds a TTAdConfig
 * with mediation on, a mediation config and a custom privacy controller, then calls TTAdSdk.init
 * followed by TTAdSdk.start. The asynchronous start result is only logged. get throws until init
 * has run.
 */
package com.renlavex.txtreader.manager;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.Map;

import org.json.JSONObject;

// 头条广告管理器
public class TTAdManagerHolder {
    /**
     * Set right after start is requested rather than in its callback, so true does not mean the
     * start succeeded.
     */
    private static boolean sInit;

    // 获取广告管理器
    public static TTAdManager get() {
        // Calling get before init throws a RuntimeException rather than returning null.
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    // 初始化
    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context) {
        // Later calls do nothing, so init can be called more than once.
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    LogUtil.writeLog("GdtUtil", "TTAdManagerHolder doInit success");
                }

                @Override
                public void fail(int code, String msg) {
                    LogUtil.writeLog("GdtUtil", "TTAdManagerHolder doInit fail " + msg);
                }
            });
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        String name = context.getResources().getString(R.string.app_name);
        // Mediation settings turn off ADN test mode, https, H265 and splash zoom-out, and return
        // null for the custom local config, publisher DID, local extra and user segment.
        IMediationConfig config = new IMediationConfig() {
            @Override
            public boolean isOpenAdnTest() {
                return false;
            }

            @Override
            public JSONObject getCustomLocalConfig() {
                return null;
            }

            @Override
            public String getPublisherDid() {
                return null;
            }

            // 是否使用https协议，false为http协议
            @Override
            public boolean getHttps() {
                return false;
            }

            @Override
            public boolean isSupportH265() {
                return false;
            }

            @Override
            public boolean isSupportSplashZoomout() {
                return false;
            }

            @Override
            public Map<String, Object> getLocalExtra() {
                return null;
            }

            @Override
            public String getOpensdkVer() {
                return "7.6.1.1";
            }

            @Override
            public boolean isWxInstalled() {
                // Reports whether WeChat is installed through the API object held by
                // GlobalManager.
                return GlobalManager.getInstance().getWxapi().isWXAppInstalled();
            }

            @Override
            public String wxAppId() {
                return "YOUR_WX_APP_ID";
            }

            @Override
            public MediationConfigUserInfoForSegment getMediationConfigUserInfoForSegment() {
                return null;
            }
        };

        return new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .appName(name)
                .titleBarTheme(0)
                .allowShowNotify(true)
                .debug(false) //测试阶段打开，可以通过日志排查问题
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .useMediation(true)//聚合模式需要设置true
                .setMediationConfig(config)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        // Returns the OAID saved under miitOaid, or null when it is an empty
                        // string.
                        String s = PreferencesUtil.getInstance(MyApp.mInstance).getString("miitOaid");
                        if (s.length() > 0) {
                            return s;
                        }
                        return null;
                    }
                })
                .build();
    }
}
