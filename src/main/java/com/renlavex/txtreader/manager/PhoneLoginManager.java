/*
 * Runs one-tap phone-number login or phone binding through the gateway auth SDK, and falls back to
 * the app's own login or bind screens when the SDK path cannot be used. On API 21 and above the
 * constructor sets up the helper and checks the environment: a failed check clears sdkAvailable,
 * and a check result with code 600024 starts pre-fetching the login page. jumpToPhoneLogin records
 * the bind flag and opens the auth page. A token from that page goes to the server in
 * getResultWithToken, whose failures, like most auth-page failures, lead to gotoOtherWay. The bind
 * flag is shared state read at each of these steps.
 */
package com.renlavex.txtreader.manager;

import android.app.Activity;
import android.content.Intent;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityBindPhone;
import com.renlavex.txtreader.activity.ActivityLoginByPhone;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpBindPhoneViaToken;
import com.renlavex.txtreader.asynctask.HttpLoginByPhoneToken;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.BaseUIConfig;
import com.renlavex.txtreader.util.LogUtil;

public class PhoneLoginManager {

	private static PhoneLoginManager instance;
	
	private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
	private TokenResultListener mCheckListener;
	private TokenResultListener mTokenResultListener;
	private BaseUIConfig mUIConfig;
	private String token;
	/**
	 * Starts true, so the SDK path is tried unless the environment check has already failed;
	 * nothing in this class sets it back to true.
	 */
	private boolean sdkAvailable=true;
	/**
	 * Set by jumpToPhoneLogin and read later by the auth-page config, getResultWithToken and
	 * gotoOtherWay.
	 */
	private boolean bind;//是否绑定手机号 
	
	private PhoneLoginManager(){
		// Below API 21 sdkInit never runs and the helper stays null; jumpToPhoneLogin repeats this
		// API check, so it goes straight to gotoOtherWay.
		if (BusinessUtil.getSdkInt()>=21) {
			sdkInit();
		}
	}
	
	public static PhoneLoginManager getInstance() {
		if (instance == null) {
			synchronized (PhoneLoginManager.class) {
				instance = new PhoneLoginManager();
			}
		}
		return instance;
	}
	
    public void sdkInit() {
    	// Receives the result of checkEnvAvailable below.
    	mCheckListener = new TokenResultListener() {
    		
	        @Override
	        public void onTokenSuccess(String s) {
	        	LogUtil.writeLog("GdtUtil", "onTokenSuccess "+s);
        		try {
					TokenRet tokenRet = TokenRet.fromJson(s);
					// Only code 600024 triggers a page pre-fetch with a 5000 ms timeout; other
					// codes and parse errors are logged or ignored.
					if("600024".equals(tokenRet.getCode())){
		        		accelerateLoginPage(5000);
		        	}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }

	        @Override
	        public void onTokenFailed(String s) {
	        	
	        	LogUtil.writeLog("GdtUtil", "onTokenFailed "+s);
	        	
	        	// Any failed check switches every later jumpToPhoneLogin call to the fallback
	        	// screens.
	        	sdkAvailable=false;
	        }
	    };
	    mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(MyApp.mInstance, mCheckListener);
	    //设置sdk log输出开关, 上线前需关闭
	    mPhoneNumberAuthHelper.getReporter().setLoggerEnable(false);
	    mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
	    mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }
    
    //跳转手机号登录
    public void jumpToPhoneLogin(boolean bind,Activity context) {
    	// The flag is stored first because callbacks fired later, and gotoOtherWay, read it
    	// instead of taking a parameter.
    	this.bind=bind;
    	
        if (sdkAvailable && BusinessUtil.getSdkInt()>=21) {
        	//请求拉起授权页, 超时时间为5000ms
    		getLoginToken(context, 5000);
        } else {
        	gotoOtherWay();
        }
    }
  //预取号接口
    public void accelerateLoginPage(int timeOut) {
        // Both outcomes are only logged; a failed pre-fetch does not change sdkAvailable.
        mPhoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
            	LogUtil.writeLog("GdtUtil", "accelerateLoginPage onTokenSuccess "+vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String errorMsg) {
            	LogUtil.writeLog("GdtUtil", "accelerateLoginPage onTokenFailed "+vendor+" "+errorMsg);
            }
        });
    }
	//获取授权页
	public void getLoginToken(Activity activity, int timeOut) {
		
		LogUtil.writeLog("GdtUtil", "getLoginToken start ");
		
		// The page UI is rebuilt on each call with this activity and the current bind flag.
		mUIConfig = BaseUIConfig.init(0, activity,mPhoneNumberAuthHelper);
		mUIConfig.configAuthPage(bind);
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {

            	LogUtil.writeLog("GdtUtil", "getLoginToken onTokenSuccess");
            	
            	// If the page is already open, it is closed and this result is dropped without
            	// parsing.
            	if (s.contains("授权页已存在，不能再次拉起")) {
            		mPhoneNumberAuthHelper.quitLoginPage();
            		return;
                }
                
	        	TokenRet tokenRet = null;
	        	try {
	        		tokenRet = TokenRet.fromJson(s);
	        		if ("600001".equals(tokenRet.getCode())) {
	        			//唤起授权页成功
	        		}
	        		// Code 600000 is the result that carries the token: it is sent to the server,
	        		// and the listener is detached so that later SDK callbacks are not handled.
	        		if ("600000".equals(tokenRet.getCode())) {
	        			token=tokenRet.getToken();
	        			getResultWithToken(token);
	        			mPhoneNumberAuthHelper.setAuthListener(null);
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
            }

            @Override
            public void onTokenFailed(String s) {

            	LogUtil.writeLog("GdtUtil", "getLoginToken onTokenFailed "+s);
            	
            	// Code 700000 (user cancel) closes the page without a fallback; any other code
            	// opens the fallback screen, and a parse error opens neither. In every case the
            	// page is then closed and the listener detached.
            	mPhoneNumberAuthHelper.hideLoginLoading();
            	
	        	TokenRet tokenRet = null;
	        	try {
	        		tokenRet = TokenRet.fromJson(s);
	        		if ("700000".equals(tokenRet.getCode())) {//用户取消
	        		}else{
	        			gotoOtherWay();
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	            
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        mPhoneNumberAuthHelper.getLoginToken(activity, timeOut);
	}
	
	//用token请求服务器登录或绑定手机号, 完成后关闭授权页
	public void getResultWithToken(final String token) {
		// Bind sends the token to the bind request, otherwise to the login request. In both cases
		// the two-argument success closes the page and detaches the listener, while failure or
		// exception closes the page and opens the fallback screen.
		if(bind){
			HttpBindPhoneViaToken.runTask(token, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
				
				@Override
				public void responseSuccess(String result,
						HttpRequestBaseTask<String> httpRequestBaseTask) {
					mPhoneNumberAuthHelper.hideLoginLoading();
	                mPhoneNumberAuthHelper.quitLoginPage();
	                mPhoneNumberAuthHelper.setAuthListener(null);
				}
				
				@Override
				public void responseFailed(ModelHttpFailed failedModel,
						Object httpParam) {
					mPhoneNumberAuthHelper.hideLoginLoading();
	                mPhoneNumberAuthHelper.quitLoginPage();
	                gotoOtherWay();
				}
				
				// Left empty; completion is handled by the two-argument success callback above.
				@Override
				public void responseSuccess(String result) {
				}
				
				@Override
				public void responseException(Exception e, Object httpParam) {
					mPhoneNumberAuthHelper.hideLoginLoading();
                    mPhoneNumberAuthHelper.quitLoginPage();
                    gotoOtherWay();
				}

			});
		}else{
			// Mirrors the bind path; the returned ModelUserInfo is not used here.
			HttpLoginByPhoneToken.runTask(token, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
				@Override
				public void responseSuccess(ModelUserInfo result,
						HttpRequestBaseTask<ModelUserInfo> httpRequestBaseTask) {
					mPhoneNumberAuthHelper.hideLoginLoading();
	                mPhoneNumberAuthHelper.quitLoginPage();
	                mPhoneNumberAuthHelper.setAuthListener(null);
				}
				
				@Override
				public void responseFailed(ModelHttpFailed failedModel, Object httpParam) {
					mPhoneNumberAuthHelper.hideLoginLoading();
	                mPhoneNumberAuthHelper.quitLoginPage();
	                gotoOtherWay();
				}
				
				@Override
				public void responseSuccess(ModelUserInfo result) {
				}
				
				@Override
				public void responseException(Exception e, Object httpParam) {
					mPhoneNumberAuthHelper.hideLoginLoading();
                    mPhoneNumberAuthHelper.quitLoginPage();
                    gotoOtherWay();
				}

			});
		}
	}
    
    public void gotoOtherWay(){
    	// Uses the topmost activity, not the one passed to jumpToPhoneLogin, and does nothing if
    	// there is none or it is finishing.
    	Activity activity=BusinessUtil.getTopActivity();
    	if(activity==null || activity.isFinishing())
    		return;
    	//手机绑定账号
    	if(bind){
    		activity.startActivity(new Intent(activity, ActivityBindPhone.class));
    		return;
    	}
    	activity.startActivity(new Intent(
				activity, ActivityLoginByPhone.class));
	}
    
}
