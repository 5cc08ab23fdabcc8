// Stand-in for the HR/HY (cn.haorui) ad SDK: an error of an underlying platform.
package cn.haorui.sdk.core.loader;

public class AdPlatformError {
}
