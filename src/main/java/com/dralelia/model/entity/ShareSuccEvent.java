/*
 * Reports whether a share succeeded, together with an int type, both given at construction.
 */
package com.dralelia.model.entity;

public class ShareSuccEvent {
    private boolean isSucc;//分享是否成功
    /**
     * Not interpreted here; whatever value the sender passes is handed through unchanged.
     */
    private int type;

    public ShareSuccEvent(boolean isSucc, int type) {
        this.isSucc = isSucc;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isSucc() {
        return isSucc;
    }

    public void setSucc(boolean succ) {
        isSucc = succ;
    }

    public void setType(int type) {
        this.type = type;
    }
}
