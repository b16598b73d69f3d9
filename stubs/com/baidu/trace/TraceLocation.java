// Stand-in for the Baidu trace SDK's TraceLocation (com.baidu.trace, not rebuilt): a reported
// point; this stand-in reports none.
package com.baidu.trace;

public class TraceLocation {
}
