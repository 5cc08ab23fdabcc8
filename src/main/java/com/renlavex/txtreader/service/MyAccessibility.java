/*
 * An accessibility service that watches one app's windows, found by package name, and collects the
 * text of its message-list nodes. For new entries it speaks welcome and thank-you lines through
 * SpeakContentManager. onServiceConnected starts a looping low-volume track that onDestroy
 * releases. On window state or content events, onAccessibilityEvent uses the active window's root,
 * or, when another app is in front, searches all windows for that package's ViewPager.
 * analyseNodeInfo gathers message nodes, joins their text with "@@@" and compares it with the
 * accumulated mAllMsgs to find the new trailing entries. getAnswer is a blocking HTTP call, so it
 * is only run on a worker thread.
 */
package com.renlavex.txtreader.service;

import android.accessibilityservice.AccessibilityService;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.SpeakContentManager;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MyAccessibility extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        LogUtil.writeLog("aaabbb","onServiceConnected");
        // The track loops at volume 0.1 for the whole time the service is connected; onDestroy
        // releases it.
        mPlayer = MediaPlayer.create(MyApp.mInstance, R.raw.gaoshanliushui);
        mPlayer.setLooping(true);
        mPlayer.setVolume(0.1f,0.1f);
        mPlayer.start();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Every event is logged. The switch below only logs the names of listed types and changes
        // no state.
        LogUtil.writeLog("aaabbb","onAccessibilityEvent "+event.getEventType()+" "+event.getPackageName());
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_NOTIFICATION_STATE_CHANGED");
                break;
            case AccessibilityEvent.TYPE_VIEW_CLICKED:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_VIEW_CLICKED");
                break;
            case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_VIEW_LONG_CLICKED");
                break;
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_WINDOW_STATE_CHANGED");
                break;
            case AccessibilityEvent.TYPE_VIEW_SELECTED:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_VIEW_SELECTED");
                break;
            case AccessibilityEvent.TYPE_VIEW_FOCUSED:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_VIEW_FOCUSED");
                break;
            case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_VIEW_TEXT_CHANGED");
                break;
            case AccessibilityEvent.TYPE_VIEW_HOVER_ENTER:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_VIEW_HOVER_ENTER");
                break;
            case AccessibilityEvent.TYPE_VIEW_HOVER_EXIT:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_VIEW_HOVER_EXIT");
                break;
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                LogUtil.writeLog("aaabbb","onAccessibilityEvent TYPE_WINDOW_CONTENT_CHANGED");
                break;
        }

        // Only window state and content changes trigger a scan of the node tree.
        int eventType = event.getEventType();
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            boolean isViewPager = false;
            AccessibilityNodeInfo accessibilityNodeInfo = getRootInActiveWindow();
            // If the active root is missing or belongs to another package, every window is scanned
            // instead. On the platform, getWindows returns windows only when the service is
            // configured to retrieve them.
            if (accessibilityNodeInfo==null||accessibilityNodeInfo.getPackageName()==null||
                    !accessibilityNodeInfo.getPackageName().equals("com.ss.android.ugc.aweme")) {
                try {
                    List<AccessibilityWindowInfo> windows = getWindows();
                    if (windows != null) {
                        for (AccessibilityWindowInfo window:windows) {
                            if (window.getRoot()!=null&&window.getRoot().getPackageName().equals("com.ss.android.ugc.aweme")) {
                                // The first ViewPager in a matching window is used, and its first
                                // child three levels down becomes the container. If several
                                // windows match, the last one wins. isViewPager switches
                                // analyseNodeInfo to direct-children mode.
                                AccessibilityNodeInfo vpInfo = findViewPager(window.getRoot());
                                if (vpInfo!=null&&vpInfo.getChildCount()>0) {
                                    isViewPager = true;
                                    accessibilityNodeInfo = vpInfo.getChild(0).getChild(0).getChild(0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the descent is logged, and the event continues with
                    // whatever root was held; analyseNodeInfo ignores roots from other packages.
                    LogUtil.writeLog("aaabbbe","Exception "+e.getMessage());
                }
            }
            // The node is recycled after analysis, so it must not be kept past this call.
            if (accessibilityNodeInfo != null) {
                analyseNodeInfo(accessibilityNodeInfo,isViewPager);
                accessibilityNodeInfo.recycle();
            }
        }
    }

    @Override
    public void onInterrupt() {
        LogUtil.writeLog("aaabbb","onInterrupt");
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * The body is "text=" plus Base64 of the question's bytes. X-Param is Base64 of a fixed JSON
     * with line breaks removed. X-CheckSum is the lowercase MD5 of the key, curTime in seconds,
     * param and body joined in that order. The request runs synchronously, and data.answer.text is
     * returned; any failure (network, parse or missing field) yields "".
     */
    public static  String getAnswer(String question) {
        String text = "text="+new String(Base64.encode(question.getBytes(),Base64.DEFAULT));
        long curTime = System.currentTimeMillis()/1000;
        String param = new String(Base64.encode("{\"scene\":\"main\",\"userid\":\"54580\"}".getBytes(),Base64.DEFAULT)).replace("\n","");
        String md5Str = "YOUR_API_KEY"+curTime+param+text;
        String checkSum = MD5Util.MD5Encode(md5Str,"utf-8").toLowerCase();
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

        Request.Builder builder = new Request.Builder()
                .addHeader("X-Appid","YOUR_APP_ID")
                .addHeader("X-CurTime",""+curTime)
                .addHeader("X-Param",param)
                .addHeader("X-CheckSum",checkSum)
                .addHeader("Connection","keep-alive")
                .addHeader("Content-type", "application/x-www-form-urlencoded; charset=utf-8")
                .url("http://api.xfyun.cn/v1/aiui/v1/text_semantic")
                .post(RequestBody.create(mediaType,text));
        Request request = builder.build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String respMsg = response.body().string();
            JSONObject jsonObject = new JSONObject(respMsg);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            return dataObj.getJSONObject("answer").getString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Every message text seen so far, joined with "@@@". It only ever grows and is the reference
     * for deciding which on-screen messages are new.
     */
    private String mAllMsgs = "";

    /**
     * Does nothing unless the node belongs to the watched package.
     */
    private void analyseNodeInfo(final AccessibilityNodeInfo info, boolean isViewPager) {
        if (info.getPackageName().equals("com.ss.android.ugc.aweme")) {
            int count = info.getChildCount();
            LogUtil.writeLog("aaabbbc","count="+count);
            for (int i=0; i<count; i++) {
                LogUtil.writeLog("aaabbbc","child "+i+" "+info.getChild(i));
            }
            List<AccessibilityNodeInfo> nodeInfos = new ArrayList<>();
            // In ViewPager mode, a child whose first child has the id "text" contributes that text
            // node. Otherwise, a child with at least two children, whose second has id "x6+" and
            // first has id "tv_user_name", contributes itself; getNodeText then joins its two
            // children's text.
            if (isViewPager) {
                for (int i=0; i<info.getChildCount(); i++) {
                    AccessibilityNodeInfo child = info.getChild(i);
                    if (child!=null && child.getChildCount()>0) {
                        AccessibilityNodeInfo textNodeInfo = child.getChild(0);
                        if (textNodeInfo!=null&&textNodeInfo.getViewIdResourceName()!=null && textNodeInfo.getViewIdResourceName().equals("com.ss.android.ugc.aweme:id/text")) {
                            nodeInfos.add(textNodeInfo);
                        } else if (child.getChildCount()>=2) {
                            AccessibilityNodeInfo secondInfo = child.getChild(1);
                            if (secondInfo!=null&&secondInfo.getViewIdResourceName()!=null&&secondInfo.getViewIdResourceName().equals("com.ss.android.ugc.aweme:id/x6+")
                                    &&textNodeInfo!=null&&textNodeInfo.getViewIdResourceName()!=null&&textNodeInfo.getViewIdResourceName().equals("com.ss.android.ugc.aweme:id/tv_user_name")) {
                                nodeInfos.add(child);
                            }
                        }
                    }
                }
            } else {
                // Outside ViewPager mode, every node with the id "text" under the root is taken.
                nodeInfos = info.findAccessibilityNodeInfosByViewId("com.ss.android.ugc.aweme:id/text");
            }
            if (nodeInfos.size()==0) {
                return;
            }
            LogUtil.writeLog("aaabbbe","#########################start#########################");
            // Joined text of all visible message nodes, in screen order.
            String thisMsgs = "";
            for (AccessibilityNodeInfo curNodeInfo : nodeInfos) {
                String nodeStr = getNodeText(curNodeInfo);
                if (thisMsgs.length() == 0) {
                    thisMsgs = nodeStr;
                } else {
                    thisMsgs = thisMsgs+"@@@"+nodeStr;
                }
                LogUtil.writeLog("aaabbbe", nodeStr+"######"+curNodeInfo.toString().split("; ")[0].replace("android.view.accessibility.AccessibilityNodeInfo@",""));
            }
            final List<AccessibilityNodeInfo> headList = new ArrayList<>();
            // 本次的消息都已处理过则跳过
            if (mAllMsgs.contains(thisMsgs)) {
                LogUtil.writeLog("aaabbbe","mAllMsgs.contains(thisMsgs)");
                return;
            }
            // 找到已记录消息的末尾与当前列表的衔接位置,之后的为新消息
            for (int i=nodeInfos.size()-1; i>=0; i--) {
                // For i from the last index down to 0, the head is the first i nodes. The first i
                // whose head text is empty or a suffix of mAllMsgs marks nodes i..end as new.
                // Example: mAllMsgs "A@@@B" with nodes A, B, C matches at i = 2, so C is appended.
                // With no overlap, i = 0 gives an empty head and all nodes are appended.
                headList.clear();
                for (int j=0; j<i; j++) {
                    headList.add(nodeInfos.get(j));
                }
                String allHeadNodeInfo = "";
                for (AccessibilityNodeInfo information : headList) {
                    String nodeStr = getNodeText(information);
                    if (allHeadNodeInfo.length() == 0) {
                        allHeadNodeInfo = nodeStr;
                    } else {
                        allHeadNodeInfo = allHeadNodeInfo + "@@@" + nodeStr;
                    }
                }
                if (allHeadNodeInfo.length()==0||mAllMsgs.endsWith(allHeadNodeInfo)) {
                    final List<AccessibilityNodeInfo> tailList = new ArrayList<>();
                    for (int j=i; j<nodeInfos.size(); j++) {
                        tailList.add(nodeInfos.get(j));
                    }
                    String tailInfos = "";
                    for (AccessibilityNodeInfo nodeInfo : tailList) {
                        String nodeStr = getNodeText(nodeInfo);
                        if (tailInfos.length() == 0) {
                            tailInfos = nodeStr;
                        } else {
                            tailInfos = tailInfos + "@@@" + nodeStr;
                        }
                    }
                    if (mAllMsgs.length() == 0) {
                        mAllMsgs = tailInfos;
                    } else {
                        mAllMsgs = mAllMsgs + "@@@" + tailInfos;
                    }
                    LogUtil.writeLog("aaabbbe", "mAllMsgs="+mAllMsgs);
                    if (tailList.size() == 0) {
                        break;
                    }
                    // Only the last new entry is announced, even when several arrive in one event.
                    String lastNodeInfoText = getNodeText(tailList.get(tailList.size() - 1));
                    // Join entries: the text before the last "来了" is cut before the last "通过" when
                    // that occurs past index 0, then prefixed. Example: "小明通过分享来了" becomes
                    // "小明通过分享", then "小明", then "欢迎小明".
                    if (lastNodeInfoText.endsWith("来了")) {
                        String msgStr = lastNodeInfoText.substring(0, lastNodeInfoText.lastIndexOf("来了"));
                        int findIndex = msgStr.lastIndexOf("通过");
                        if (findIndex>0) {
                            msgStr = msgStr.substring(0, findIndex);
                        }
                        msgStr = "欢迎"+msgStr;
                        LogUtil.writeLog("aaabbbc",msgStr);
                        SpeakContentManager.getInstance().speakStr(msgStr);
                    } else if (lastNodeInfoText.contains("送出")||lastNodeInfoText.contains("送给主播")) {
                        // Gift entries are split on the separator into user and gift, and the gift
                        // is cut before its last "*" when that occurs past index 0. Example:
                        // "小明送出玫瑰*3" splits into "小明" and "玫瑰*3", giving "感谢小明送的玫瑰".
                        String separator = "送出";
                        if (lastNodeInfoText.contains("送给主播")) {
                            separator = "送给主播";
                        }
                        String[] split = lastNodeInfoText.split(separator);
                        if (split.length>=2) {
                            String userName = split[0];
                            String gift = split[1];
                            int nextIndex = gift.lastIndexOf("*");
                            if (nextIndex>0) {
                                gift = gift.substring(0, nextIndex);
                            }
                            String msgStr = "感谢"+userName+"送的"+gift;
                            LogUtil.writeLog("aaabbbc",msgStr);
                            SpeakContentManager.getInstance().speakStr(msgStr);
                            if (gift.contains("小心心")) {
                                // The blocking getAnswer call runs on a new thread, and the reply
                                // is handed back to the main looper for speaking.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        final String answer = getAnswer("讲个笑话");
                                        LogUtil.writeLog("aaabbbc","笑话 "+answer);
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                SpeakContentManager.getInstance().speakStr(answer);
                                            }
                                        });
                                    }
                                }.start();
                            }
                        }
                    }
                    // The loop stops after the first matching split, so each event appends and
                    // announces at most once.
                    break;
                }
            }
        }
    }

    /**
     * Depth-first search that returns the first node whose class name ends with ".ViewPager", or
     * null if none is found.
     */
    private AccessibilityNodeInfo findViewPager(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo==null) {
            return null;
        }
        if (nodeInfo.getClassName().toString().endsWith(".ViewPager") ) {
            return nodeInfo;
        } else {
            for (int i=0; i<nodeInfo.getChildCount(); i++) {
                AccessibilityNodeInfo targetNode = findViewPager(nodeInfo.getChild(i));
                if (targetNode != null) {
                    return targetNode;
                }
            }
        }
        return null;
    }

    private MediaPlayer mPlayer;

    /**
     * A node with the id "text" yields its own text. Any other node is treated as a two-child
     * container and yields the text of children 0 and 1 joined, and a null node yields "".
     */
    private String getNodeText(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo==null) {
            return "";
        }
        if ("com.ss.android.ugc.aweme:id/text".equals(nodeInfo.getViewIdResourceName())) {
            return textOf(nodeInfo.getText());
        } else {
            return textOf(nodeInfo.getChild(0).getText())+textOf(nodeInfo.getChild(1).getText());
        }
    }

    /**
     * Maps null text to "" so that joins and comparisons never see null.
     */
    private String textOf(CharSequence text) {
        return text == null ? "" : text.toString();
    }
}
