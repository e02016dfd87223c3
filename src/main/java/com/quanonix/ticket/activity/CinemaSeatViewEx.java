/*
 * Draws a cinema seat map that can be panned and pinch-zoomed, for the first section of a seat
 * plan. Tapping seats selects them up to a configured limit, and the selection is mirrored in a
 * horizontal strip of labels and in a thumbnail view. initView (or the first RefreshSeatView) must
 * run before drawing: it binds the activity's widgets, loads the seat bitmaps and derives the
 * fit-to-view zoom from the grid's row and column counts. Each onDraw clamps the pan offset,
 * paints seats through the "row_col" index map registered with putSeatPanList, draws row labels
 * and centre lines, resizes the screen bar and renders a fresh thumbnail. Touches from
 * onTouchEvent either pan, zoom through dtEnlargeView/dtReduceView, or become a tap that
 * getMapLocation turns into a grid cell and filterUseLessSeat toggles, updating both each Seat's
 * select mark and selectSeatList.
 */
package com.quanonix.ticket.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.Point;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatPlanData;
import com.quanonix.ticket.model.SectionEx;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View that also listens to the zoom button; the three constructors only forward to View, so
 * nothing draws until initView has bound the activity, widgets and data.
 */
public class CinemaSeatViewEx extends View implements View.OnClickListener {

	public CinemaSeatViewEx(Context context) {
		super(context);
	}

	public CinemaSeatViewEx(final Context argContext,final AttributeSet argAttrs) {
		super(argContext, argAttrs);
	}

	public CinemaSeatViewEx(final Context argContext,final AttributeSet argAttrs, final int argDefStyle) {
		super(argContext, argAttrs, argDefStyle);
	}
	
	// 是否处于放大状态
	private boolean isEnlarge = false;
	// 定义画笔
	private Resources res;
	/**
	 * Seat pictures at full resolution; each is stretched into a seat rectangle when drawn, and
	 * the repair picture's size sets the base seat size for all layout maths.
	 */
	private Bitmap pic_love, pic_disabled, pic_repair, pic_sell, pic_sold,
			pic_select;
	Bitmap tsvshowPicLove, tsvshowPicDisabled, tsvshowPicRepair, tsvshowPicSell, tsvshowPicSold,
			tsvshowPicSelect;
	/**
	 * Paints are created in initImageResources; paintCleanCanvas gets a CLEAR transfer mode the
	 * first time cleanMap runs and keeps it.
	 */
	private Paint paintTsvBorder, paintTsvBackground, paintSvSeat, paintSvText,
			paintSvCenterLine,paintCleanCanvas;
	// 缩放模式标识
	private static final int NONE = 0;
	/**
	 * MOVE is set on the first finger down, ZOOM once a second finger lands more than 8 px away,
	 * and NONE when any finger lifts; only MOVE with no drift counts as a tap.
	 */
	private static final int MOVE = 1;
	private static final int ZOOM = 2;
	// 缩放初始模式为空
	private int mode = NONE;

	private static final int MAX = 10000;
	private static final int MIN = 0;
	private static final int GAP = 10;
	private static final float SCOPE = 10.0F;

	/**
	 * Default cap on selected seats, replaced in initView by the cinema config's per-booking
	 * maximum when that value is non-empty.
	 */
	private int maxSelectSeats = 6;
	// 每个座位上下左右的缝隙
	private int gapW = GAP;
	/**
	 * gapW and gapH are always assigned the same value (GAP, or multiple*GAP truncated), so the
	 * code uses them interchangeably for horizontal and vertical spacing.
	 */
	private int gapH = GAP;
	// 最大放大倍数
	private float maxMultiple = 3f;
	// 最小缩小倍数
	private float minMultiple = 0.6f;
	// 开始放大倍数
	private float multiple = 1f;
	// 记录初始坐标
	private final Point startPoint = new Point(0d, 0d);
	// 拖动开始时的起始坐标
	private final Point initialPoint = new Point(0d, 0d);
	// 按下时的触点坐标
	private final Point downPoint = new Point();

	/**
	 * Grid cell of the last tap as x=column, y=row, or null when the tap fell outside the seat
	 * area.
	 */
	private Point touchAreaPoint = null;

	// 根据获得的二维数组得到座位图的行数和列数
	private int SeatMapRowLength = 0;
	/**
	 * SeatMapColLength is the highest column number and SeatMapRowLength the highest row number
	 * plus one, both from the first section's seats.
	 */
	private int SeatMapColLength = 0;
	// 双指按下时两指间的距离
	private float oldDistance;

	/**
	 * Set by initView; onDraw draws nothing until it is true, because the layouts, bitmaps and
	 * paints it reads are bound there.
	 */
	private boolean initMark = false;

	// 活动数据
	private SeatPlanData seatPlanData = null;

	// 存储选择的座位
	private List<Seat> selectSeatList = new ArrayList<Seat>();

	// 根据点击时点的X/Y，获取最大的X/Y,最小的X/Y,中心线的位置
	private Point minPoint = new Point(10000d, 10000d);
	/**
	 * Content-space bounds of the seat grid and the crossing point of the centre lines; resetPoint
	 * overwrites these initial values in initView and after every size change.
	 */
	private Point maxPoint = new Point(0d, 0d);
	private Point centerPoint = new Point(10000d, 10000d);
	// 画中心线线的粗细
	private int centerlineEdge = 2;
	/**
	 * Pixels reserved left of column positions for row labels; added to seat x positions but not
	 * scaled with zoom.
	 */
	private int rowNumLength = 24;
	// 缩略图位图
	private Bitmap TsvBmp = null;
	// ThumSeatView大小
	private int thumseatview_size_w = 0;
	/**
	 * Thumbnail bitmap size, 120x90 by default and then read back from the thumbnail layout once
	 * fitThumSeatView sets its params.
	 */
	private int thumseatview_size_h = 0;
	// thumseatview边宽
	private int tsvEdge = 1;
	// 缩略图与原图比值
	private float tsvRate = 0.3f;

	// 缩略图相机左上角，右下角坐标
	private Point tsvLTp = new Point(0d, 0d);
	private Point tsvRBp = new Point(0d, 0d);

	private Activity activity;
	// 选择的座位以及确认ui
	private HorizontalScrollView selectSeatShowLay;
	private LinearLayout selectSeatScreen;
	private ImageView selectSeatZoom;

	private Button selectSeatNext;

	/**
	 * picWith/picHeight are the bitmap's pixel size; picWithSrc/picHeightSrc are those times
	 * multiple, truncated, and are what the main canvas and hit testing use.
	 */
	private int picWith,picHeight,picWithSrc,picHeightSrc;
	private RelativeLayout cinemaSeatViewLay,thumrLayout;
	
	/**
	 * tsv receives a new bitmap from every onDraw; tsvCanvas and drawThum are rebuilt each frame
	 * and only meaningful inside onDraw.
	 */
	private ThumSeatView tsv;
	private Canvas tsvCanvas;
	private boolean drawThum;

	/**
	 * Order matters: activity, selectSeatShowLay and res must be set before initImageResources and
	 * initSeatMapData use them, and initSectionSeatObject needs the bitmap size; the fit zoom uses
	 * the seat area's current width and height, so this must run after that layout is measured.
	 */
	public void initView(final Activity acitivty, final SeatPlanData seatPlanData,final HorizontalScrollView selectSeatShowLay) {
		res = this.getResources();
		this.seatPlanData = seatPlanData;
		this.selectSeatShowLay = selectSeatShowLay;
		activity = acitivty;
		selectSeatScreen = (LinearLayout) activity.findViewById(R.id.selectSeatScreenLay);
		selectSeatZoom = (ImageButton) activity.findViewById(R.id.selectSeatZoom);
		selectSeatZoom.setOnClickListener(this);
		tsv = (ThumSeatView) activity.findViewById(R.id.thumseatview);
		thumrLayout = (RelativeLayout) activity.findViewById(R.id.rlayout_thum);
		selectSeatNext = (Button) activity.findViewById(R.id.selectSeatNext);
		// The config string is converted with AndroidUtil.stringChangeNum and truncated to int.
		if (Global.sharedGlobal(acitivty).getCinemaConfig() != null
				&& Global.sharedGlobal(acitivty).getCinemaConfig().getMaxTicketsPerBooking() != null
				&& !Global.sharedGlobal(acitivty).getCinemaConfig().getMaxTicketsPerBooking().equals("")) {
			maxSelectSeats = AndroidUtil.stringChangeNum(Global.sharedGlobal(acitivty).getCinemaConfig().getMaxTicketsPerBooking()).intValue();
		}
		initMark = true;
		initImageResources();
		initSeatMapData();
		// Default thumbnail size, which fitThumSeatView may replace inside initSectionSeatObject.
		thumseatview_size_w = 120;
		thumseatview_size_h = 90;
		// Without plan data the grid counts and fit zoom stay as they were, and resetPoint works
		// from those.
		if (this.seatPlanData != null) {
			initSectionSeatObject();
		}
		resetPoint();
		setFocusable(true);
		setFocusableInTouchMode(true);
		postInvalidate();
	}

	// 当进入影院选座，或进入结算页面后又再次进入影院选座，刷新选座视图初始化值
	public void RefreshSeatView(final Activity acitivty,final SeatPlanData seatPlanData,final HorizontalScrollView selectSeatShowLay) {
		// The first call (no activity yet) runs a full initView; later calls keep zoom limits,
		// bitmaps and grid counts, swap in the new plan data, and either bind the strip and reset
		// zoom and selection (when no strip was bound) or just redraw the prompt.
		if (activity == null) {
			activity = acitivty;
			if (!activity.isFinishing()) {
				initView(activity, seatPlanData, selectSeatShowLay);
			}
		} else {
			if (activity != null && !activity.isFinishing()) {
				if (this.selectSeatShowLay == null) {
					this.selectSeatShowLay = selectSeatShowLay;
					initSeatMapData();
				} else {
					showPrompt();
				}
				this.seatPlanData = seatPlanData;
				postInvalidate();
			}
		}
	}

	/**
	 * Back to 1x zoom, no pan and an empty selection list; seat and gap pixel sizes are set
	 * elsewhere before the next draw uses them.
	 */
	private void initSeatMapData() {
		multiple = 1f;
		startPoint.x = 0;
		startPoint.y = 0;
		initialPoint.set(startPoint);
		gapW = GAP;
		gapH = GAP;
		selectSeatList = new ArrayList<Seat>();
		showPrompt();
	}

	// 从资源中获取图片
	private Bitmap getBitmapFromDrawable(final BitmapDrawable paramBitmapDrawable) {
		return paramBitmapDrawable.getBitmap();
	}

	// 初始化图片背景
	private void initImageResources() {
		// Each bitmap is loaded only while its field is null, so repeated initView calls reuse
		// them.
		if (pic_repair == null) {
			pic_repair = getBitmapFromDrawable((BitmapDrawable) activity
					.getResources().getDrawable(R.drawable.seat_repair_large));
		}
		if (pic_disabled == null) {
			pic_disabled = getBitmapFromDrawable((BitmapDrawable) activity
					.getResources().getDrawable(R.drawable.seat_disabled_large));
		}
		if (pic_love == null) {
			pic_love = getBitmapFromDrawable((BitmapDrawable) activity
					.getResources().getDrawable(R.drawable.seat_love_large));
		}
		if (pic_sell == null) {
			pic_sell = getBitmapFromDrawable((BitmapDrawable) activity
					.getResources().getDrawable(R.drawable.seat_sell_large));
		}
		if (pic_select == null) {
			pic_select = getBitmapFromDrawable((BitmapDrawable) activity
					.getResources().getDrawable(R.drawable.seat_select_large));
		}
		if (pic_sold == null) {
			pic_sold = getBitmapFromDrawable((BitmapDrawable) activity
					.getResources().getDrawable(R.drawable.seat_sold_large));
		}

		if (this.getResources() != null) {
			paintTsvBorder = new Paint();
			paintTsvBorder.setColor(Color.YELLOW);
			paintTsvBorder.setStyle(Paint.Style.STROKE);
			
			paintTsvBackground = new Paint();
			// Fully transparent, so the background rect drawn on the thumbnail leaves it
			// see-through.
			paintTsvBackground.setColor(0x00000000);
			paintTsvBackground.setAntiAlias(true);

			paintSvSeat = new Paint();
			paintSvSeat.setStyle(Paint.Style.FILL);
			paintSvSeat.setAntiAlias(true);

			paintSvText = new Paint();
			paintSvText.setColor(getResources().getColor(R.color.text_color_black1));
			paintSvText.setTextSize(16);
			paintSvText.setStyle(Paint.Style.FILL);
			paintSvText.setTextAlign(Paint.Align.CENTER);
			paintSvText.setAntiAlias(true);

			paintSvCenterLine = new Paint();
			paintSvCenterLine.setColor(getResources().getColor(R.color.lightblue));
			paintSvCenterLine.setAntiAlias(true);
			paintSvCenterLine.setStyle(Paint.Style.FILL);
			
			paintCleanCanvas = new Paint();
			
		}
		// Every seat picture is drawn at the repair picture's size.
		picWith = pic_repair.getWidth();
		picHeight = pic_repair.getHeight();
		picWithSrc = picWith;
		picHeightSrc = picHeight;
	}

	private void initSectionSeatObject() {
		// 排列座位
		cinemaSeatViewLay = (RelativeLayout) activity.findViewById(R.id.cinemaSeatView);
		SeatMapRowLength = getSeatMapRowLength(seatPlanData);
		SeatMapColLength = getSeatMapColLength(seatPlanData);

		// Width allows cols+2 seat slots after the label strip and height allows SeatMapRowLength
		// slots; e.g. width 1080, 20 columns, 40 px seats, gap 10: 1056/(50*22)=0.96; height 800,
		// 16 rows: 800/(50*16)=1.0; the smaller, 0.96, is kept so the whole grid fits.
		float tempW = (float) (cinemaSeatViewLay.getWidth() - rowNumLength)
				/ ((picWith + GAP) * (SeatMapColLength + 2));
		float tempH = (float) (cinemaSeatViewLay.getHeight())
				/ ((picHeight + GAP) * (SeatMapRowLength));

		multiple = tempW < tempH ? tempW : tempH;
		
		// The same fit against the current thumbnail size (120x90 here), giving the two candidate
		// thumbnail scales.
		float tempWEx = (float) (thumseatview_size_w)/ ((picWith + GAP) * (SeatMapColLength + 2));
		float tempHEx = (float) (thumseatview_size_h) / ((picHeight + GAP) * (SeatMapRowLength));

		fitThumSeatView(tempWEx, tempHEx);
		
		// The fit zoom becomes the minimum and three times it the maximum; at 0.96 the gap is
		// (int)9.6=9 and a 40 px seat is drawn 38 px wide.
		minMultiple = multiple;
		maxMultiple = 3 * multiple;
		gapH = (int) (multiple * GAP);
		gapW = (int) (multiple * GAP);
		picWithSrc = (int) (picWith * multiple);
		picHeightSrc = (int) (picHeight * multiple);
	}
	
	/**
	 * The larger ratio is tried first and kept when two fifths of the map drawn at that ratio fits
	 * the seat area; the thumbnail then spans the whole map along the other axis. E.g. 20 columns,
	 * 16 rows, 40 px seats: 120/1100≈0.109 and 90/800=0.1125, so 0.1125 is tried, map width
	 * 50*0.1125*22≈123.75, two fifths ≈49.5 fits, and the layout width becomes 123.
	 */
	private void fitThumSeatView(float tempWEx, float tempHEx){
		tsvRate = -1;

		int seatViewWidth = cinemaSeatViewLay.getWidth();
		int seatViewHeigh = cinemaSeatViewLay.getHeight();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumrLayout.getLayoutParams();

		if (tempHEx > tempWEx) {
			// Two fifths of the thumbnail width at the height ratio, compared with the seat area's
			// width.
			if (((picWith + GAP)* tempHEx * (SeatMapColLength + 2)* 2/ 5) <= seatViewWidth) {
				tsvRate = tempHEx;
				layoutParams.width = (int) ((picWith + GAP)* tempHEx * (SeatMapColLength + 2));
			} else {
				tsvRate = tempWEx;
				layoutParams.height = (int) ((picHeight + GAP)* tempWEx * SeatMapRowLength) + 15;
			}
		} else if (tempHEx < tempWEx) {
			if (((picHeight + GAP)* tempWEx * SeatMapRowLength* 2/ 5) <= seatViewHeigh) {
				tsvRate = tempWEx;
				layoutParams.height = (int) ((picHeight + GAP)* tempWEx * SeatMapRowLength) + 15;
			} else {
				tsvRate = tempHEx;
				layoutParams.width = (int) ((picWith + GAP)* tempHEx * (SeatMapColLength + 2));
			}

		}
		// When both ratios are equal neither branch runs, -1 survives and the width ratio is used
		// with the layout and size unchanged; otherwise both sizes are read back from the params,
		// so the axis not assigned above keeps the layout's existing value.
		if (tsvRate != -1) {
			thumrLayout.setLayoutParams(layoutParams);
			thumseatview_size_h = layoutParams.height;
			thumseatview_size_w = layoutParams.width;
		} else {
			tsvRate = tempWEx;
		}
	}

	// 按“影厅_区域”存放“行_列”到座位索引的映射
	private Map<String, Map<String, Integer>> seatPanSeatList = new HashMap<String, Map<String, Integer>>();

	/**
	 * Registers a "row_col" to seat-list index map under a hall id and section id joined by "_"; a
	 * repeated key replaces the earlier map, and onDraw draws nothing for a plan whose
	 * first-section key was never registered.
	 */
	public void putSeatPanList(final String hallSectionId,final Map<String, Integer> map) {
		seatPanSeatList.put(hallSectionId, map);
	}

	/**
	 * Returns null for an unknown key.
	 */
	public Map<String, Integer> getSeatPanSeatList(final String hallSectionId) {
		if (seatPanSeatList.containsKey(hallSectionId)) {
			return seatPanSeatList.get(hallSectionId);
		} else {
			return null;
		}
	}

	@SuppressLint({ "NewApi", "DrawAllocation" })
	@Override
	protected void onDraw(Canvas canvas) {
		// Both the plan data and a completed initView are required because the seat-area layout
		// and grid counts come from there.
		if (seatPlanData != null && initMark) {
			//获取影院选座区域的宽、高
			int seatViewWidth = cinemaSeatViewLay.getWidth();
			int seatViewHeigh = cinemaSeatViewLay.getHeight();

			// Content size used for pan limits: cols+2 slots plus the label width on each side,
			// and rows+1 slots high; the checks below keep startPoint at or below 0 and at 0 when
			// the content is smaller than the view.
			int seatWidth = (SeatMapColLength + 2) * (picWithSrc + gapW) + (rowNumLength) * 2;
			int seatHeight = (SeatMapRowLength +1)* (picHeightSrc+ gapW);
			//限制画布移动的范围
			//座位图宽度小于显示区域时不向左移动
			if(seatWidth<seatViewWidth&&startPoint.x<0){
				startPoint.x=0;
			}
			//座位图高度小于显示区域时不向上移动
			if(seatHeight<seatViewHeigh&&startPoint.y<0){
				startPoint.y=0;
			}
			//影片屏幕在右边
			if(startPoint.x>0){
				startPoint.x=0;
			}
			//影片屏幕在上面
			if(startPoint.y>0){
				startPoint.y=0;
			}
			//影片屏幕在左边
			if(seatWidth>=seatViewWidth&&(startPoint.x+seatWidth<seatViewWidth)){
				// For content wider than the view, e.g. 1500 px in a 1080 px view, x is held at
				// -420 or above so no empty space shows past the right edge; the same rule applies
				// to y below.
				startPoint.x=-(seatWidth-seatViewWidth);
			}
			//影片屏幕在下边
			if(seatHeight>=seatViewHeigh&&(startPoint.y+seatHeight<seatViewHeigh)){
				startPoint.y=-(seatHeight-seatViewHeigh);
			}
			
			int tsvcoWith = seatViewWidth;
			int tsvcoHeigh = seatViewHeigh;

			// A new ARGB bitmap and canvas are made and cleared each frame; seats and the viewport
			// frame go onto it only while at least one seat is selected, otherwise the thumbnail
			// stays transparent.
			TsvBmp = Bitmap.createBitmap(thumseatview_size_w,	thumseatview_size_h, Bitmap.Config.ARGB_8888);
			tsvCanvas = new Canvas();
			tsvCanvas.setBitmap(TsvBmp);
			tsvCanvas.save();

			cleanMap(paintCleanCanvas, tsvCanvas);

			if (selectSeatList.isEmpty()) {
				drawThum = false;
			} else {
				drawThum = true;
			}
			if (drawThum) {
				tsvCanvas.drawRect(0, 0, thumseatview_size_w, thumseatview_size_h,paintTsvBackground);
			}

			// This save and translate are undone by the restore inside drawCenterLine, so that
			// call must follow the seat loop and precede anything drawn in view coordinates.
			canvas.save();
			canvas.translate((float) startPoint.x, (float) startPoint.y);

			// Only the first section's map is looked up; a null map leaves the grid and labels
			// blank.
			Map<String, Integer> map = seatPanSeatList.get(seatPlanData.getData().getHallId()
					+ "_" + seatPlanData.getData().getSections().get(0).getId());
			// Rows run from 1 to the highest row number and columns from 1 to the highest column
			// number; k ends as the last column in the row that has a seat, so a row with no seats
			// gets no label.
			for (int x = 1; x < SeatMapRowLength + 1; x++) {
				int k = 1;
				for (int y = 1; y < SeatMapColLength + 1; y++) {
					if (map != null && map.get(x + "_" + y) != null) {
						k=y;
						drawSeatMap(canvas, tsvCanvas, x, y, pic_love,pic_disabled, pic_repair, pic_sell, pic_sold, pic_select,paintSvSeat, seatPlanData, map);
					}
				}
				// The label text comes from that seat's row id.
				if (map != null && map.get(x + "_" + k) != null) {
					drawRowNum(paintSvText, canvas, x, k, map,seatViewWidth);
				}
			}

			// 调用自定义方法画中心线,minX/maxX/minY/maxY
			drawCenterLine(canvas, paintSvCenterLine, minPoint, maxPoint,
					centerPoint);
			
			//根据影片放缩，跟新屏幕的宽与高。
			refreshScreen(multiple,(int)startPoint.x);
			
			// The frame is drawn after the seats so it sits on top of them.
			if (drawThum) {
				drawThumSeatRect(paintTsvBorder, tsvcoWith, tsvcoHeigh);
			}

			// The view is handed the new bitmap each frame, so it never reuses a stale one.
			if (tsv != null) {
				tsv.setsvBitmap(TsvBmp);
				tsv.invalidate();
			}
		}
	}

	// 清除画布
	private void cleanMap(Paint paint, Canvas canvas) {
		// CLEAR sets every pixel to transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
	}

	// 获取普通座位的坐标
	private Rect getSeatRect(int rowNum, int cloNum) {
		// A seat at column c, row r has left (picWithSrc+gap)*c+rowNumLength and top
		// (picHeightSrc+gap)*r; e.g. 38 px seats, gap 9, column 3, row 2: left 165, right 203, top
		// 94, bottom 132; column and row 0 stay empty as margin.
		Rect rect = null;
		try {
			rect = new Rect((picWithSrc + gapH) * cloNum + rowNumLength,
					(picHeightSrc + gapW) * rowNum, (picWithSrc + gapH)
							* cloNum + picWithSrc + rowNumLength,
					(picHeightSrc + gapW) * rowNum + picHeightSrc);
		} catch (Exception e) {
			e.printStackTrace();
			rect = new Rect();
		}
		return rect;
	}

	// 情侣座占左边一半
	private Rect getLoveSeatRect(int rowNum, int cloNum) {
		Rect rect = null;
		try {
			rect = new Rect((picWithSrc + gapH) * cloNum + rowNumLength,
					(picHeightSrc + gapW) * rowNum, (picWithSrc + gapH)
							* cloNum + picWithSrc * 2 + rowNumLength + gapH,
					(picHeightSrc + gapW) * rowNum + picHeightSrc);
		} catch (Exception e) {
			e.printStackTrace();
			rect = new Rect();
		}
		return rect;
	}

	// 画情侣座位的坐标
	private Rect getLoveThumSeatRect(int rowNum, int cloNum) {
		Rect rect = null;
		try {
			rect = new Rect(
					(int) (tsvRate * ((picWith + GAP) * cloNum + rowNumLength
							/ multiple)), (int) (tsvRate * rowNum
							* (picHeight + GAP)),
					(int) (tsvRate
							* ((picWith + GAP) * cloNum + picWith * 2
									+ rowNumLength / multiple + GAP)),
					(int) (tsvRate
							* ((picHeight + GAP) * rowNum + picHeight)));
		} catch (Exception e) {
			e.printStackTrace();
			rect = new Rect();
		}
		return rect;
	}

	// 画普通座位的坐标
	private Rect getThumSeatRect(int rowNum, int cloNum) {
		// Same layout in unscaled units (picWith+GAP) times tsvRate; rowNumLength/multiple turns
		// the on-screen label width into unscaled units. E.g. tsvRate 0.1125, multiple 0.96, 40 px
		// seats, column 3, row 2: left (int)(0.1125*(150+25))=19, top (int)11.25=11.
		Rect rect = null;
		try {
			rect = new Rect((int) (tsvRate * ((picWith + GAP) * cloNum + rowNumLength / multiple)), 
					(int) (tsvRate * rowNum	* (picHeight + GAP)), (int) (tsvRate * ((picWith + GAP) * cloNum + picWith + rowNumLength / multiple)), 
							(int) (tsvRate * ((picHeight + GAP) * rowNum + picHeight)));
		} catch (Exception e) {
			e.printStackTrace();
			rect = new Rect();
		}
		return rect;
	}

	// 绘制座位
	private void drawSeatMap(final Canvas canvas, final Canvas tsvCanvas,
			int x, int y, final Bitmap showPicLove,final Bitmap showPicDisabled, final Bitmap showPicRepair, 
			final Bitmap showPicSell, final Bitmap showPicSold,final Bitmap showPicSelect, final Paint localPaint,
			final SeatPlanData seatPlanData, final Map<String, Integer> map) {
		// Picture priority: status "B" draws as sold even if marked selected, then the select
		// mark, then love flag "1" or "2", then type "W" with the disabled picture, else the
		// for-sale picture; each is repeated on the thumbnail while drawThum is set.
		List<Seat> tempListSeat = seatPlanData.getData().getSections().get(0).getSeats();
		int i = map.get(x + "_" + y).intValue();
		Seat tempSeatObject = tempListSeat.get(i);
		if ("B".equals(tempSeatObject.getStatusInd())) {
			canvas.drawBitmap(showPicSold, null, getSeatRect(x, y), localPaint);
			if (drawThum) {
				tsvCanvas.drawBitmap(showPicSold, null, getThumSeatRect(x, y), localPaint);
			}
		} else {
			if (tempSeatObject.getSelectMark() == true) {
				canvas.drawBitmap(showPicSelect, null, getSeatRect(x, y), localPaint);
				if (drawThum) {
					tsvCanvas
							.drawBitmap(showPicSelect, null, getThumSeatRect(x, y), localPaint);
				}

			} else if (tempSeatObject.getLoveInd().equals("1") || tempSeatObject.getLoveInd().equals("2")) {
				canvas.drawBitmap(showPicLove, null, getSeatRect(x, y), localPaint);
				if (drawThum) {
					tsvCanvas.drawBitmap(showPicLove, null, getThumSeatRect(x, y), localPaint);
				}
			} else {
				if (tempSeatObject.getTypeInd().equals("W")) {
					canvas.drawBitmap(showPicDisabled, null, getSeatRect(x, y), localPaint);
					if (drawThum) {
						tsvCanvas.drawBitmap(showPicDisabled, null, getThumSeatRect(x, y), localPaint);
					}
				} else {
					canvas.drawBitmap(showPicSell, null, getSeatRect(x, y), localPaint);
					if (drawThum) {
						tsvCanvas.drawBitmap(showPicSell, null, getThumSeatRect(x, y), localPaint);
					}
				}
			}
		}
	}

	private void drawRowNum(final Paint paint, final Canvas canvas,	final int x, final int y,final Map<String, Integer> map,final int seatViewWidth) {
		List<Seat> tempListSeat = seatPlanData.getData().getSections().get(0).getSeats();
		int i = map.get(x + "_" + y).intValue();
		Seat tempSeatObject = tempListSeat.get(i);
		// Adding -startPoint.x cancels the canvas translation, so the labels stay 12 px inside the
		// left and right edges of the visible area while still moving vertically with their row.
		canvas.drawText(tempSeatObject.getRowId(), (int)-startPoint.x + 12, (picHeightSrc + gapW) * x + picHeightSrc/2, paint);
		canvas.drawText(tempSeatObject.getRowId(), (int)(-startPoint.x +seatViewWidth) - 12,	(picHeightSrc + gapW) * x	+ picHeightSrc / 2, paint);
	}

	// 画中心线
	private void drawCenterLine(final Canvas canvas, final Paint paint, final Point minPoint, final Point maxPoint,
			final Point centerPoint) {
		// 画X轴中心线
		paint.setStrokeWidth(centerlineEdge);
		// Both lines reach 20 px beyond the grid bounds.
		canvas.drawLine((float) centerPoint.x,(float) (minPoint.y - 20),(float) centerPoint.x, 
				(float) (maxPoint.y + 20), paint);

		// 画Y轴中心线
		canvas.drawLine((float) (minPoint.x - 20),(float) centerPoint.y,(float) (maxPoint.x + 20),
				(float) centerPoint.y, paint);
		// Pops the save made in onDraw, ending the pan translation.
		canvas.restore();
	}

	// 画缩略图
	private void drawThumSeatRect(final Paint tsvpaint2, final int tsvcoWith, final int tsvcoHeigh) {
		// tsvRate/multiple converts screen pixels to thumbnail pixels; left/top come from the pan
		// offset, right/bottom from offset plus view size, clamped one pixel inside. E.g.
		// 0.1125/0.96≈0.117, startPoint.x -200, view 1080 wide: left (int)23.4=23, right
		// 1280*0.117=150 exceeds 123, so 122.
		tsvpaint2.setStrokeWidth(tsvEdge);
		int w,h;
		if(tsvRate / multiple* (-startPoint.x + tsvcoWith)>thumseatview_size_w){
			w=thumseatview_size_w-1;
		}else{
			w=(int) (tsvRate / multiple* (-startPoint.x + tsvcoWith));
		}
		if(tsvRate / multiple* (-startPoint.y + tsvcoHeigh)>thumseatview_size_h){
			h=thumseatview_size_h-1;
		}else{
			h=(int) (tsvRate / multiple* (-startPoint.y + tsvcoHeigh));
		}
		
		Rect tsvcoEdge = new Rect((int) (tsvRate / multiple * (-startPoint.x)),
				(int) (tsvRate / multiple * (-startPoint.y)),
				w,h);
		tsvCanvas.drawRect(tsvcoEdge, tsvpaint2);
		// Matches the tsvCanvas.save in onDraw.
		tsvCanvas.restore();
	}

	// 过滤掉无用的座位
	private void filterUseLessSeat(final Point currenTouchPoint) {
		// Every seat whose row and column match the tapped cell is handled and status "B" is
		// ignored; a love partner is taken to be the next list entry for "1" and the previous one
		// for "2", and pairs are added left seat first so getLoveOtherNum can later find the
		// partner.
		List<Seat> tempListSeat = seatPlanData.getData().getSections().get(0).getSeats();
		for (int j = 0; j < tempListSeat.size(); j++) {
			Seat tempSeatObject = tempListSeat.get(j);
			int temRowNum = tempSeatObject.getRowNum();
			int temColNum = tempSeatObject.getColumnNum();
			if (temRowNum == currenTouchPoint.y	&& temColNum == currenTouchPoint.x) {
				if (!"B".equals(tempSeatObject.getStatusInd())) {
					if (tempSeatObject.getSelectMark() == true) {
						if (tempSeatObject.getLoveInd().equals("1")	&& tempListSeat.get(j + 1) != null) {
							createSelectSeatList(tempListSeat.get(j + 1), false);
						} else if (tempSeatObject.getLoveInd().equals("2")
								&& tempListSeat.get(j - 1) != null) {
							createSelectSeatList(tempListSeat.get(j - 1), false);
						}
						createSelectSeatList(tempSeatObject, false);
					} else {
						// E.g. cap 6 with 5 chosen: a single seat is still added, but a love pair
						// is refused with the toast because it needs two slots.
						if (selectSeatList.size() >= maxSelectSeats) {
							AndroidUtil.showToast(activity, "选择的座位数不能超过" + maxSelectSeats + "张!");
						} else {
							// 点到情侣座时，如果点的是左标，则应该将右边的座位信息也放入list集合中
							if (tempSeatObject.getLoveInd().equals("1")	&& tempListSeat.get(j + 1) != null) {
								if (selectSeatList.size() + 2 > maxSelectSeats) {
									AndroidUtil.showToast(activity, "选择的座位数不能超过" + maxSelectSeats + "张!");
								} else {
									createSelectSeatList(tempSeatObject, true);
									createSelectSeatList(tempListSeat.get(j + 1), true);
								}
							} else if (tempSeatObject.getLoveInd().equals("2")
									&& tempListSeat.get(j - 1) != null) {
								if (selectSeatList.size() + 2 > maxSelectSeats) {
									AndroidUtil.showToast(activity, "选择的座位数不能超过" + maxSelectSeats + "张!");
								} else {
									createSelectSeatList(tempListSeat.get(j - 1), true);
									createSelectSeatList(tempSeatObject, true);
								}
							} else {
								createSelectSeatList(tempSeatObject, true);
							}
						}

					}
					// The next button is refreshed only after a non-sold seat matched.
					if (selectSeatList.size() <= 0) {
						selectSeatNext.setEnabled(false);
						selectSeatNext.setVisibility(View.GONE);
					} else {
						selectSeatNext.setEnabled(true);
						selectSeatNext.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	// 用户选择座位，把存到座位list中去
	private void createSelectSeatList(Seat tempSeatObject, boolean argType) {
		// Appends when argType is true, otherwise removes the first list entry with the same row
		// and column numbers, matching by position rather than object identity; the strip is
		// rebuilt in both cases.
		tempSeatObject.setSelectMark(!tempSeatObject.getSelectMark());
		if (argType) {
			selectSeatList.add(tempSeatObject);
		} else {
			if (!selectSeatList.isEmpty()) {
				int orgSeatListSize = selectSeatList.size();
				for (int i = 0; i < orgSeatListSize; i++) {
					Seat seatObject = selectSeatList.get(i);
					if (seatObject.getRowNum() == tempSeatObject.getRowNum()	&& seatObject.getColumnNum() == tempSeatObject.getColumnNum()) {
						selectSeatList.remove(i);
						showSelectSeat();
						return;
					}
				}
			}
		}
		showSelectSeat();
	}

	// 显示选择的座位
	private void showSelectSeat() {
		// The strip is rebuilt from scratch with one label per selected seat in list order, so
		// each click handler's captured index matches the current list.
		selectSeatShowLay.removeAllViews();
		LinearLayout lay = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lay.setLayoutParams(lp);
		lay.setPadding(3, 3, 3, 3);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		lay.setGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < selectSeatList.size(); i++) {
			Seat seatObject = selectSeatList.get(i);
			String seatRowId = seatObject.getRowId();
			String seatColId = seatObject.getColumnId();
			String showSeat = seatRowId + "排" + seatColId + "座";
			final int index = i;
			TextView tv = createSeatTextView(showSeat);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The partner index is found before the tapped seat is removed because it
					// depends on list order; removing index first shifts a right-hand partner into
					// that same index, which getLoveOtherNum already returns.
					int cancelNum = getLoveOtherNum(index);
					seatObject.setSelectMark(false);
					selectSeatList.remove(index);
					if (cancelNum >= 0) {
						selectSeatList.get(cancelNum).setSelectMark(false);
						selectSeatList.remove(cancelNum);
					}
					showSelectSeat();
					if (selectSeatList.size() <= 0) {
						selectSeatNext.setEnabled(false);
						selectSeatNext.setVisibility(View.GONE);
					}
					// Redraws the map so the seat loses its selected picture.
					postInvalidate();
				}
			});
			lay.addView(tv);
		}
		selectSeatShowLay.addView(lay);
		// Scrolls to the newest label after 100 ms, once the strip has laid out the new children.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				selectSeatShowLay.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		}, 100);
		// With nothing selected, the prompt replaces the empty strip.
		if (selectSeatList.isEmpty()) {
			showPrompt();
		}
	}

	// 取消选择座位时，如果为情侣座，返回另一个座位在当前座位移除后的列表中的索引
	// 左座的索引不变：当前座位移除后，右座会移到该位置
	private int getLoveOtherNum(int index) {
		// E.g. list [A, L1, R2]: tapping L1 (index 1) returns 1, and after index 1 is removed R2
		// sits at 1; tapping R2 (index 2) returns 1, which L1 still holds after index 2 is
		// removed; a non-love seat returns -1.
		if (!selectSeatList.get(index).getLoveInd().equals("1")
				|| selectSeatList.get(index + 1) == null) {
			if (selectSeatList.get(index).getLoveInd().equals("2")
					&& selectSeatList.get(index - 1) != null) {
				index--;
			} else {
				index = -1;
			}
		}
		return index;
	}

	// return selected seat textview
	private TextView createSeatTextView(final String showMsg) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 2, 0);
		TextView tv = new TextView(activity);
		tv.setLayoutParams(lp);
		tv.setText(showMsg);
		tv.setTextColor(res.getColor(R.color.text_color_black1));
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setPadding(3, 3, 3, 3);
		tv.setBackgroundResource(R.drawable.bg_seat);
		return tv;
	}

	/**
	 * Replaces the strip with the hint text showing the current cap; selectSeatShowLay and res
	 * must already be set.
	 */
	private void showPrompt() {
		selectSeatShowLay.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		TextView tv = new TextView(activity);
		tv.setLayoutParams(lp);
		tv.setPadding(3, 3, 3, 3);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText("每次最多选择" + maxSelectSeats + "个座位");
		tv.setTextColor(res.getColor(R.color.text_color_orange));
		selectSeatShowLay.addView(tv);
	}

	// 获取列的数目
	private int getSeatMapColLength(final SeatPlanData seatPlanData) {
		// Highest column number over the first section's seats; 0 for null data or no seats.
		int resultColLength = 0;
		if (seatPlanData != null) {
			List<Seat> listSeat = seatPlanData.getData().getSections().get(0).getSeats();
			for (int j = 0; j < listSeat.size(); j++) {
				if (listSeat.get(j).getColumnNum() > resultColLength) {
					resultColLength = listSeat.get(j).getColumnNum();
				}
			}
			return resultColLength;
		} else {
			return resultColLength;
		}
	}

	// 获取行的数目
	private int getSeatMapRowLength(final SeatPlanData seatPlanData) {
		// Highest row number plus one, so the draw loop that stops below this value reaches the
		// last row; e.g. rows 1 to 15 give 16.
		int resultRowLength = 0;
		if (seatPlanData != null) {
			List<Seat> listSeat = seatPlanData.getData().getSections().get(0).getSeats();
			for (int j = 0; j < listSeat.size(); j++) {
				if ((listSeat.get(j).getRowNum() + 1) > resultRowLength) {
					resultRowLength = listSeat.get(j).getRowNum() + 1;
				}
			}
			return resultRowLength;
		} else {
			return resultRowLength;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Always returns true so the view keeps receiving the rest of each gesture.
		Point touchPoint = new Point(event.getX(), event.getY());
		float localFloat;
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = MOVE;
			deviatedFromDownPoint = false;// 假设移动距离在临界值以内，认为是点击事件
			initialPoint.set(startPoint);
			downPoint.set(touchPoint);
			break;
		case MotionEvent.ACTION_UP:// 触摸结束,同时没有手指在屏幕上
			// A tap is only a release still within 10 px of the down point in MOVE mode; after a
			// drag or a second finger no seat changes.
			if (!deviatedFromDownPoint && mode == MOVE) {
				selectSeatFunction(touchPoint);
				mode = NONE;
			}
			postInvalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 当屏幕上已经有一个手指按下时，再有手指按下
			// Straight-line distance between the first two pointers, kept as the reference for the
			// whole zoom.
			oldDistance = (float) Math.sqrt((event.getX(0) - event.getX(1))* (event.getX(0) - event.getX(1))+ (event.getY(0) - event.getY(1))* (event.getY(0) - event.getY(1)));
			if (oldDistance > 8F) {
				mode = ZOOM;
			}
			// 继续按移动/缩放处理
		case MotionEvent.ACTION_MOVE:
		// A cancel is handled like a move, so the pan follows its last position.
		case MotionEvent.ACTION_CANCEL:// (非正常手势：只有按下去，而没有弹起来就取消了)：
			if (mode == MOVE) {
				checkDeviationFromDownPoint(touchPoint);
				// Pan is measured from the gesture start: offset at down plus finger travel, e.g.
				// initial -100 and a 40 px drag right gives -60; onDraw clamps the result.
				startPoint.x = initialPoint.x + event.getX() - downPoint.x;
				startPoint.y = initialPoint.y + event.getY() - downPoint.y;
			} else if (mode == ZOOM) {
				final float newDistance = (float) Math.sqrt((event.getX(0) - event.getX(1))* (event.getX(0) - event.getX(1))+ 
						(event.getY(0) - event.getY(1))* (event.getY(0) - event.getY(1)));
				// oldDistance is not updated while zooming, so each move event with the fingers
				// wider apart than at the start multiplies zoom by 1.03, and narrower by 0.97; the
				// speed depends on the event count, not the spread.
				if (newDistance > 10F) {
					localFloat = newDistance / oldDistance;
					if (localFloat > 1f) {
						dtEnlargeView();
					} else if (localFloat < 1f) {
						dtReduceView();
					}
				}
			}
			postInvalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP: // 轻触屏幕的多个触点中的一个触点up
			// Lifting any one finger ends the mode, so the remaining finger neither pans nor taps
			// until a new first finger down.
			mode = NONE;
			break;
		}
		return true;
	}

	// 放大时按照倍数按比例放大图片，调用resetPoint()根据放大后的单个座位宽度，调用resetPoint()重新计算坐标
	public void dtEnlargeView() {
		// Reaching the ceiling marks the view as enlarged and switches the zoom button icon,
		// keeping the button in step with pinch zoom.
		multiple = multiple*1.03f;
		if (multiple >= maxMultiple) {
			multiple = maxMultiple;
			isEnlarge = true;
			changeZoomIcon();
		}
		// Gaps, seat sizes and centre-line points must all change together, as onDraw and
		// getMapLocation read them all.
		gapH = (int) (multiple * GAP);
		gapW = (int) (multiple * GAP);
		picWithSrc = (int) (picWith * multiple);
		picHeightSrc = (int) (picHeight * multiple);
		resetPoint();
	}

	public void dtReduceView() {
		multiple = multiple*0.97f;
		if (multiple <= minMultiple) {
			multiple = minMultiple;
			isEnlarge = false;
			changeZoomIcon();
		}
		// Same recomputation as for enlarging, after clamping to the fit zoom.
		gapH = (int) (multiple * GAP);
		gapW = (int) (multiple * GAP);
		picWithSrc = (int) (picWith * multiple);
		picHeightSrc = (int) (picHeight * multiple);
		resetPoint();
	}

	private boolean deviatedFromDownPoint;

	// 判断是否滑动到界外
	private boolean checkDeviationFromDownPoint(final Point nowPoint) {
		// Latches: once the finger leaves the ±10 px box around the down point, the flag stays set
		// until the next first finger down.
		if (!deviatedFromDownPoint) {
			boolean xOutline = (nowPoint.x < downPoint.x - 10D
					|| nowPoint.x > downPoint.x + 10D);// 当前触点是否超出按下点的X误差范围
			boolean yOutline = (nowPoint.y < downPoint.y - 10D
					|| nowPoint.y > downPoint.y + 10D);// 当前触点是否超出按下点的Y误差范围
			deviatedFromDownPoint = (xOutline || yOutline);
		}
		return deviatedFromDownPoint;
	}

	// 计算在中心线上添加一点范围;从原点(0,0)->最大点（原点x+座位宽度）*列数 选座修正;从原点(0,0)->最大点（原点y+座位高度）*行数
	private void resetPoint() {
		// Column c's left edge is (picWithSrc+gap)*c+rowNumLength, so minPoint.x is column 1's
		// left edge and maxPoint.x the last column's right edge.
		minPoint.x = picWithSrc + gapH + rowNumLength;
		maxPoint.x = SeatMapColLength * (picWithSrc + gapH) + picWithSrc+ rowNumLength;

		int marginLeft = picWithSrc + gapH + rowNumLength;
		int marginTop = picHeightSrc + gapW;

		// 列数为奇数
		if (SeatMapColLength % 2 != 0) {
			// Odd count: middle of the central seat, e.g. 5 columns, 38 px seats, gap 9, label 24:
			// 2*47+19+71=184, the middle of column 3 (165 to 203); even count: middle of the gap
			// between the two central columns, e.g. 20 columns: 470-4+71=537.
			centerPoint.x = SeatMapColLength / 2 * (picWithSrc + gapH)+ picWithSrc / 2 + marginLeft;
		}
		// 列数为偶数
		else {
			centerPoint.x = SeatMapColLength / 2 * (picWithSrc + gapH)	- gapH / 2 + marginLeft;
		}

		minPoint.y = picHeightSrc + gapW;
		maxPoint.y = SeatMapRowLength * (picHeightSrc + gapW) + picHeightSrc;
		// Rows follow the same odd/even rule using SeatMapRowLength, with one row slot as the top
		// margin.
		if (SeatMapRowLength % 2 != 0) {
			centerPoint.y = SeatMapRowLength / 2 * (picHeightSrc + gapW)	+ picHeightSrc / 2 + marginTop;
		} else {
			centerPoint.y = SeatMapRowLength / 2 * (picHeightSrc + gapW)	- gapW / 2 + marginTop;
		}
	}

	// 计算指在座椅区域，然后调用filterUseLessSeat(touchAreaPoint)过滤得到该座位空间位置对应的座位
	private void selectSeatFunction(final Point touchPoint) {
		// Only a hit inside the grid reaches filterUseLessSeat; touchAreaPoint keeps the last
		// result.
		touchAreaPoint = getMapLocation(new Point(touchPoint.x,	touchPoint.y));
		if (touchAreaPoint != null) {
			filterUseLessSeat(touchAreaPoint);
			return;
		}
	}

	// 判定触摸位置是不是在座椅区域
	private Point getMapLocation(final Point argEp) {
		Point point = null;
		// Undoes the pan and label offset and divides by the seat-plus-gap width, so each cell
		// covers a seat and the gap to its right; e.g. touch x 200, startPoint.x -100, 47 px
		// cells: (300-24)/47=5.87, column 5; truncation turns small negatives into 0, which is
		// rejected along with rows outside 1 to SeatMapRowLength-1.
		int nx = (int) ((argEp.x - startPoint.x - rowNumLength) 	/ (picWithSrc + gapW));
		if (SeatMapColLength >= nx && nx > 0) {
			int ny = (int) ((argEp.y - startPoint.y) 	/ (picHeightSrc + gapH));
			if (SeatMapRowLength >= ny && ny > 0 && ny != SeatMapRowLength) {
				point = new Point(nx, ny);
			}
		}
		return point;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * 刷新屏幕
	 */
	private void refreshScreen(final float ratio, final int mLeft) {
		// The screen bar's width is the screen width times zoom relative to fit zoom, and its left
		// margin follows the pan; above fit zoom the right margin goes negative so the bar can
		// overflow, e.g. screen 1080, f 2, left -300: width 2160, right margin
		// -(2160-1080-300-48)=-732.
		float f = ratio / minMultiple;
		int width = (int) (AndroidUtil.getScreenSize(activity).x * f);

		int mRight = 0;
		if (f <= 1) {
			mRight = (AndroidUtil.getScreenSize(activity).x - mLeft - width);
		} else {
			mRight = -(width - AndroidUtil.getScreenSize(activity).x
					- Math.abs(mLeft) - (int) (rowNumLength * f));
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectSeatScreen.getLayoutParams();
		lp.width = width;
		lp.setMargins(mLeft, 0, mRight, 0);
		selectSeatScreen.setLayoutParams(lp);
	}

	@Override
	public void onClick(final View v) {
		// The zoom button jumps between fit zoom and three times fit zoom, then sets its icon from
		// the flipped flag.
		if (v == selectSeatZoom) {
			changeSize();
			changeZoomIcon();
		}
	}

	// 改变尺寸大小
	private void changeSize() {
		// The flag is flipped after the jump, so it describes the new zoom by the time
		// changeZoomIcon reads it.
		if (isEnlarge) {
			reduce();
		} else {
			enlarge();
		}
		isEnlarge = !isEnlarge;
	}

	// 缩小到适合的位置座位地图
	private void reduce() {
		// The pan offset is kept; onDraw's clamping pulls it back into range at the new size.
		multiple = minMultiple;
		gapH = (int) (multiple * GAP);
		gapW = (int) (multiple * GAP);
		picWithSrc = (int) (picWith * multiple);
		picHeightSrc = (int) (picHeight * multiple);
		resetPoint();
		postInvalidate();
	}

	// 放大到适合的位置座位地图
	private void enlarge() {
		multiple = maxMultiple;
		gapH = (int) (multiple * GAP);
		gapW = (int) (multiple * GAP);
		picWithSrc = (int) (picWith * multiple);
		picHeightSrc = (int) (picHeight * multiple);
		resetPoint();
		postInvalidate();
	}

	// 改变放大缩小按钮图标
	private void changeZoomIcon() {
		if (selectSeatZoom != null) {
			if (isEnlarge) {
				selectSeatZoom.setBackgroundResource(R.drawable.zoom_out_selector);
			} else {
				selectSeatZoom.setBackgroundResource(R.drawable.zoom_in_selector);
			}
		}
	}

	/**
	 * Returns the live list, so callers see later selection changes.
	 */
	public List<Seat> getSelectSeatList() {
		return selectSeatList;
	}

	/**
	 * Binds the given strip, empties the selection list and removes the strip's views without
	 * showing the prompt.
	 */
	public void clearSelectSeatList(HorizontalScrollView selectSeatShowLay) {
		this.selectSeatShowLay = selectSeatShowLay;
		selectSeatList.clear();
		this.selectSeatShowLay.removeAllViews();
	}
}
