/*
 * View that draws a 3x3 dot grid and turns drags across it into an ordered list of cells. Touch
 * events feed hit, which maps a point to a dot, adds it, and adds the unselected middle cell on a
 * two-step jump. hit then tells the listener. The pattern list and the selected grid are kept in
 * step by addCell and resetCells. onDraw reads that same state to draw an optional grey shadow
 * path, then the user's path unless in stealth mode, then the dots.
 */
package com.qihoo360.mobilesafe.passwdsdkui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. The user draws a pattern by dragging across them; a dot passed over on the
 * way between two others is taken too. The listener hears the start, each added dot, the finished
 * pattern and a clear.
 */
public class LockPatternView extends View {

    /**
     * Cells are shared: of returns the single instance for each row and column, so equal cells are
     * the same object. Indices outside 0 to 2 throw ArrayIndexOutOfBoundsException.
     */
    public static class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        CORRECT,
        WRONG
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in the order they were taken. While drawing, each cell is taken at most once because
     * hit checks selected first; setPattern adds cells exactly as given.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    /**
     * Mirrors pattern as flags by row and column, for a quick check of whether a dot is taken.
     */
    private final boolean[][] selected = new boolean[3][3];
    private List<Cell> shadowPattern;
    private DisplayMode displayMode = DisplayMode.CORRECT;
    private OnPatternListener listener;
    /** Path width as a share of a cell's width. */
    private float diameterFactor = 0.10f;
    /** 0 keeps the grid square; any other value lets it fill the given size. */
    private int aspect;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True from the first dot hit until the finger lifts. It decides whether ACTION_UP reports a
     * pattern and whether a line is drawn to the finger.
     */
    private boolean inProgress;
    /**
     * Latest touch point, used as the end of the line from the last dot to the finger.
     */
    private float touchX;
    private float touchY;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending delayed clear.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setColor(Color.parseColor("#8266fb"));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public List<Cell> getPattern() {
        // Returns a copy, so callers and listeners cannot change the view's own list.
        return new ArrayList<>(pattern);
    }

    /**
     * Cells are added directly, without the middle-cell rule, haptics or listener calls.
     * inProgress stays false, so no line runs to the finger; setDisplayMode then redraws.
     */
    public void setPattern(DisplayMode mode, List<Cell> cells) {
        resetCells();
        for (Cell cell : cells) {
            addCell(cell);
        }
        setDisplayMode(mode);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDiameterFactor(float diameterFactor) {
        this.diameterFactor = diameterFactor;
        invalidate();
    }

    public void clearPatternDelayed(long delayMillis) {
        // Removing first keeps only the latest request. For example, calls with 500 and then 1000
        // clear once, 1000 ms after the second call.
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, delayMillis);
    }

    public void clearPattern() {
        // Also cancels any pending delayed clear. Unlike dismissPattern, the listener is not told.
        removeCallbacks(clearRunnable);
        resetCells();
        displayMode = DisplayMode.CORRECT;
        invalidate();
    }

    /** Clears the pattern and tells the listener. */
    public void dismissPattern() {
        clearPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    public void setAspect(int aspect) {
        this.aspect = aspect;
        requestLayout();
    }

    /** A pattern drawn faintly under the user's, as a hint. */
    public void setShadowPattern(List<Cell> shadowPattern) {
        this.shadowPattern = shadowPattern;
        invalidate();
    }

    public void clearPatternCache() {
        shadowPattern = null;
        invalidate();
    }

    public void setPathPaintColor(int color) {
        pathPaint.setColor(color);
        invalidate();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /** In stealth mode the path is not drawn. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    private void resetCells() {
        pattern.clear();
        // Fresh rows set every flag back to false.
        selected[0] = new boolean[3];
        selected[1] = new boolean[3];
        selected[2] = new boolean[3];
        // Makes the next dot hit start a new pattern and call onPatternStart.
        inProgress = false;
    }

    private void addCell(Cell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With aspect 0 the view takes the smaller measured side for both sides; for example, 600
        // by 900 becomes 600 by 600.
        if (aspect == 0) {
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view returns false, so it does not take the gesture.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts from an empty grid and tells the listener, even when the
                // first point hits no dot.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into this move event are tested in order, so a fast swipe does
                // not skip dots that fall between reported positions.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that hit no dot leaves inProgress false, so lifting reports nothing.
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(getPattern());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the grid and tells the listener, without reporting a
                // pattern.
                dismissPattern();
                break;
        }
        invalidate();
        // Returns true for every action it handles, so the view keeps receiving the gesture after
        // ACTION_DOWN.
        return true;
    }

    /** Takes the dot under (x, y), if any and not yet taken, with the dot it jumped over. */
    private void hit(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Casting truncates toward zero, so x = -10 gives column 0; the x < 0 and y < 0 tests
        // below reject such points.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        // A point counts only within a third of a cell's width of a dot's centre, using the width
        // even for vertical distance. For example, at a width of 300, cells are 100 wide and a
        // point must lie within about 33.3 px of a centre such as (50, 50).
        if (x < 0 || y < 0 || row > 2 || column > 2 || selected[row][column]
                || Math.hypot(x - (column + 0.5f) * cellWidth, y - (row + 0.5f) * cellHeight) > cellWidth / 3f) {
            return;
        }
        // The first dot of a gesture starts the pattern and tells the listener.
        if (!inProgress) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        } else {
            // From the previous dot, a move of two steps in a row, a column or a diagonal passes
            // over the cell halfway. For example, from (0,0) to (2,2), dr and dc are 2, so (1,1)
            // is added first if it is free. A one-step move gives an odd difference and adds
            // nothing.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = row - last.getRow();
            int dc = column - last.getColumn();
            if (dr % 2 == 0 && dc % 2 == 0 && !selected[last.getRow() + dr / 2][last.getColumn() + dc / 2]) {
                // The middle cell gets no listener call of its own; the single onPatternCellAdded
                // below reports the list with both cells.
                addCell(Cell.of(last.getRow() + dr / 2, last.getColumn() + dc / 2));
            }
        }
        addCell(Cell.of(row, column));
        if (tactileFeedbackEnabled) {
            // Haptic feedback fires once per hit, even when a middle cell was also added.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded(getPattern());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Stroke width follows the cell width; for example, 100 px cells with the default 0.10
        // give a 10 px line.
        pathPaint.setStrokeWidth(cellWidth * diameterFactor);
        if (shadowPattern != null) {
            // The shadow is drawn light grey by swapping the paint colour and restoring it
            // afterwards, so the user's path keeps its own colour.
            int color = pathPaint.getColor();
            pathPaint.setColor(Color.LTGRAY);
            drawPath(canvas, shadowPattern, false, cellWidth, cellHeight);
            pathPaint.setColor(color);
        }
        if (!inStealthMode) {
            // The user's path ends at the finger only while a drag is in progress.
            drawPath(canvas, pattern, inProgress, cellWidth, cellHeight);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Dots are drawn last, over the lines. Selected dots take the path colour at 0.12
                // of a cell width; the rest are grey at 0.06, and stealth mode draws every dot as
                // unselected.
                boolean on = selected[row][column] && !inStealthMode;
                dotPaint.setColor(on ? pathPaint.getColor() : Color.GRAY);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, cellWidth * (on ? 0.12f : 0.06f), dotPaint);
            }
        }
    }

    private void drawPath(Canvas canvas, List<Cell> cells, boolean toFinger, float cellWidth, float cellHeight) {
        // Starting at 1 joins each cell to the one before it, so a list of fewer than two cells
        // draws no segment.
        for (int i = 1; i < cells.size(); i++) {
            Cell from = cells.get(i - 1);
            Cell to = cells.get(i);
            canvas.drawLine((from.getColumn() + 0.5f) * cellWidth, (from.getRow() + 0.5f) * cellHeight,
                    (to.getColumn() + 0.5f) * cellWidth, (to.getRow() + 0.5f) * cellHeight, pathPaint);
        }
        // The tail runs from the last cell's centre to the latest touch point.
        if (toFinger && !cells.isEmpty()) {
            Cell last = cells.get(cells.size() - 1);
            canvas.drawLine((last.getColumn() + 0.5f) * cellWidth, (last.getRow() + 0.5f) * cellHeight, touchX, touchY, pathPaint);
        }
    }
}
