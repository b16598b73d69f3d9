// Stand-in for the QQ SDK's UiError (com.tencent.tauth, not rebuilt): what went wrong.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;
}
