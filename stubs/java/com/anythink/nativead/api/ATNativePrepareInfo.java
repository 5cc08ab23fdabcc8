// Stand-in for the TopOn (com.anythink) ad SDK: views a self-render ad binds.
package com.anythink.nativead.api;

public class ATNativePrepareInfo {
}
