/*
 * Holds an ad's display material (texts, icon and image URLs, an image list and an optional video)
 * as a serializable record.
 */
package com.kc.ads;

import com.kc.aw.lib.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public final class AdMaterial implements Serializable {
    public String actionText;
    public String brand;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public List<AdImage> materials;
    public String source;
    public String title;
    public AdLandingPage video;

    /**
     * A video counts only when the video object exists and its url is non-empty by
     * TextUtil.isNotEmpty.
     */
    public final boolean hasVideo() {
        AdLandingPage video = this.video;
        return video != null && TextUtil.isNotEmpty(video.url);
    }
}
