/*
 * A list item model for the points wall card, whose getItemType returns the fixed type 5.
 */
package com.qihoo.magic.points;

import magic.BaseListItem;

/**
 * 积分墙卡片数据model
 */
public class PointsCardType extends BaseListItem {
    /**
     * 返回item的type
     */
    @Override
    public int getItemType() {
        return 5;
    }
}
