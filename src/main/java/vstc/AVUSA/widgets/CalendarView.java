/*
 * Draws a month grid and reports taps. calculateDays fills 42 dates starting from the Sunday on or
 * before the first of the shown month. onDraw paints weekday names in a header row and the dates
 * in six rows below, circling selected days and the recording days given to setData. Which list
 * marks the grid depends on how many months mCurrentMonth (set by setCurrentMonth) lies behind
 * mNowMonth. clickLeftMonth and clickRightMonth move the shown month without changing
 * mCurrentMonth, so callers update that separately. A tap on a day of the shown month updates the
 * selection and calls the listener.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历：一行星期名，下面 6 行日期，从本月第一天所在的星期开始，非本月的日子灰显。
 * 有录像的日子（setData 给的日号）标出来；点本月的某一天回调 OnItemClick。
 * 月份串为 "yyyy-M"（月份不补零）。
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		/**
		 * selectedEndDate is null while a multi-day range still waits for its second tap; downDate
		 * is the cell that was pressed.
		 */
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final int ROWS = 6;
	private static final int COLUMNS = 7;

	/**
	 * Scratch calendar shared by calculateDays, getYearAndmonth and moveMonth; each resets it with
	 * setTime before use.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	/** 当前显示的月份的第一天 */
	private Date mShowMonth;
	/**
	 * Cell dates in row order, at index row * 7 + col. Six rows always suffice: at most 6 leading
	 * days plus 31 days fill 37 of the 42 cells.
	 */
	private final Date[] mDays = new Date[ROWS * COLUMNS];
	/**
	 * When true, taps build a start-to-end range; when false, each tap selects a single day.
	 */
	private boolean isSelectMore = false;
	private Date mSelectedStartDate;
	private Date mSelectedEndDate;
	private Date mDownDate;
	private OnItemClickListener mOnItemClickListener;

	/** 本月、上月、上上月有录像的日号 */
	private List<String> mCurrentMonthList = new ArrayList<String>();
	private List<String> mPreMonthList = new ArrayList<String>();
	private List<String> mPrePreMonthList = new ArrayList<String>();
	/** 今天所在的月 1~12 */
	private int mNowMonth;
	/** 正在看的月 1~12 */
	private int mCurrentMonth;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mCellWidth;
	private float mCellHeight;
	private String[] mWeekNames;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Calendar c = Calendar.getInstance();
		mNowMonth = c.get(Calendar.MONTH) + 1;
		mCurrentMonth = mNowMonth;
		c.set(Calendar.DAY_OF_MONTH, 1);
		clearTime(c);
		mShowMonth = c.getTime();
		// getShortWeekdays is indexed by the Calendar day constants and leaves slot 0 unused, so
		// SUNDAY (1) through SATURDAY (7) gives columns starting on Sunday.
		String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
		mWeekNames = new String[COLUMNS];
		for (int i = 0; i < COLUMNS; i++) {
			mWeekNames[i] = shortWeekdays[Calendar.SUNDAY + i];
		}
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mMarkPaint.setColor(Color.parseColor("#ff8a00"));
		mSelectPaint.setColor(Color.parseColor("#3fa9f5"));
		calculateDays();
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** 按显示的月份排出 42 格的日期 */
	private void calculateDays() {
		mCalendar.setTime(mShowMonth);
		// Number of days between the preceding Sunday and the first of the month; a month starting
		// on Wednesday gives 4 - 1 = 3, so the grid begins three days earlier.
		int firstWeekDay = mCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		mCalendar.add(Calendar.DAY_OF_MONTH, -firstWeekDay);
		for (int i = 0; i < mDays.length; i++) {
			mDays[i] = mCalendar.getTime();
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public void setSelectMore(boolean isSelectMore) {
		this.isSelectMore = isSelectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 正在看的月份 "yyyy-M" */
	public String getYearAndmonth() {
		mCalendar.setTime(mShowMonth);
		// MONTH is zero-based, hence the +1; the month is not zero-padded, so month index 5 prints
		// as 6.
		return mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1);
	}

	/** 上一月，返回新的 "yyyy-M" */
	public String clickLeftMonth() {
		return moveMonth(-1);
	}

	/** 下一月，返回新的 "yyyy-M" */
	public String clickRightMonth() {
		return moveMonth(1);
	}

	private String moveMonth(int delta) {
		mCalendar.setTime(mShowMonth);
		// Calendar.add rolls the year over, so moving left from January shows December of the
		// previous year.
		mCalendar.add(Calendar.MONTH, delta);
		mShowMonth = mCalendar.getTime();
		calculateDays();
		invalidate();
		return getYearAndmonth();
	}

	/** 正在看的月份（"6" 或 "06"），用来挑出这个月有录像的日子 */
	public void setCurrentMonth(String month) {
		try {
			// "06" and "6" both parse to 6; bad input keeps the old month and skips the redraw.
			mCurrentMonth = Integer.parseInt(month.trim());
		} catch (NumberFormatException e) {
			return;
		}
		invalidate();
	}

	/** 有录像的日号（"dd"）：本月、上月、上上月；nowMonth 为今天所在的月 */
	public void setData(List<String> currentMonthList, List<String> preMonthList,
			List<String> prePreMonthList, String nowMonth) {
		// The lists are kept by reference, not copied.
		mCurrentMonthList = currentMonthList;
		mPreMonthList = preMonthList;
		mPrePreMonthList = prePreMonthList;
		try {
			mNowMonth = Integer.parseInt(nowMonth.trim());
		} catch (NumberFormatException e) {
			// 保留原值
		}
		invalidate();
	}

	private List<String> markedDays() {
		// Gives the number of months the viewed month lies behind today, wrapped over the year:
		// now 1 and viewing 12 gives (1 - 12 + 12) % 12 = 1, the previous-month list. Gaps of 3 to
		// 11, including a month after today, return null and nothing is marked.
		switch ((mNowMonth - mCurrentMonth + 12) % 12) {
		case 0:
			return mCurrentMonthList;
		case 1:
			return mPreMonthList;
		case 2:
			return mPrePreMonthList;
		default:
			return null;
		}
	}

	private boolean isMarked(List<String> marked, int day) {
		if (marked == null) {
			return false;
		}
		for (String s : marked) {
			try {
				// Day strings such as "05" match day 5; entries that don't parse are skipped.
				if (Integer.parseInt(s.trim()) == day) {
					return true;
				}
			} catch (NumberFormatException e) {
				// 跳过
			}
		}
		return false;
	}

	/**
	 * Compares only the month field, ignoring the year; the 42 cells never span more than three
	 * consecutive months, so no two cells share a month in different years.
	 */
	private boolean isInShowMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(mShowMonth);
		int month = c.get(Calendar.MONTH);
		c.setTime(date);
		return c.get(Calendar.MONTH) == month;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// Without an exact height, each of the 7 rows (header plus 6) is 0.8 of a cell width,
			// e.g. width 700 gives 100 * 0.8 * 7 = 560, then capped by any AT_MOST limit.
			height = (int) (width / (float) COLUMNS * 0.8f * (ROWS + 1));
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCellWidth = w / (float) COLUMNS;
		// The height splits into 7 equal rows, the first for weekday names; text size is 40% of a
		// row.
		mCellHeight = h / (float) (ROWS + 1);
		mTextPaint.setTextSize(mCellHeight * 0.4f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half of ascent plus descent; subtracting it from a y value centers the text vertically
		// on that y.
		float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		mTextPaint.setColor(Color.GRAY);
		for (int i = 0; i < COLUMNS; i++) {
			canvas.drawText(mWeekNames[i], mCellWidth * (i + 0.5f), mCellHeight / 2 - textOffset, mTextPaint);
		}
		List<String> marked = markedDays();
		Calendar c = Calendar.getInstance();
		float radius = Math.min(mCellWidth, mCellHeight) * 0.4f;
		for (int i = 0; i < mDays.length; i++) {
			c.setTime(mDays[i]);
			int day = c.get(Calendar.DAY_OF_MONTH);
			float cx = mCellWidth * (i % COLUMNS + 0.5f);
			// Date rows start at 1.5 cell heights because row 0 holds the weekday names.
			float cy = mCellHeight * (i / COLUMNS + 1.5f);
			boolean inMonth = isInShowMonth(mDays[i]);
			// A selection circle takes precedence over the recording mark. Days outside the shown
			// month get neither and are drawn in light gray.
			if (inMonth && isSelected(mDays[i])) {
				canvas.drawCircle(cx, cy, radius, mSelectPaint);
			} else if (inMonth && isMarked(marked, day)) {
				canvas.drawCircle(cx, cy, radius, mMarkPaint);
			}
			mTextPaint.setColor(inMonth ? Color.BLACK : Color.LTGRAY);
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, mTextPaint);
		}
	}

	private boolean isSelected(Date date) {
		if (mSelectedStartDate == null) {
			return false;
		}
		// With no end yet, the range is the start day alone; both bounds are inclusive.
		Date end = mSelectedEndDate == null ? mSelectedStartDate : mSelectedEndDate;
		return !date.before(mSelectedStartDate) && !date.after(end);
	}

	/** 触点所在的日期，不在日期格里为 null */
	private Date dateAt(float x, float y) {
		// Before layout, or in the header row, there is no date.
		if (mCellWidth <= 0 || mCellHeight <= 0 || y < mCellHeight) {
			return null;
		}
		int col = (int) (x / mCellWidth);
		int row = (int) ((y - mCellHeight) / mCellHeight);
		if (col < 0 || col >= COLUMNS || row < 0 || row >= ROWS) {
			return null;
		}
		return mDays[row * COLUMNS + col];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Remembers the pressed cell; returning true keeps the rest of the gesture coming to
			// this view.
			mDownDate = dateAt(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			Date date = dateAt(event.getX(), event.getY());
			// A tap counts only when press and release land on the same cell inside the shown
			// month; dragging to another cell does nothing.
			if (date != null && date.equals(mDownDate) && isInShowMonth(date)) {
				// In multi mode the second tap closes the range, swapping the ends when it is
				// earlier, e.g. start 10 then a tap on 4 gives 4 to 10.
				if (isSelectMore && mSelectedStartDate != null && mSelectedEndDate == null) {
					if (date.before(mSelectedStartDate)) {
						mSelectedEndDate = mSelectedStartDate;
						mSelectedStartDate = date;
					} else {
						mSelectedEndDate = date;
					}
				} else {
					// Otherwise the tap starts afresh: single mode sets start and end to the same
					// day, while multi mode leaves the end null until the next tap.
					mSelectedStartDate = date;
					mSelectedEndDate = isSelectMore ? null : date;
				}
				invalidate();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.OnItemClick(mSelectedStartDate, mSelectedEndDate, mDownDate);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
