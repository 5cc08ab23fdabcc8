/*
 * Singleton holding the SDK's base URL, a global config, two key sets and a synchronized list; the
 * constructor decrypts the base URL, chosen by debug mode, and four entries with CryptoUtil.
 */
package com.kc.ads;

import com.kc.aw.lib.utils.EnvUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class SdkConfig {
    /**
     * Created eagerly when the class is loaded, so the decryption in the constructor runs at that
     * point.
     */
    public static final SdkConfig INSTANCE = new SdkConfig();
    
    public String baseUrl;
    public GlobalConfig config;

    public final HashSet pendingKeys = new HashSet();

    public final HashSet loadedKeys = new HashSet();

    /** A synchronized list to hold collected entries */
    public final List<String> entries = Collections.synchronizedList(new ArrayList<String>());

    public SdkConfig() {
        // A failure stops the whole sequence: entries added before it stay, later ones are
        // skipped, and a failure on the URL leaves the list empty.
        try {
            // Debug and other builds use different encrypted strings; only the decrypted result is
            // stored.
            String urlfix = EnvUtil.isDebug()?"00979F7BC04A154091C9422161B0C669F65A3EE17B4B755BF795818C7702F4D93772635CA5E9987004F19EFC9263B4F8":"F686689BB8B16AAB6A337783476ECBDD00E9789D51E7E6DCAAD57E6D172A201155FFAB147B9200601406D3C5EB67127B";
            baseUrl = CryptoUtil.decrypt(urlfix);
            entries.add(CryptoUtil.decrypt("CF16D7C409442D5043CAAB5E482AF347"));
            entries.add(CryptoUtil.decrypt("917D546F1EEFC5756AE36A48E447EC12"));
            entries.add(CryptoUtil.decrypt("D380B4E678C59CE14E8147F8750731CD30470B1E1FE7878DE8D29CF374BFF540"));
            entries.add(CryptoUtil.decrypt("90E3E72B49807255FD1B01716CB6BB9C3680F706561F9D3D2ED991B4A54916D6"));
        } catch (Exception e) {
            // Keep baseUrl null if decryption fails
        }
    }
}
