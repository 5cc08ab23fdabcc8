/*
 * Holds one current rewarded-video ad from the GDT SDK for its own placement and keeps SDK
 * callbacks tied to the model of the load that produced them. Each requestAd call discards a model
 * that is used, failed, or finished but invalid. It then either keeps the surviving model or
 * creates a model, a listener and an SDK ad, and starts loading. The listener-to-model hashMap
 * lets callbacks from an earlier, replaced ad still reach their own model. isAdFinish reports
 * whether a load is pending.
 */
package com.renlavex.txtreader.jj.gdtTP;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoGdtTPLManager {
    /**
     * Single shared manager, built on the first getInstance call.
     */
    private static VideoGdtTPLManager instance=null;
    /**
     * Current model; it remains set after a failure until requestAd next inspects it.
     */
    private ModelVideoGdtAd gdtAd;
    /**
     * Entries are added when a load starts and dropped on close or error; used models keep theirs
     * so their later callbacks still resolve.
     */
    private HashMap<RewardVideoADListener,ModelVideoGdtAd> hashMap=new HashMap<>();
    public VideoGdtTPLManager(){

    }
    public static VideoGdtTPLManager getInstance() {
        // 单例模式，双重校验
        if (instance == null ) {
            synchronized (VideoGdtTPLManager.class) {
                if (instance == null) {
                    instance = new VideoGdtTPLManager();
                }
            }
        }

        return instance;
    }

    /**
     * Cleanup runs before the early return, so a failed or stale model never blocks a new load.
     * Example: a cached model whose isValid turns false is finished and invalid, so it is
     * unmapped, destroyed and replaced; a cached, valid model reaches the non-null check and the
     * call returns.
     */
    public void requestAd(int price){
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" +hashMap.size());
        if(gdtAd!=null&&gdtAd.isUsed()){
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed" );
            // Not destroyed and still mapped, since the shown ad can yet report reward or close.
            gdtAd=null;
        }
        if(gdtAd!=null&&gdtAd.isNoAd()){
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd" );
            gdtAd.destroy();
            gdtAd=null;
        }
        if(gdtAd!=null&&gdtAd.isAdFinish()&&!gdtAd.isValid()){
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid" );
            // Removes the single entry whose value is this model.
            hashMap.values().remove(gdtAd);
            gdtAd.destroy();
            gdtAd=null;
        }
        if(gdtAd!=null){
            LogUtil.writeLog("GdtUtil", getClass().getName() + " gdtAd != null return" );
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        gdtAd=new ModelVideoGdtAd();
        // The price travels with the model; nothing here reads it.
        gdtAd.setPrice(price);
        RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADLoad " );
                // 广告加载完成
            }

            @Override
            public void onVideoCached() {
                // Resolved through the map, not gdtAd, so a replaced model still gets its own
                // flags.
                ModelVideoGdtAd modelVideoGdtAd=hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADReceive " + modelVideoGdtAd);
                if(modelVideoGdtAd!=null){
                    // Both flags set together, which lets isAdFinish and requestAd treat the model
                    // as ready.
                    modelVideoGdtAd.setAdFinish(true);
                    modelVideoGdtAd.setAdLoaded(true);
                }
                // 视频素材下载完成
            }

            @Override
            public void onADShow() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADExpose " );
            }

            @Override
            public void onADExpose() {
                ModelVideoGdtAd modelVideoGdtAd=hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADExpose " + modelVideoGdtAd);
                // Forwarded only if the model has a listener attached.
                if(modelVideoGdtAd!=null&&modelVideoGdtAd.getAdListener()!=null){
                    modelVideoGdtAd.getAdListener().onAdShow();
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                ModelVideoGdtAd modelVideoGdtAd=hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onReward " + modelVideoGdtAd);
                if(modelVideoGdtAd!=null&&modelVideoGdtAd.getAdListener()!=null){
                    modelVideoGdtAd.getAdListener().onReward();
                }
            }

            @Override
            public void onADClick() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADClick " );
            }

            @Override
            public void onVideoComplete() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onVideoComplete " );
            }

            @Override
            public void onADClose() {
                // Close is logged here and the listener's mapping is dropped.
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADClose " );
                // After this, lookups by this listener return null, so any later callback only
                // logs.
                hashMap.remove(this);
            }

            @Override
            public void onError(AdError adError) {
                ModelVideoGdtAd modelVideoGdtAd=hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + adError.getErrorMsg());
                // Marks the model failed, so the next requestAd destroys it and starts over.
                if(modelVideoGdtAd!=null){
                    modelVideoGdtAd.setAdFinish(true);
                    modelVideoGdtAd.setNoAd(true);
                }
                hashMap.remove(this);

            }
        };
        // The statically held main tab activity is the context, and the second argument is this
        // manager's placement id.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(ActivityMainTab.mInstance,
                "YOUR_GDT_VIDEO_POS_ID_L", rewardVideoADListener);
        gdtAd.setAd(rewardVideoAD);
        // Mapped before loading starts, so early callbacks resolve to this model.
        hashMap.put(rewardVideoADListener,gdtAd);
        rewardVideoAD.loadAD();
    }

    public ModelVideoGdtAd getGdtAd() {
        return gdtAd;
    }

    /**
     * Returns true with no model, and otherwise the model's flag, which onVideoCached or onError
     * sets.
     */
    public static boolean isAdFinish() {
        ModelVideoGdtAd modelVideoGdtAd=VideoGdtTPLManager.getInstance().getGdtAd();
        if(modelVideoGdtAd==null) return true;
        return modelVideoGdtAd.isAdFinish();
    }
}
