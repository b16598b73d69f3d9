// Stand-in for com.common.ui.ItemOffset (a module that is not in the tree): the vertical offset,
// in pixels, that service tiles shift their icons by; nothing sets it, so it stays 0.
package com.common.ui;

public class ItemOffset {

    public static int offsetY;
}
