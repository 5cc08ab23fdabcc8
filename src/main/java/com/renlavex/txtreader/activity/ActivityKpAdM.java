/*
 * Shows an ad that was loaded earlier and stored in MKpAdManager, then finishes, instead of
 * loading a new one. addKp runs the same three skip gates as the other ad screens, then takes the
 * stored MKpAd and shows it through checkShow. The close handshake uses canJump, mOnStop and
 * checkJump, and the lifecycle calls forward to the ad exactly as in ActivityKpAd. Full-screen
 * window flags are applied only after privacy has been agreed.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.widget.LinearLayout;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.jj.MKpAd;
import com.renlavex.txtreader.jj.MKpAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.NotchUtil;

// 开屏广告 页面
public class ActivityKpAdM extends ActivityFragmentFrame {

    private MKpAd mKpAd;
    private boolean mOnStop;
    public boolean canJump = false;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_loading);
    }

    /**
     * Cutout and system-UI flags are set only after privacy agreement; onWindowFocusChanged
     * repeats the same check before it touches system UI visibility.
     */
    @Override
    protected void initValues() {
        if(BusinessUtil.isAgreePrivacy()){
            NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
            MethodsUtil.setSystemUiVisibility(this, true);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {

    }

    @Override
    protected void initOver() {
        enterApp();
    }

    /**
     * This is empty, so the back key cannot leave the screen while the ad is up.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(BusinessUtil.isAgreePrivacy()){
            MethodsUtil.setSystemUiVisibility(this, hasFocus);
        }
    }

    private void enterApp() {
        addKp();
    }

    private void addKp() {
        if(GdtUtil.isPardon()){
            jump();
            return;
        }
        if(GlobalManager.getInstance().isAppAudit()){
            jump();
            return;
        }
        if(!GlobalManager.getInstance().isExpired()){
            // 当前不是过期用户，直接进入应用
            jump();
            return;
        }
        LinearLayout llAll = (LinearLayout) findViewById(R.id.llAll);
        // The stored ad is taken and the manager's slot is set to null, so each stored ad is
        // handed to at most one screen. A missing ad or one that fails isValid ends the screen
        // through jump.
        MKpAd kpAd = MKpAdManager.getInstance().getKpAd();
        if (kpAd != null && kpAd.isValid()) {
            mKpAd = kpAd;
            MKpAdManager.getInstance().setKpAd(null);
        } else {
            jump();
            return;
        }
        // setContainer only attaches the container and listener. Nothing is shown until checkShow
        // runs below.
        mKpAd.setContainer(mActivityFrame, llAll, new MKpAd.KpAdListener() {
            @Override
            public void onNoAd() {
                if(isFinishing()){
                    return;
                }
                jump();
            }
            @Override
            public void onAdClose() {
                if(isFinishing()){
                    return;
                }
                checkJump();
            }
            @Override
            public void onLpClose() {
                if(isFinishing()){
                    return;
                }
                jump();
            }
        });
        // Showing is deferred by 100 ms on the handler rather than done inside addKp. By then
        // mKpAd has been assigned, because every path that leaves it null has already returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKpAd.checkShow();
            }
        }, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mOnStop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
        if(mKpAd != null){
            mKpAd.onPause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // mOnStop is never cleared once onStop has run, so after an ad click any later resume sets
        // canJump and finishes through checkJump.
        if(mKpAd != null &&  mKpAd.isAdClicked() && mOnStop){
            /*
             * 打开开屏广告落地页导致的暂停，此时不需要跳过开屏
             * 其它行为导致的暂停，此时需要跳过开屏
             * */
            canJump = true;
        }
        if(canJump){
            checkJump();
        }
        // This is armed after the check, so the first resume does nothing, and an ad-close that
        // comes later finishes right away.
        canJump = true;
        if(mKpAd != null){
            mKpAd.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mKpAd != null){
            mKpAd.destroy();
        }
    }

    /**
     * If the ad closes while the screen is paused, this only arms canJump, and the finish happens
     * in the next onResume.
     */
    private void checkJump(){
        if(canJump){
            finish();
        }else {
            canJump = true;
        }
    }

    /**
     * The 50 ms post puts finish() after the current callback instead of running it inside the ad
     * listener.
     */
    private void jump(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 50);
    }

    public static boolean checkKpAd(Activity activity){
        if(GdtUtil.isPardon()){
            return false;
        }else if(GlobalManager.getInstance().isAppAudit()){
            return false;
        }else if(!GlobalManager.getInstance().isExpired()){
            return false;
        }else{
            return true;
        }
    }
}
