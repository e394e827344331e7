/*
 * Distinct request codes that tell apart image-pick, picture-select and crop results.
 */
package com.ixneto.jiemowen.common;

public class RequestCode {
    public static final int HEAD_IMAGE_SELECTED = 1000;
    public static final int PIC_SELECT = 2000;
    public static final int HEAD_CROP_CODE = 3000;
}
