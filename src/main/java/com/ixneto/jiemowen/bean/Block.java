/*
 * blockId and title have no setters and are only read. selected is the one field the app changes,
 * and being Serializable lets a Block travel in an Intent or Bundle.
 */
package com.ixneto.jiemowen.bean;

import java.io.Serializable;

/**
 * A block (question group) an article belongs to. selected is kept only on the device, for the
 * group picker.
 */
public class Block implements Serializable {
    private String blockId;
    private String title;
    private boolean selected;

    public String getBlockId() {
        return blockId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
