// Stand-in for the iFly (com.shu.priory) ad SDK: details shown in a download confirm dialog.
package com.shu.priory.bean;

public class DownloadDialogInfo {
}
