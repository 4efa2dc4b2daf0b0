package com.qihoo.magic.points;

/**
 * How a points-wall task or exchange is drawn: SOLID open, STROKE exchanged but unused, GREY done.
 */
enum PointsTaskState {
    SOLID, GREY, STROKE
}
