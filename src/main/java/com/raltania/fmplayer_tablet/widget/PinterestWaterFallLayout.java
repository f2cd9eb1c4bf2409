/*
 * Lays out PinterestData items as a multi-column waterfall: each column is a ListView with its own
 * PinterestAdapter, and each item goes to whichever column is currently shortest. Before
 * placement, measureItemHeight computes each item's scaled margins, font sizes, clipped text
 * heights and image box and writes them onto the item, where the adapter reads them. Column count,
 * column width, scale factor and viewport height are fixed once in initColumns, from either the
 * given size or the screen. After setDatas, handShow or onResume starts a Handler loop that every
 * 12 seconds moves each column down by about a viewport, wraps finished columns to the top and
 * reports a completed round to the listener.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.dbflow.PinterestData;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.TypeFaceUtil;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;

public class PinterestWaterFallLayout extends LinearLayout {
	private static final Logger logger = Logs.of(PinterestWaterFallLayout.class);

	private int columnCount;//列数
	private int columnWidth;//列宽度
	/**
	 * Height available to a column: the given height or the screen height, minus the zone's top
	 * margin. It caps text and image heights and sets how far each scroll step goes.
	 */
	private int viewportHeight;
	/**
	 * Multiplier applied to every dimension resource in measureItemHeight; it stays 1 unless
	 * computeColumnCount changes it.
	 */
	private double scaleFactor = 1d;//缩放因子

	private List<ListView> columns = new ArrayList<ListView>();//列ListView容器
	private int[] columnHeights;//每列高度

	private List<PinterestData> datas;
	/**
	 * Per column index, the item the auto-scroll last selected; 0 means the top.
	 */
	private HashMap<Integer, Integer> columnPositions = new HashMap<Integer, Integer>();
	/**
	 * Per column index, set once that column's scroll has wrapped back to item 0 in the current
	 * round; a round ends when every non-empty column is set.
	 */
	private HashMap<Integer, Boolean> columnFinished = new HashMap<Integer, Boolean>();
	/**
	 * Items assigned to each column, in the same index order as columns; each inner list is handed
	 * to that column's adapter.
	 */
	private List<List<PinterestData>> columnData = new ArrayList<List<PinterestData>>();

	private Handler handler = new Handler();
	/**
	 * When true, handShow resumes from the stored positions instead of jumping each column back to
	 * the top.
	 */
	private boolean keepGoing = false;

	/**
	 * Posted with a 12-second delay; each run advances the columns and usually reposts itself.
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			advanceColumns();
		}
	};

	private onRoundComplete roundCompleteListener;

	public PinterestWaterFallLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Sizes the columns from the given width and height; the other constructors pass -1 and fall
	 * back to screen metrics.
	 */
	public PinterestWaterFallLayout(Context context,int width,int height) {
		super(context);
		initColumns(context,width,height);
	}

	public PinterestWaterFallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PinterestWaterFallLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		//获取列数
		initColumns(context,-1,-1);
	}

	private void initColumns(Context context,int width, int height){
		// The inflated layout must contain ll_parent, which receives one ListView per column.
		LayoutInflater.from(context).inflate(R.layout.zone_pinterest, this, true);
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
		// The count must be computed before the width, because the width divides by columnCount.
		columnCount = computeColumnCount(width, height);
		columnWidth = computeColumnWidth(width,height);
		//初始化列高度
		columnHeights = new int[columnCount];

		columns.clear();
		columnFinished.clear();
		columnPositions.clear();

		for (int i = 0; i < columnCount; i++) {
			//设置listView
			ListView listView = new ListView(context);
			// Zero width with weight 1 gives every column an equal share of the parent's width.
			LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			listViewParams.weight = 1.0f;
			listView.setLayoutParams(listViewParams);

			listView.setVerticalScrollBarEnabled(false);
			// A transparent selector and no dividers keep programmatic setSelection jumps from
			// drawing highlights or lines between cards.
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			listView.setDividerHeight(0);
			parentLayout.addView(listView);

			columns.add(listView);

			//初始化列高度
			columnHeights[i] = 0;
			columnData.add(new ArrayList<PinterestData>());
			columnPositions.put(i, 0);
			columnFinished.put(i, false);
		}
	}

	/**
	 * Measuring writes layout fields onto each PinterestData that the adapter reads later. A null
	 * or empty list stores the reference but sets no adapters; any other list replaces the items
	 * an earlier call placed.
	 */
	public void setDatas(List<PinterestData> datas) {
		this.datas = datas;

		if (datas == null) return;
		if (datas.size() <= 0) return;

		//给每个item计算height
		for (int k = 0; k < columnCount; k++) {
			columnHeights[k] = 0;
			columnData.get(k).clear();
		}
		int i = 0;
		for (PinterestData data : datas) {
			int height = measureItemHeight(data, columnWidth);
			//找到高度最小 columnHeight
			int position = findShortestColumn();
			columnHeights[position] += height;
			columnData.get(position).add(data);
			if (FmApplication.isDebugOn()) logger.debug("put item " + i + " height " + height + " in column " + position);
			i++;
		}

		for (int k = 0; k < columnCount; k++) {
			// Each call creates a fresh adapter per column, passing the column width so images
			// load at that size.
			PinterestAdapter adapter = new PinterestAdapter(getContext(), columnData.get(k), columnWidth);

			columns.get(k).setAdapter(adapter);
		}
	}

	//找到高度最小 columnHeight
	private int findShortestColumn() {
		int min = columnHeights[0];
		int position = 0;
		for (int i = 0; i < columnCount; i++) {
			// The strict comparison keeps the first of equal columns, so ties go to the lowest
			// index and column 0 fills first from an empty start.
			if (min > columnHeights[i]) {
				min = columnHeights[i];
				position = i;
			}

		}
		return position;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending scroll tick so no callback runs against a detached view.
		handler.removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}

	//获取列宽度
	private int computeColumnWidth(int width, int height) {
		// Uses the full screen width rather than the width passed in, minus the zone's left and
		// right margins, split evenly among columns with integer division.
		return  (DeviceUtility.getScreenWidth(getContext())
				-getResources().getDimensionPixelSize(R.dimen.zone_pinterest_layout_margin_left)
				-getResources().getDimensionPixelSize(R.dimen.zone_pinterest_layout_margin_right))/columnCount;
	}

	//获取列个数
	private int computeColumnCount(int width, int height) {
		int count = 1;
		// A negative width or height selects the screen-based branch below.
		if(width>=0&&height>=0){
			//screenWidth取长边,screenHeight取短边
			int screenWidth = DeviceUtility.getScreenWidth(getContext());
			int screenHeight = DeviceUtility.getScreenHeight(getContext());
			// Swaps the values so screenWidth holds the long side and screenHeight the short side
			// in either orientation.
			if(screenWidth <= screenHeight){
				int temp = screenHeight;
				screenHeight = screenWidth;
				screenWidth = temp;
			}

			int itemMarginHeight = getResources().getDimensionPixelSize(R.dimen.zone_pinterest_layout_margin_top);

			viewportHeight = height - itemMarginHeight;

			// When the top margin exceeds the height, the viewport is clamped to 1 pixel so later
			// ratios against it stay positive.
			if(viewportHeight<0) viewportHeight=1;

			final double THRESHOLD_FIVE_COLUMN = 1.426;
			final double THRESHOLD_FOUR_COLUMN = 1.074;
			final double THRESHOLD_THREE_COLUMN = 0.815;
			final double THRESHOLD_TWO_COLUMN = 0.37;

			// The aspect ratio picks the column count: 1920x1080 gives 1.78, above 1.426, so 5
			// columns; 800x600 gives 1.33, so 4.
			double rate = width * 1.0 / (height * 1.0);//当前比率
			//rate>THRESHOLD_FIVE_COLUMN则5列 rate>THRESHOLD_FOUR_COLUMN则4列 rate>THRESHOLD_THREE_COLUMN则3列 rate>THRESHOLD_TWO_COLUMN则2列  否则 1列
			if (rate > THRESHOLD_FIVE_COLUMN) {
				// scaleFactor compares the per-column width with the per-column share of the
				// screen's long side (the short side for 2 and 1 columns), times a boost that
				// grows as columns drop. The divisions are integer: width 800 in 4 columns on a
				// 1920-wide screen gives 1.05*200/480 = 0.4375.
				count = 5;
				scaleFactor = 1.00f*(width/count)/(screenWidth/count);
			} else if (rate > THRESHOLD_FOUR_COLUMN) {
				count = 4;
				scaleFactor = 1.05*(width/count)/(screenWidth/count);
			} else if (rate > THRESHOLD_THREE_COLUMN) {
				count = 3;
				scaleFactor = 1.25*(width/count)/(screenWidth/count);
			} else if (rate > THRESHOLD_TWO_COLUMN) {
				count = 2;
				scaleFactor = 1.25*(width/count)/(screenHeight/count);
			} else {
				count = 1;
				scaleFactor = 1.25*(width/count)/(screenHeight/count);
			}
		}else{
			// Without a size, the viewport is the screen height minus the top margin; landscape
			// gives 5 columns at the default scale, and portrait gives 2 columns scaled by 1.25.
			viewportHeight = DeviceUtility.getScreenHeight(getContext())
								-getResources().getDimensionPixelSize(R.dimen.zone_pinterest_layout_margin_top);
			if(DeviceUtility.getScreenWidth(getContext())>DeviceUtility.getScreenHeight(getContext())){
				count = 5;
			}else{
				count = 2;
				scaleFactor = 1.25f;
			}
		}
 		return count;
	}

	//给每个item计算height
	private int measureItemHeight(PinterestData data, int width) {
		// 结构 ：top margin + title(title margin + content + title margin) + desc(desc margin + content + desc margin) +
		// pins and likes( pins and likes margin + content + pins and likes margin) + image + bottom margin
		int height = 0;

		//配置边距
		double layoutPaddingTop = getResources().getDimensionPixelSize(R.dimen.pinterest_layout_margin_top)*scaleFactor;
		double layoutPaddingBottom = getResources().getDimensionPixelSize(R.dimen.pinterest_layout_margin_bottom)*scaleFactor;
		double layoutPaddingLeft = getResources().getDimensionPixelSize(R.dimen.pinterest_layout_margin_left)*scaleFactor;
		double layoutPaddingRight = getResources().getDimensionPixelSize(R.dimen.pinterest_layout_margin_right)*scaleFactor;
		// Each dimension resource is scaled, truncated to whole pixels and stored on the item for
		// the adapter.
		data.layoutPaddingTop = (int) layoutPaddingTop;
		data.layoutPaddingBottom = (int) layoutPaddingBottom;
		data.layoutPaddingLeft = (int) layoutPaddingLeft;
		data.layoutPaddingRight = (int) layoutPaddingRight;
		// Height accumulates in the order the card stacks: padding, title, description,
		// pins-and-likes row, image.
		height += (data.layoutPaddingTop + data.layoutPaddingBottom);

		String description = data.getNote();
		String title = data.getMetadata_link_title();

		//配置标题大小
		if(!TextUtils.isEmpty(title)){
			double titleMarginTop = getResources().getDimensionPixelSize(R.dimen.pinterest_title_margin_top)*scaleFactor;
			double titleMarginBottom = getResources().getDimensionPixelSize(R.dimen.pinterest_title_margin_bottom)*scaleFactor;
			double titleMarginLeft = getResources().getDimensionPixelSize(R.dimen.pinterest_margin_left)*scaleFactor;
			double titleMarginRight = getResources().getDimensionPixelSize(R.dimen.pinterest_margin_right)*scaleFactor;
			data.titleMarginTop = (int) titleMarginTop;
			data.titleMarginBottom = (int) titleMarginBottom;
			data.titleMarginLeft = (int) titleMarginLeft;
			data.titleMarginRight = (int) titleMarginRight;

			height += (data.titleMarginTop + data.titleMarginBottom);   	//增加对应的边距
			// Text wraps within the column width minus card padding and title margins, measured
			// with the font and size the adapter applies, so measured and drawn line breaks agree.
			int textWidth = width - data.layoutPaddingLeft - data.layoutPaddingRight;
			textWidth = textWidth - data.titleMarginLeft - data.titleMarginRight;
			data.titleFontSize = (int) (getResources().getDimensionPixelSize(R.dimen.pinterest_title_font_size)*scaleFactor);

			TextPaint textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setTypeface(TypeFaceUtil.getHelveticaNeueTypeFace(getContext()));
			textPaint.setTextSize(data.titleFontSize);
			//中间内容的高度
			StaticLayout sl = new StaticLayout(title, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			int titleHeight = sl.getHeight();
			//标题高度不能超过可视高度的固定比例
			if(viewportHeight>0){
				// With a 1000-pixel viewport, a 200-pixel title is clipped to 150. An unclipped
				// title leaves titleHeight untouched and counts its laid-out height instead.
				if((titleHeight*1.0/viewportHeight)> 0.15046296296296297){
					//过长则截取为该比例的高度
					data.titleHeight = (int)(viewportHeight*0.15046296296296297);
				}
			}
			// A positive titleHeight also tells the adapter to fix the view at that height instead
			// of wrapping.
			if(data.titleHeight>0){
				height += (data.titleHeight);
			}else{
				height += (sl.getHeight());
			}
		}

		//配置描述大小
		if(!TextUtils.isEmpty(description)){
			double desMarginTop = getResources().getDimensionPixelSize(R.dimen.pinterest_description_margin_top)*scaleFactor;
			double desMarginBottom = getResources().getDimensionPixelSize(R.dimen.pinterest_description_margin_bottom)*scaleFactor;
			double desMarginLeft = getResources().getDimensionPixelSize(R.dimen.pinterest_margin_left)*scaleFactor;
			double desMarginRight = getResources().getDimensionPixelSize(R.dimen.pinterest_margin_right)*scaleFactor;
			data.desMarginTop = (int) desMarginTop;
			data.desMarginBottom = (int) desMarginBottom;
			data.desMarginLeft = (int) desMarginLeft;
			data.desMarginRight = (int) desMarginRight;

			height += (data.desMarginTop + data.desMarginBottom);
			int textWidth = width - data.layoutPaddingLeft - data.layoutPaddingRight;
			textWidth = textWidth - data.desMarginLeft - data.desMarginRight;
			data.desFontSize = (int) (getResources().getDimensionPixelSize(R.dimen.pinterest_description_font_size)*scaleFactor);

			TextPaint textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setTypeface(TypeFaceUtil.getHelveticaNeueTypeFace(getContext()));
			textPaint.setTextSize(data.desFontSize);
			//中间内容的高度
			StaticLayout sl = new StaticLayout(description, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			int descriptionHeight = sl.getHeight();
			//描述高度不能超过可视高度的固定比例
			if(viewportHeight>0){
				// The description cap works the same way at a larger share: a 1000-pixel viewport
				// allows 481.
				if((descriptionHeight*1.0/viewportHeight)> 0.48148148148148145){
					//过长则截取为该比例的高度
					data.desHeight = (int)(viewportHeight*0.48148148148148145);
				}
			}
			if(data.desHeight>0){
				height += (data.desHeight);
			}else{
				height += (sl.getHeight());
			}
		}

		// The pins-and-likes row counts toward every card, with or without text, as its fixed
		// height plus top and bottom margins.
		double pinsAndLikesHeight = getResources().getDimensionPixelSize(R.dimen.pinterest_pins_and_likes_height)*scaleFactor;
		double pinsAndLikesMarginTop = getResources().getDimensionPixelSize(R.dimen.pinterest_pins_and_likes_margin_top)*scaleFactor;
		double pinsAndLikesMarginLeft = getResources().getDimensionPixelSize(R.dimen.pinterest_margin_left)*scaleFactor;
		double pinsAndLikesMarginRight = getResources().getDimensionPixelSize(R.dimen.pinterest_margin_right)*scaleFactor;
		double pinsAndLikesMarginBottom = getResources().getDimensionPixelSize(R.dimen.pinterest_pins_and_likes_margin_bottom)*scaleFactor;

		data.llPinsAndLikesHeight = (int) pinsAndLikesHeight;
		data.llPinsAndLikesMarginTop = (int) pinsAndLikesMarginTop;
		data.llPinsAndLikesMarginLeft = (int) pinsAndLikesMarginLeft;
		data.llPinsAndLikesMarginRight = (int) pinsAndLikesMarginRight;
		data.llPinsAndLikesMarginBottom = (int) pinsAndLikesMarginBottom;

		// Icon size, count font sizes and gaps are only stored for the adapter; they add nothing
		// to the measured height.
		data.ivPinsAndLikesSize = (int) (getResources().getDimensionPixelSize(R.dimen.pinterest_icon_size)*scaleFactor);
		data.llPinsMarginRight = (int) (getResources().getDimensionPixelSize(R.dimen.pinterest_pins_margin_right)*scaleFactor);

		data.pinsTextSize = (int) (getResources().getDimensionPixelSize(R.dimen.pinterest_pins_and_likes_count_font_size)*scaleFactor);
		data.likesTextSize = (int) (getResources().getDimensionPixelSize(R.dimen.pinterest_pins_and_likes_count_font_size)*scaleFactor);

		data.tvPinsAndLikeCountMarginLeft = (int) (getResources().getDimensionPixelSize(R.dimen.pinterest_pins_and_like_count_margin_left)*scaleFactor);

		height += (data.llPinsAndLikesMarginTop + data.llPinsAndLikesMarginBottom) + data.llPinsAndLikesHeight;

		//配置图片大小: 超出可视高度时缩小, 仍放不下则取宽度的一半
		data.imageWidth = width - data.layoutPaddingLeft - data.layoutPaddingRight;
		// The image keeps its aspect ratio in integer math: a 600x400 source in a 360-pixel box
		// gets 400*360/600 = 240.
		data.imageHeight = data.getImage_height() * data.imageWidth / data.getImage_width();
		// Example: with a viewport of 1000 and 300 already used, an 800-pixel image shrinks to
		// 700.
		if (data.imageHeight + height > viewportHeight) {
			data.imageHeight = viewportHeight - height;
			if (data.imageHeight < 0) {
				data.imageHeight = data.imageWidth / 2;
			}
		}
		height += data.imageHeight;

		//配置view大小
		data.viewHeight = height;
		// viewHeight is the value isColumnFull and findNextScrollIndex sum when they pick scroll
		// steps.
		return height;
	}

	/**
	 * Runs on each tick. For every column with items, it selects the next page start and marks
	 * columns that wrapped to 0. It then either reports a finished round or schedules the next
	 * tick.
	 */
	private void advanceColumns()
	{
		for (int i = 0; i < columns.size(); i++)
		{
			ListView list = columns.get(i);

			// check if it has data
			if (list.getAdapter() == null || list.getAdapter().getCount() <= 0) continue;

			// scroll to next position
			int count = list.getAdapter().getCount();
			int position = columnPositions.get(i);

			// check if this column full
			isColumnFull(((PinterestAdapter) list.getAdapter()).getDataList(), position);

			int nextIndex = findNextScrollIndex(((PinterestAdapter) list.getAdapter()).getDataList(), position);

			if (FmApplication.isDebugOn())
				logger.debug("column " + i + " has count " + count + " scrollToNextItem to " + nextIndex);
			// setSelection puts nextIndex at the top of the list, and the index is kept for the
			// next tick.
			list.setSelection(nextIndex);
			columnPositions.put(i, nextIndex);

			// Index 0 means the column wrapped back to its top, which counts as finishing this
			// round.
			if (nextIndex == 0)
			{
				columnFinished.put(i, true);
			}
		}

		boolean lookingForDone = true;
		// Columns without items are skipped, so a layout with no data counts as done on the first
		// tick.
		for (int i = 0; i < columns.size(); i++)
		{
			ListView list = columns.get(i);
			if (list.getAdapter() == null || list.getAdapter().getCount() <= 0) continue;

			if (!columnFinished.get(i))
			{
				lookingForDone = false;
			}
		}

		// With a listener, the loop stops here and the host has to restart it, for example through
		// handShow or onResume. Without one, the runnable keeps cycling.
		if (lookingForDone)
		{
			// tell host needs to reset
			if (roundCompleteListener != null)
			{
				roundCompleteListener.onRoundComplete();
				if (FmApplication.isDebugOn())
					logger.debug("onRoundCompleteListener called");
			}
			else
			{// time to start over
				handler.postDelayed(scrollRunnable, 12000);
			}
		}
		else
		{
			handler.postDelayed(scrollRunnable, 12000);
		}
	}

	/**
	 * Sums viewHeight from position up to, but not including, the last item, and reports full when
	 * the viewport space left is at most half the last item's height. With viewport 1000 from 0,
	 * [400, 400, 300] uses 800 and leaves 200, above 150, so it is not full; [400, 400, 400, 500]
	 * leaves -200, so it is full.
	 */
	private boolean isColumnFull(List<PinterestData> datas, int position)
	{
		if (datas != null && datas.size() > 0)
		{
			int startHeight = 0;

			for (int i = 0, count = datas.size(); i < count - 1; i++)
			{
				if (i >= position)
				{
					startHeight += datas.get(i).viewHeight;
				}
			}

			int lastIndex = (datas.size() - 1);

			return (viewportHeight - startHeight) <= (datas.get(lastIndex).viewHeight / 2);
		}
		else
		{
			return false;
		}
	}

	/**
	 * A column that is not full wraps to 0. Otherwise the walk goes forward from position and
	 * returns the first item whose upper half would fall past the viewport, or the last item. With
	 * [400, 400, 400, 500] from 0 in a 1000 viewport, item 1 reaches 600 and item 2 exactly 1000,
	 * so both fit and it returns 3; from 3 the column is not full, so the next tick returns 0.
	 */
	private int findNextScrollIndex(List<PinterestData> datas, int position)
	{
		if (datas != null && datas.size() > 0)
		{
			if (isColumnFull(datas, position))
			{
				int bottomElementIndex = datas.size() - 1;

				// first item whose upper half no longer fits below the current position
				int totalHeight = datas.get(position).viewHeight;
				for (int i = position + 1; i < datas.size() - 1; i++)
				{
					if (viewportHeight < (totalHeight + datas.get(i).viewHeight / 2))
					{
						return i;
					}
					totalHeight += datas.get(i).viewHeight;
				}

				// position at the bottom
				return bottomElementIndex;
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Restarts the show: cancels any pending tick, rewinds each non-empty column to the top unless
	 * keepGoing is set, clears the finished flags and schedules the first advance 12 seconds out.
	 */
	public void handShow()
	{
		handler.removeCallbacks(scrollRunnable);

		if (FmApplication.isDebugOn())
			logger.debug("handShow()  keepGoing: " + keepGoing);

		for (int i = 0; i < columns.size(); i++)
		{
			ListView list = columns.get(i);
			if (list.getAdapter() == null || list.getAdapter().getCount() <= 0) continue;

			if (!keepGoing)
			{
				list.setSelection(0);
				columnPositions.put(i, 0);
			}

			columnFinished.put(i, false);
		}// for

		handler.postDelayed(scrollRunnable, 12000);
	}

	public void stopShow()
	{
		handler.removeCallbacks(scrollRunnable);
	}

	/**
	 * 清理状态：停止自动滚动
	 */
	public void cleanState()
	{
		stopShow();
	}

	/**
	 * Host callback fired when every non-empty column has wrapped to its top in one round; the
	 * scroll loop does not repost itself after it fires.
	 */
	public interface onRoundComplete
	{
		void onRoundComplete();
	}

	public void setOnRoundCompleteListener(onRoundComplete listener)
	{
		this.roundCompleteListener = listener;
	}

	public void onResume()
	{
		// Removing before posting keeps a single pending tick even if onResume is called
		// repeatedly; positions and finished flags stay as they were.
		handler.removeCallbacks(scrollRunnable);
		handler.postDelayed(scrollRunnable, 12000);
	}

	public void onPause()
	{
		// Only cancels the pending tick; scroll positions are kept for onResume.
		handler.removeCallbacks(scrollRunnable);
	}

	// don't discard the scroll position
	public void keepGoing(boolean keep)
	{
		// Only handShow reads this flag, so it does not change ticks already scheduled.
		this.keepGoing = keep;
	}
}
