/*
 * Draws a 3x3 grid of circles and builds a pattern from the cells a finger passes through,
 * reporting progress to an OnPatternListener. Touches go from onTouchEvent to detectAndAddHit,
 * which maps a point to a cell, fills in a skipped middle cell and appends through
 * addCellToPattern. onDraw then paints the path and circles from mPattern and mPatternDrawLookup,
 * which must always hold the same cells. Callers can also show a stored pattern with setPattern
 * and recolour it with setDisplayMode.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势锁。手指按下后划过的格子依次连成图案（跳过的中间格自动补上），
 * 抬手时回调 onPatternDetected。setEnabled(false) 后不接受输入。
 */
public class LockPatternView extends View {

	/** 九宫格里的一格 */
	public static class Cell {
		int row;
		int column;

		/**
		 * There is one shared instance per grid position, so cells from of() can be compared by
		 * identity and nothing is allocated while touching.
		 */
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * Row and column must each be 0 to 2; other values throw ArrayIndexOutOfBoundsException.
		 */
		public static synchronized Cell of(int row, int column) {
			return sCells[row][column];
		}
	}

	/** 图案的显示方式 */
	public enum DisplayMode {
		/** 正常 */
		Correct,
		/** 错误，红色 */
		Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Only the central 60% of a square along each axis counts as a hit, so a finger passing near
	 * the gap between cells selects nothing.
	 */
	private static final float HIT_FACTOR = 0.6f;
	private static final int COLOR_NORMAL = Color.WHITE;
	private static final int COLOR_CORRECT = Color.parseColor("#3fa9f5");
	private static final int COLOR_WRONG = Color.parseColor("#f9578c");

	private OnPatternListener mOnPatternListener;
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * This grid mirrors mPattern, so hit tests and drawing can ask whether a cell is used without
	 * scanning the list.
	 */
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mDrawPath = true;
	private boolean mEnableHapticFeedback = true;
	/**
	 * This is true while a finger is down after the first cell; onDraw then extends the path to
	 * mInProgressX and mInProgressY, the last touch point.
	 */
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private float mSquareWidth;
	private float mSquareHeight;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Stroke widths are given in dp and scaled by screen density; for example, 4 dp is 8 px at
		// density 2.
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mDotPaint.setStyle(Paint.Style.FILL);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeWidth(4 * density);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/** 是否画出连线 */
	public void setDrawPath(boolean drawPath) {
		mDrawPath = drawPath;
		invalidate();
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	/** 显示给定的图案 */
	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		mPattern.clear();
		// pattern must be non-null. Duplicates stay in the list, although the lookup marks each
		// cell only once.
		mPattern.addAll(pattern);
		clearPatternDrawLookup();
		for (Cell cell : pattern) {
			mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		}
		setDisplayMode(displayMode);
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/** 把当前图案标成错误（红色） */
	public void setPatternWrong(DisplayMode displayMode) {
		// Only the colour mode changes; the pattern itself stays in place.
		setDisplayMode(displayMode);
	}

	public void clearPattern() {
		mPattern.clear();
		clearPatternDrawLookup();
		// The colour is reset too, so a wrong-coloured pattern does not carry over into the next
		// attempt.
		mPatternDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int side;
		// The view is always square: the side is the width when the height is unconstrained, the
		// height when the width is unconstrained, and otherwise the smaller of the two.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			side = width;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			side = height;
		} else {
			side = Math.min(width, height);
		}
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each square is a third of the padded area; for example, a 300 px view with 15 px padding
		// on both sides gives 90 px squares.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	private int getRowHit(float y) {
		float hitSize = mSquareHeight * HIT_FACTOR;
		// With 100 px squares and no padding, hitSize is 60 and offset is 20. Row 0 then spans y
		// 20 to 80 and row 1 spans 120 to 180, so y = 95 falls between them and returns -1.
		float offset = getPaddingTop() + (mSquareHeight - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitTop = offset + mSquareHeight * i;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private int getColumnHit(float x) {
		float hitSize = mSquareWidth * HIT_FACTOR;
		float offset = getPaddingLeft() + (mSquareWidth - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitLeft = offset + mSquareWidth * i;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private Cell checkForNewHit(float x, float y) {
		int rowHit = getRowHit(y);
		if (rowHit < 0) {
			return null;
		}
		int columnHit = getColumnHit(x);
		if (columnHit < 0) {
			return null;
		}
		// A cell already in the pattern is never hit twice.
		if (mPatternDrawLookup[rowHit][columnHit]) {
			return null;
		}
		return Cell.of(rowHit, columnHit);
	}

	/** 命中新格子就加入图案，先补上与上一格之间跳过的格子 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// A move of exactly one row or one column never skips a cell. When both differences
			// are even, a cell lies exactly midway: (0,0) to (2,2) adds (1,1), and (0,0) to (0,2)
			// adds (0,1). A move from (0,0) to (2,1) has dColumn 1 and adds nothing.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				// 同一直线上隔一格时中间那格
				int midRow = last.row + dRow / 2;
				int midColumn = last.column + dColumn / 2;
				// The middle cell is added only if it is not already used. It goes in before the
				// hit cell, so the order matches the finger's path.
				if ((dRow % 2 == 0) && (dColumn % 2 == 0) && !mPatternDrawLookup[midRow][midColumn]) {
					addCellToPattern(Cell.of(midRow, midColumn));
				}
			}
		}
		addCellToPattern(cell);
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return cell;
	}

	private void addCellToPattern(Cell newCell) {
		mPatternDrawLookup[newCell.getRow()][newCell.getColumn()] = true;
		mPattern.add(newCell);
		if (mOnPatternListener != null) {
			// The listener receives the live list, which keeps changing; it must copy the list to
			// keep a snapshot.
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view returns false, so the touch is not consumed.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch starts from an empty pattern, even one shown with setPattern.
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			Cell hitCell = detectAndAddHit(x, y);
			// A down outside every hit zone still returns true, so later moves arrive here and can
			// start the pattern.
			if (hitCell != null) {
				mPatternInProgress = true;
				mPatternDisplayMode = DisplayMode.Correct;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Historical points are replayed first, so a fast swipe that crosses a cell between
			// two events still selects it.
			for (int i = 0; i < event.getHistorySize() + 1; i++) {
				float hx = i < event.getHistorySize() ? event.getHistoricalX(i) : x;
				float hy = i < event.getHistorySize() ? event.getHistoricalY(i) : y;
				int before = mPattern.size();
				Cell cell = detectAndAddHit(hx, hy);
				// onPatternStart fires here only when this move adds the first cell, which happens
				// when the down missed every cell.
				if (cell != null && before == 0) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// Lifting the finger with no cells selected reports nothing.
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					// A copy is passed, so the listener may keep it after the next gesture clears
					// mPattern.
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path and the selected circles share one colour chosen by the display mode;
		// unselected circles use COLOR_NORMAL.
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		// The circle radius is 35% of the smaller square side, for example 35 px for 100 px
		// squares, and the filled dot is a third of that.
		float radius = Math.min(mSquareWidth, mSquareHeight) * 0.35f;

		// 连线
		if (mDrawPath && !mPattern.isEmpty()) {
			// rewind empties the path but keeps its storage for reuse on every frame.
			mCurrentPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				float cx = getCenterXForColumn(cell.column);
				float cy = getCenterYForRow(cell.row);
				if (i == 0) {
					mCurrentPath.moveTo(cx, cy);
				} else {
					mCurrentPath.lineTo(cx, cy);
				}
			}
			if (mPatternInProgress) {
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(color);
			// setColor also sets the alpha from the colour, so setAlpha must come after it to make
			// the path partly transparent (160 of 255).
			mPathPaint.setAlpha(160);
			canvas.drawPath(mCurrentPath, mPathPaint);
		}

		// 格子
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = getCenterXForColumn(j);
				float cy = getCenterYForRow(i);
				boolean selected = mPatternDrawLookup[i][j];
				mCirclePaint.setColor(selected ? color : COLOR_NORMAL);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				if (selected) {
					mDotPaint.setColor(color);
					canvas.drawCircle(cx, cy, radius / 3f, mDotPaint);
				}
			}
		}
	}
}
