// Stand-in for the Baidu trace SDK's LocationMode (com.baidu.trace, trace service, not rebuilt).
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy
}
