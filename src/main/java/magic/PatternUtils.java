package magic;

import com.qihoo360.mobilesafe.passwdsdkui.widget.LockPatternView;

import java.util.List;

public final class PatternUtils {

    private PatternUtils() {
    }

    /**
     * One digit per cell, numbered 1 to 9 row by row: an L down the left and along the bottom is
     * "14789". An empty or null pattern gives "".
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                sb.append(cell.getRow() * 3 + cell.getColumn() + 1);
            }
        }
        return sb.toString();
    }
}
