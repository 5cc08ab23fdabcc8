/*
 * Keeps at most one current rewarded-video ad from the GDT SDK for one placement, and routes each
 * SDK callback to the model of the load that raised it. requestAd first clears the current model
 * if it is used, failed, or finished but no longer valid. It starts a new load only when nothing
 * remains. The shared hashMap ties each listener to its model, so callbacks for an ad that has
 * since been replaced still reach that ad. The static isAdFinish lets callers ask whether a load
 * is still pending.
 */
package com.renlavex.txtreader.jj.gdtTP;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoGdtTPHManager {
    /**
     * Created lazily by getInstance, and all state below lives on this one object.
     */
    private static VideoGdtTPHManager instance=null;
    /**
     * Model of the most recent request; it stays set while loading, while ready, and after a
     * failure, until the next requestAd clears it.
     */
    private ModelVideoGdtAd gdtAd;
    /**
     * One entry per started load, added in requestAd and removed on close or error; a used ad
     * keeps its entry after gdtAd moves on, so its show, reward and close callbacks still find it.
     */
    private HashMap<RewardVideoADListener,ModelVideoGdtAd> hashMap=new HashMap<>();
    public VideoGdtTPHManager(){

    }
    public static VideoGdtTPHManager getInstance() {
        // 单例模式，双重校验
        if (instance == null ) {
            synchronized (VideoGdtTPHManager.class) {
                if (instance == null) {
                    instance = new VideoGdtTPHManager();
                }
            }
        }

        return instance;
    }

    /**
     * Either keeps the current model or replaces it with a fresh load; the checks run in order, so
     * a model cleared by one is skipped by the next. Example: after onError has set noAd, the
     * model is destroyed here and a new load starts; a model still loading is neither used, failed
     * nor finished, so the method returns early.
     */
    public void requestAd(int price){
        LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd hashMap size=" +hashMap.size());
        if(gdtAd!=null&&gdtAd.isUsed()){
            LogUtil.writeLog("GdtUtil", getClass().getName() + " isUsed" );
            // Dropped without destroy and left in hashMap, because the shown ad may still deliver
            // reward and close callbacks.
            gdtAd=null;
        }
        if(gdtAd!=null&&gdtAd.isNoAd()){
            LogUtil.writeLog("GdtUtil", getClass().getName() + " noAd" );
            gdtAd.destroy();
            gdtAd=null;
        }
        if(gdtAd!=null&&gdtAd.isAdFinish()&&!gdtAd.isValid()){
            LogUtil.writeLog("GdtUtil", getClass().getName() + " !isValid" );
            // Removes the entry whose value is this model, so its listener no longer reaches it.
            hashMap.values().remove(gdtAd);
            gdtAd.destroy();
            gdtAd=null;
        }
        // A model that is still loading, or cached and valid, is kept, so only one load runs at a
        // time.
        if(gdtAd!=null){
            LogUtil.writeLog("GdtUtil", getClass().getName() + " gdtAd != null return" );
            return;
        }
        LogUtil.writeLog("GdtUtil", getClass().getName() + " start requestAd");
        gdtAd=new ModelVideoGdtAd();
        // The price is stored on the model; this class does not read it back.
        gdtAd.setPrice(price);
        RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADLoad " );

                // 广告加载完成
            }

            @Override
            public void onVideoCached() {
                // Looked up by listener rather than through gdtAd, so the right model is found
                // even if gdtAd was replaced; the result is null once the entry is removed.
                ModelVideoGdtAd modelVideoGdtAd=hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADReceive " + modelVideoGdtAd);
                if(modelVideoGdtAd!=null){
                    // Marks the load as done and ready, which makes isAdFinish return true.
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
                // The model's own listener is optional; without one, the event is only logged.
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
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onADClose " );
                ModelVideoGdtAd modelVideoGdtAd=hashMap.get(this);
                if(modelVideoGdtAd!=null&&modelVideoGdtAd.getAdListener()!=null){
                    modelVideoGdtAd.getAdListener().onAdClose();
                }
                // Removed after notifying, so the lookup above still sees the model; any later
                // callback from this listener finds nothing.
                hashMap.remove(this);
            }

            @Override
            public void onError(AdError adError) {
                ModelVideoGdtAd modelVideoGdtAd=hashMap.get(this);
                LogUtil.writeLog("GdtUtil", getClass().getName() + " requestAd onError " + adError.getErrorMsg());
                // These flags make the next requestAd destroy this model and load again.
                if(modelVideoGdtAd!=null){
                    modelVideoGdtAd.setAdFinish(true);
                    modelVideoGdtAd.setNoAd(true);
                }
                hashMap.remove(this);

            }
        };
        // The main tab activity, held statically, serves as the context, and the string is this
        // manager's placement id.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(ActivityMainTab.mInstance,
                "YOUR_GDT_VIDEO_POS_ID_H", rewardVideoADListener);
        gdtAd.setAd(rewardVideoAD);
        // Mapped before loadAD, so callbacks raised by the load find their model.
        hashMap.put(rewardVideoADListener,gdtAd);
        rewardVideoAD.loadAD();
    }

    public ModelVideoGdtAd getGdtAd() {
        return gdtAd;
    }

    /**
     * True when there is no model or when the current one has cached or failed; false only while a
     * load is pending.
     */
    public static boolean isAdFinish() {
        ModelVideoGdtAd modelVideoGdtAd=VideoGdtTPHManager.getInstance().getGdtAd();
        if(modelVideoGdtAd==null) return true;
        return modelVideoGdtAd.isAdFinish();
    }
}
