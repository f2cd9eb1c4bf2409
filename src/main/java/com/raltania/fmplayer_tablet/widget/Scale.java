package com.raltania.fmplayer_tablet.widget;

/**
 * 缩放接口
 */
public interface Scale {

    /**
     * 按给定宽高缩放
     *
     * @param width
     * @param height
     */
    public void scale(int width, int height);
}
