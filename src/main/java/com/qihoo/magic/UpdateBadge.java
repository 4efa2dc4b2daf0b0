package com.qihoo.magic;

/**
 * Whether the update row shows its "New" badge, from the state its starter passes as news_state.
 */
public final class UpdateBadge {

    private UpdateBadge() {
    }

    public static boolean shouldShow(int state) {
        return state > 0;
    }
}
