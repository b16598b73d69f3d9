// Stand-in for the QQ SDK's error under its shrunk name com.tencent.tauth.d (not rebuilt).
package com.tencent.tauth;

public class d {
}
