package com.raltazo.iweight.impl;

/**
 * 删除服务器上一条测量数据的结果回调
 */
public interface OnDeleteDataListener {
    /**
     * @param isSuccess 是否删除成功
     * @param position  删除的数据在列表中的位置，失败时为-1
     */
    void onDeleteState(boolean isSuccess, int position);
}
