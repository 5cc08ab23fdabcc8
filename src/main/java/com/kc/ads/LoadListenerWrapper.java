/*
 * Adapts a ResourceLoader.LoadCallback to the LoadListener that ResourceDownloader.download takes.
 */
package com.kc.ads;

public final class LoadListenerWrapper implements LoadListener {
    public final ResourceLoader.LoadCallback listener;

    public LoadListenerWrapper(ResourceLoader.LoadCallback listener) {
        this.listener = listener;
    }
}
