// Replacement for afinal's HTTP client (net.tsz.afinal): file download, resumable with a Range request.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

    /**
     * Downloads url into target. With isResume the bytes already in target are kept and only the
     * rest is asked for; otherwise target is overwritten.
     */
    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, isResume, callBack);
        handler.start();
        return handler;
    }
}
