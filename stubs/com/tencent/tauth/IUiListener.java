// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener: the share callback. The stand-in
// Tencent never calls back, so it declares nothing.
package com.tencent.tauth;

public interface IUiListener {
}
