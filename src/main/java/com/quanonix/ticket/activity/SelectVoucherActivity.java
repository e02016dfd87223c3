/*
 * Lets the user enter a voucher code for each selected ticket, either by scanning barcodes with
 * the camera or by tapping a slot in an expandable list. Each onResume reloads the tickets from
 * MixPayManager, drops tickets with no selected count and pads each ticket's voucher list to that
 * count, so there is one list child per slot. A groupPos/childPos cursor marks the slot the next
 * scan fills: handleDecode writes the code there, advances the cursor, scrolls to the new slot and
 * rebuilds the list. The camera follows the surface and activity lifecycle, and submit hands the
 * edited list back to MixPayManager before finishing with RESULT_OK.
 */
package com.quanonix.ticket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.SelectVoucherListAdapter;
import com.quanonix.ticket.barcode.CameraManager;
import com.quanonix.ticket.barcode.CaptureActivityHandler;
import com.quanonix.ticket.helper.order.MixPayManager;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.MyCountDownTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the SurfaceHolder callback for the preview surface and as the voucher list's child-click
 * listener, and exposes getHandler and handleDecode as public entry points.
 */
@SuppressLint("HandlerLeak")
public class SelectVoucherActivity extends BaseActivity implements View.OnClickListener,
		SurfaceHolder.Callback, ExpandableListView.OnChildClickListener {

	private static final Logger LOGGER = LoggerFactory.getLogger("OrderTicketNewActivity");

	/**
	 * Working list of tickets, replaced on every onResume and edited in place by scans and by the
	 * padding in filterEmptyAndRebuilder.
	 */
	private List<Ticket> selectedTicket = null;

	public static final int SELECT_VOU = 2002;

	private TextView selectTicketTitleTv;

	private Button selectTicketBackBt;

	private Button selectTicketSubmitBt;

	private FrameLayout fl = null;

	private TextView countdown_tips;

	/**
	 * Starts true because the scan frame is visible after onCreate; openCamera and closeCamera
	 * flip it.
	 */
	private boolean openStatus = true;

	private Button openOrClose;

	private ExpandableListView eListView;

	private ScrollView selectTicketContentLay;

	SelectVoucherListAdapter adapter = null;

	ImageView scanLine = null;

	/**
	 * True after scan1 (moving from fY to tY, i.e. downward) has been started, false after scan2.
	 */
	boolean isDown = true;

	Animation scan1;
	Animation scan2;

	/**
	 * Carries the self-rescheduling scan-line runnable; onDestroy clears its queue.
	 */
	private final Handler scanAnimHandler = new Handler();

	private MixPayManager mixHelper;

	public boolean getCameraStatus() {
		return this.openStatus;
	}

	public void restartCamera() {
		handler.restartPreviewAndDecode();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_voucher);

		mixHelper = MixPayManager.getInstance(this,null);

		CameraManager.init(getApplication());

		fl = (FrameLayout) findViewById(R.id.scanLayout);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 螢幕寬度（像素）
		int height = metric.heightPixels; // 螢幕高度（像素）
		// The scan frame gets the full screen width and half the screen height less 100 px, e.g. a
		// 1920 px tall screen gives 860 px; initAnimation derives the line's travel from the same
		// formula.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl.getLayoutParams();
		lp.height = height / 2 - 100;
		lp.width = width;
		fl.setLayoutParams(lp);

		// No surface exists yet; surfaceCreated sets this flag and opens the camera the first
		// time.
		hasSurface = false;

		preInitComponent();

		// initAnimation uses scanLine, so preInitComponent has to run before it.
		initAnimation();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}



    /**
     * Slot the next scanned code is stored into, and the one handed to the adapter for
     * highlighting: groupPos indexes the ticket and childPos the voucher slot within that ticket.
     */
    private int childPos = 0;

    private int groupPos = 0;

    /**
     * Number of tickets kept after filtering; childCount holds each kept ticket's selectNum in the
     * same order.
     */
    private int groupCount = 0;

    //子节点的数量
    private int[] childCount = new int[0];

	/**
	 * 获得列表参数
	 */
	private void getParentParam() {
		// The list is filtered right after loading, so the counts computed below describe the same
		// tickets the adapter will show.
		selectedTicket = mixHelper.getCopyListTicket();
		filterEmptyAndRebuilder();

        groupCount = selectedTicket.size();
        childCount = new int[groupCount];

        for(int i = 0; i< selectedTicket.size(); i++) {
            childCount[i] = selectedTicket.get(i).getSelectNum();
        }


	}

    /**
     * 过滤0张的票，给非0张的补齐voucherNumber数组中对应张数的空字符串个数
     */
    private void filterEmptyAndRebuilder() {
        if (selectedTicket != null) {
            int i = 0;
            while (i < selectedTicket.size()) {
                // After removing index i, the next ticket slides into index i, so continue skips
                // the increment; e.g. counts [0, 2] remove the first ticket and then check the
                // second at index 0.
                if (selectedTicket.get(i).getSelectNum() < 1) {
                    selectedTicket.remove(i);
                    continue;
                }else{
                    // A missing list becomes selectNum empty strings, so every slot has an entry
                    // that the adapter and handleDecode can index.
                    if(selectedTicket.get(i).getVoucherNumber() ==null){
                        List<String> list = new ArrayList<>();
                        for(int k = 0;k < selectedTicket.get(i).getSelectNum();k ++){
                           list.add("");
                        }
                        selectedTicket.get(i).setVoucherNumber(list);
                    }else{
                        List<String> tmp = selectedTicket.get(i).getVoucherNumber();
                        // Pads an existing list up to selectNum without trimming it: a list with 1
                        // entry and selectNum 3 gains two empty strings, while a longer list keeps
                        // its extra entries.
                        for(int k = 0;k < selectedTicket.get(i).getSelectNum();k ++){
                            if(tmp.size() < (k+1)){
                                tmp.add("");
                            }
                        }
                    }
                }
                i++;
            }
        }
    }

	/**
	 * 初始化组件
	 */
	private void preInitComponent() {
		selectTicketTitleTv = (TextView) findViewById(R.id.headerName);
		selectTicketTitleTv.setText("选择优惠券");

		countdown_tips= (TextView) findViewById(R.id.countDownTextView);

		selectTicketBackBt = (Button) findViewById(R.id.headerBack);
		selectTicketBackBt.setOnClickListener(this);

		selectTicketSubmitBt = (Button) findViewById(R.id.ensure);
		selectTicketSubmitBt.setOnClickListener(this);

		// The header's right button toggles the camera, and it starts with the close icon because
		// the preview is shown first.
		openOrClose = (Button) findViewById(R.id.headerRight);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) openOrClose
				.getLayoutParams();
		rl.rightMargin = 20;
		openOrClose.setLayoutParams(rl);
		openOrClose.setBackgroundResource(R.drawable.close_camera);
		openOrClose.setOnClickListener(this);

		selectTicketContentLay = (ScrollView) findViewById(R.id.selectTicketContentLay);
		selectTicketContentLay.setScrollbarFadingEnabled(true);

		eListView = (ExpandableListView) findViewById(R.id.expandableListView);
		eListView.setOnChildClickListener(this);
		scanLine = (ImageView) findViewById(R.id.scanLine);
	}


	/**
	 * 初始化适配器
	 */
	public void InitAdapter() {
        // Rebuilding the adapter replaces the row views, so the remembered highlighted row is
        // forgotten; setLight passes the current cursor to the new adapter.
        preView = null;
        filterEmptyAndRebuilder();
        if(selectedTicket !=null) {
            adapter = new SelectVoucherListAdapter(
                    this, this.selectedTicket);
            adapter.setLight(groupPos, childPos);
            eListView.setAdapter(adapter);

        }else{
            adapter = new SelectVoucherListAdapter(
                    this, this.selectedTicket);
            adapter.setLight(groupPos, childPos);
            eListView.setAdapter(adapter);
        }
		// Every group is expanded so all slots are visible; setListViewHeight then fixes the list
		// to the summed height of its rows, and SrollTo's offsets are measured against those rows.
		for(int i = 0; i < selectedTicket.size(); i++) {
		    eListView.expandGroup(i);
		}
        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
		setListViewHeight(eListView);
	}

	private void initAnimation() {
		// The line travels 3/8 of the frame height either side of its start position: on a 1920 px
		// screen surfaceY is 860, and the line moves between -322 and 322 px.
		Point point = AndroidUtil.getScreenSize(this);
		int surfaceY = point.y / 2 - 100;
		int fY = -(surfaceY * 3 / 8);
		int tY = (surfaceY * 3 / 8);

		scan1 = new TranslateAnimation(0, 0, fY, tY);
		scan2 = new TranslateAnimation(0, 0, tY, fY);
		scan1.setDuration(1500);
		scan2.setDuration(1500);
		// FillAfter leaves the line at its end point, and the reverse animation then starts from
		// that point.
		scan1.setFillAfter(true);
		scan2.setFillAfter(true);
		isDown = true;
		// Runs the first downward pass now; startAnimation queues the upward pass after 1500 ms.
		scanLine.startAnimation(scan1);

		startAnimation();
	}

	private void startAnimation() {
		// Each run schedules the next one first, so the line alternates direction every 1500 ms to
		// match the animation duration. The chain keeps going until the activity is destroyed.
		scanAnimHandler.postDelayed(new Runnable() {
			public void run() {
				startAnimation();
				if (isDown) {
					scanLine.startAnimation(scan2);
					isDown = false;
				} else {
					scanLine.startAnimation(scan1);
					isDown = true;
				}
			}
		}, 1500);
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ExpandableListView listView) {
		// Measures every group and child row with measure(0, 0), which is an UNSPECIFIED spec so
		// each row reports its natural height, and adds divider heights. The list is then fixed to
		// that total so it can show every row without scrolling itself.
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter != null) {
			// Local count read from the adapter; it shadows the groupCount field.
			int groupCount = adapter.getGroupCount();
			float height = 0.0F;
			int childTotalCount = 0;
			int groupTotalCount = 0;
			for (int i = 0; i < groupCount; i++) {
			    View groupItem = adapter.getGroupView(i, false, null, listView);
				if (groupItem != null) {
				    groupItem.measure(0, 0);
                    height += groupItem.getMeasuredHeight();
				}
                groupTotalCount ++;

				int childCount = adapter.getChildrenCount(i);
				for(int k = 0; k < childCount; k++) {
				    View childItem = adapter.getChildView(i, k, false, null, listView);
				    if(childItem != null) {
				        childItem.measure(0, 0);
                        height += childItem.getMeasuredHeight();
				    }
                    childTotalCount++;
				}

                //<这里这里表示组下有子节点才加一次分隔线>
				if(childCount > 0) {
				    // 确保是每个节点都显示分隔行
                    height += (childTotalCount + groupTotalCount - 1) * listView.getDividerHeight();
                }
            }

            if(groupCount > 0) {
                height += (groupCount - 1) * listView.getDividerHeight();
            }
			LOGGER.debug("the height of expandableListView is :{}", height);

			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			// The float total is truncated to whole pixels.
			lp.height = (int) height;
			listView.setLayoutParams(lp);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		// Submit stores the codes and returns RESULT_OK; the three checks are separate ifs, but a
		// click comes from one view.
		if (v == selectTicketSubmitBt) {
			gotoOrderPay();
		}

		if (v == selectTicketBackBt) {
			// RESULT_CANCELED tells the caller that no vouchers were chosen.
			setResult(RESULT_CANCELED);
			finish();
		}

		// The header button acts as a toggle based on openStatus.
		if (v == openOrClose) {
			if (openStatus) {
				closeCamera();
			} else {
				openCamera();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling refreshVouNum, unlike the submit button.
		setResult(RESULT_CANCELED);
		finish();
	}

	public void openCamera() {
		openStatus = true;
        // startCamera uses surfaceView, which is assigned in onResume.
        startCamera();
		// Scrolls to the cursor slot before rebuilding the list, because showing the frame changes
		// how much of the list is visible.
		SrollTo(groupPos, childPos);
		InitAdapter();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is only hidden when the input method is active and a view has focus,
        // because the window token comes from the focused view.
        if ( imm.isActive() && this.getCurrentFocus()!=null ){
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

	public void closeCamera() {
		openStatus = false;
        stopCamera();
		SrollTo(groupPos, childPos);
		InitAdapter();
	}

	private void stopCamera() {
        // Stops the preview but leaves the driver open; the driver is closed only in
        // surfaceDestroyed and onPause.
        CameraManager.get().stopPreview();
        if (handler != null) {
            handler.setState(CaptureActivityHandler.State.SUCCESS);
        }
        openOrClose.setBackgroundResource(R.drawable.open_camera);
        // GONE removes the frame from the layout, which gives its space to the voucher list.
        fl.setVisibility(View.GONE);
	}

	private void startCamera() {
        // initCamera opens the driver again and creates a decode handler if onPause dropped the
        // old one.
        initCamera(surfaceView.getHolder());
        CameraManager.get().startPreview();
        if (handler != null) {
            handler.setState(CaptureActivityHandler.State.SUCCESS);
            handler.restartPreviewAndDecode();
        }
        openOrClose.setBackgroundResource(R.drawable.close_camera);
        fl.setVisibility(View.VISIBLE);
    }

	/**
	 * 准备提交订单
	 */
	private void gotoOrderPay() {
		// Writes the edited voucher lists back to the manager before reporting RESULT_OK.
		mixHelper.refreshVouNum(selectedTicket);
        setResult(RESULT_OK);
		finish();
	}

	public void handleDecode(Result result, Bitmap barcode) {
		// The beep and vibration happen on every decode, before the text is checked.
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		if (resultString.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			// 延迟两秒钟之后做相应的处理
			waitSeconds(2000);
			// A code already stored in any slot of any ticket is rejected with a toast, and
			// nothing is stored.
			for (int i = 0; i < selectedTicket.size(); i++) {
			    for(int k = 0; k<(selectedTicket.get(i).getVoucherNumber()).size();k++){
				if (resultString==null) {
					return;
				}
				if (resultString.equals(selectedTicket.get(i)
						.getVoucherNumber().get(k))) {
					AndroidUtil.showToast(SelectVoucherActivity.this,
							"该劵号已输入过！");
					return;
					
				}
				
				}
			}
			if (selectedTicket.get(groupPos).getVoucherNumber() == null) {
				selectedTicket.get(groupPos).setVoucherNumber(new ArrayList<String>());
			}
			// filterEmptyAndRebuilder padded this list to selectNum entries, so set at childPos
			// replaces the placeholder in place.
			selectedTicket.get(groupPos).getVoucherNumber()
					.set(childPos, resultString);
            // Advances the cursor and wraps to the next ticket: with childCount {2, 1}, a scan at
            // (0,1) moves the cursor to (1,0), and a scan at (1,0) wraps it back to (0,0).
            childPos++;
            if (childPos >= childCount[groupPos]) {
                if(groupPos >= groupCount) {
                    childPos --;
                }else{
                    childPos = 0;
                    groupPos++;
                    if (groupPos >= groupCount) {
                        groupPos = 0;
                    }
				}
			}
			// Scrolls to the new slot, then rebuilds the list so the new adapter receives the
			// advanced cursor.
			SrollTo(groupPos, childPos);
			InitAdapter();
		}
	}

    /**
     * The sleep runs on a new thread so the UI thread keeps running, and the message is then
     * delivered to unLockHandler.
     */
    private void waitSeconds(final long time) {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                unLockHandler.sendMessage(new Message());
            }
        }.start();
    }

    /**
     * Created together with the activity on the main thread, so handleMessage runs there; handler
     * can be null if onPause ran during the wait.
     */
    private Handler unLockHandler = new Handler() {

        public void handleMessage(Message msg) {
            if(handler !=null) {
                handler.restartPreviewAndDecode();
            }
        }
    };

    /**
     * decodeFormats and characterSet are reset to null in onResume and passed to each new
     * CaptureActivityHandler.
     */
    private String characterSet;
    private CaptureActivityHandler handler;
    private SurfaceView surfaceView;
    private Vector<BarcodeFormat> decodeFormats;
    private boolean hasSurface;
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;
    /**
     * The beep plays at 0.10 on both channels, and the vibration lasts 200 ms.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Opens the camera driver on the preview surface with the frame's current pixel size. If
     * opening throws, it returns without creating a decode handler; an existing handler is kept,
     * so repeated calls reuse it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get()
                    .openDriver(
                            surfaceHolder,
                            new Point(fl.getRight()
                                    - fl.getLeft(), fl.getBottom()
                                    - fl.getTop()));
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this,
                    decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(
            SurfaceHolder holder, int format, int width, int height) {

    }


    public void surfaceCreated(SurfaceHolder holder) {
        // The flag limits initCamera to one call per surface lifetime.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }


    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera directly.
        hasSurface = false;
        CameraManager.get().closeDriver();

    }

    public Handler getHandler() {
        return handler;
    }

    private void initBeepSound() {
        // The player is built once per activity instance, and only when the ringer mode allows
        // sound.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has taken it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves no player, so playBeepSoundAndVibrate skips the sound.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reloads the tickets from the manager before the list is built; the cursor
        // fields are kept as they were.
        getParentParam();
        InitAdapter();
		
		// Points the shared countdown at this screen's text view when one exists.
		if (MyCountDownTimer.globalTimer != null) {
			MyCountDownTimer.globalTimer.setMyCountDownTimer(this,
					countdown_tips);
		}

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore surfaceCreated() won't be called, so init the
            // camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Cleared before any handler is created for this resume, since initCamera may run later
        // from surfaceCreated.
        decodeFormats = null;
        characterSet = null;

        // Sound is used only in normal ringer mode; silent and vibrate modes leave playBeep false.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        MobclickAgent.onPageStart("com.quanonix.ticket.activity.SelectVoucherActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting and dropping the handler lets initCamera build a fresh one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.SelectVoucherActivity"); //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the chain that startAnimation keeps rescheduling every 1500 ms.
        scanAnimHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private View preView = null;

    /**
     * Moves the scan cursor to the tapped slot and highlights that row, clearing the previously
     * tapped row; preView is null after each InitAdapter. Returns false, so the list's own click
     * handling still runs.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if(preView == null && (groupPosition != 0 || childPosition != 0)) {
            eListView.getChildAt(1).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        if(preView == null && (groupPosition != 0 || childPosition != 0)) {
            eListView.getChildAt(1).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        childPos = childPosition;
        groupPos = groupPosition;
        v.setBackgroundColor(getResources().getColor(R.color.select_voucher_item_bg_color));
        if(preView != null && preView != v) {
            preView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        preView = v;
        // Tells the adapter the new cursor so rebuilt rows keep the highlight.
        adapter.setGrouopAndChild(groupPosition, childPosition);
        LOGGER.debug("you click the child:{}, group:{}", childPosition, groupPosition);
        return false;
    }

    /**
     * Finds a slot's pixel offset by measuring the rows above it the way setListViewHeight does:
     * each earlier group header and its children plus divider terms, then the first childPos
     * children of the target group. Earlier groups' children are counted from childCount, so
     * getParentParam must have run. Example: a 50 px header, two 40 px children and a 2 px divider
     * give target (1,0) an offset of 130 + 2*2 = 134.
     */
    private void SrollTo(int groupPos, int childPos) {
        ExpandableListView listView = eListView;
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter != null) {
            int height = 0;
            int childTotalCount = 0;
            int groupTotalCount = 0;
            for (int i = 0; i < groupPos; i++) {
                View groupItem = adapter.getGroupView(i, false, null, listView);
                if (groupItem != null) {
                    groupItem.measure(0, 0);
                    height += groupItem.getMeasuredHeight();
                }
                groupTotalCount ++;

                int childCount = adapter.getChildrenCount(i);
                for(int k = 0; k < this.childCount[i]; k++) {
                    View childItem = adapter.getChildView(i, k, false, null, listView);
                    if(childItem != null) {
                        childItem.measure(0, 0);
                        height += childItem.getMeasuredHeight();
                    }
                    childTotalCount++;
                }

                //<这里这里表示组下有子节点才加一次分隔线>
                if(childCount > 0) {
                    // 确保是每个节点都显示分隔行
                    height += (childTotalCount + groupTotalCount - 1) * listView.getDividerHeight();
                }
            }

            if(groupPos > 0) {
                height += (groupPos - 1) * listView.getDividerHeight();
            }

            if(childPos > 0) {
            for(int j = 0; j < childPos; j++) {
                View childItem = adapter.getChildView(groupPos, j, false, null, listView);
                if(childItem != null) {
                    childItem.measure(0, 0);
                    height += childItem.getMeasuredHeight();
                }
            }
            }

            // Scrolls the outer ScrollView, not the list, because the list has been sized to show
            // every row.
            selectTicketContentLay.smoothScrollTo(0, height);
        }
    }
}
