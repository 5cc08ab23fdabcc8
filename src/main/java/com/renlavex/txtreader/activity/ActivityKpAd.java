/*
 * Shows an ad inside the llAll container of the loading layout, or closes at once when no ad is
 * wanted. initOver calls addKp, which tests three gates from GdtUtil and GlobalManager; if any of
 * them passes, jump finishes the screen after 50 ms. Otherwise a KpAd is built with a listener:
 * the no-ad and landing-page-close callbacks end through jump, and ad-close goes through
 * checkJump. The lifecycle methods share canJump and mOnStop with checkJump so that an ad close
 * only finishes the screen while it is in the foreground. They also forward pause, resume and
 * destroy to the KpAd.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.widget.LinearLayout;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.jj.KpAd;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.NotchUtil;

// 开屏广告 页面
public class ActivityKpAd extends ActivityFragmentFrame {

    private KpAd mKpAd;
    private boolean mOnStop;
    /**
     * This is false until the first onResume and is reset by every onPause. checkJump finishes
     * only when it is true, so a close that arrives while the screen is paused waits for the next
     * resume.
     */
    public boolean canJump = false;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_loading);
        NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        MethodsUtil.setSystemUiVisibility(this, true);
    }

    @Override
    protected void initValues() {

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
     * This is left empty so the back key does nothing; the screen closes only through jump or
     * checkJump.
     */
    @Override
    public void onBackPressed() {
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
        mKpAd = new KpAd(mActivityFrame, llAll, new KpAd.KpAdListener() {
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
        mKpAd.loadAd();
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
        // mOnStop is set in onStop and never cleared. Once the screen has been stopped, any later
        // resume after an ad click takes the close path.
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
        // This is set only after the check above, so the first resume (canJump still false) never
        // finishes the screen. An ad-close that arrives after it does.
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MethodsUtil.setSystemUiVisibility(this, hasFocus);
    }

    /**
     * Example: if the ad closes while the screen is paused, canJump is false and is set to true,
     * and the next onResume then finishes. If it closes while the screen is resumed, it finishes
     * at once.
     */
    private void checkJump(){
        if(canJump){
            finish();
        }else {
            canJump = true;
        }
    }

    private void jump(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 50);
    }

    /**
     * This runs the same three gates as addKp and returns true only when none of them lets the ad
     * be skipped.
     */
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
