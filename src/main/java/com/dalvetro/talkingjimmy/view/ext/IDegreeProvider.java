package com.dalvetro.talkingjimmy.view.ext;

/**
 * @Decription 获取子View摆放角度集合
 */
public interface IDegreeProvider {

    /**
     * 获得所有子View的位置信息数组
     * @param childCount Item个数
     * @param radius 半径
     * @return 子控件的位置信息集合
     */

    float[] getDegrees(int childCount, float radius);
}
