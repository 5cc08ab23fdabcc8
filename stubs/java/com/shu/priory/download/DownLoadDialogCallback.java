// Stand-in for the iFly (com.shu.priory) ad SDK: the answer to a download confirm dialog.
package com.shu.priory.download;

public class DownLoadDialogCallback {
}
