// Stand-in for the QQ connect SDK (com.tencent.connect): a QQ session's token (none is ever granted here).
package com.tencent.connect.auth;

public class QQToken {
}
