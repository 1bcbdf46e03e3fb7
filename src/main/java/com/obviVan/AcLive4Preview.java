/*
 * Shows up to four live video streams side by side, each view driven by its own PlayerCore and
 * described by a DeviceInfo record in CurrentRecord. onCreate wires the views, fills the four
 * records from intent extras, saved XML lists or the shared StreamData fields, configures each
 * player and may start them. A background thread polls every player's state every 500 ms and posts
 * it to a main-thread Handler, which updates the status bar, buttons and alarm sound, and replays
 * or stops players by state code. The selected view, CurrentSelectPlayer, is what the channel,
 * PTZ, record, snapshot and talk controls act on. Close saves the four records and stops playback.
 */
package com.obviVan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmFrame;
import com.RalroVio.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.Device.ReadRecord;
import com.obviVan.Device.SaveRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the touch listener for the four video views and the eight channel buttons
 * (set in onCreate), so onTouch tells them apart by comparing the touched view with the stored
 * arrays.
 */
public class AcLive4Preview extends Activity implements
            OnClickListener, OnTouchListener {
	
   private AdView adView;
   /**
    * Static switch read by GetPlayerStateThread: state messages are posted only while it is true.
    * Code sets it false just before opening the device list and back to true in onActivityResult
    * and getChannel, so polling pauses while that screen is up.
    */
   public static boolean IsinPlayerView = true;
   private static final String LOG_TAG = "AndroidV2";
   /**
    * Camera command codes passed to PlayerCore.SetPtzEx with a second argument of 5. Each movement
    * or lens command is followed later by MD_STOP, which ends the motion the previous code
    * started.
    */
   public static final byte MD_STOP = 0x00; // 停止
   public static final byte MD_UP = 0x09;// 上
   public static final byte MD_DOWN = 0x0a;// 下
   public static final byte MD_LEFT = 0x0b;// 左
   public static final byte MD_RIGHT = 0x0c; // 右
   public static final byte MD_LEFT_UP = 21;// 左上
   public static final byte MD_LEFT_DOWN = 22;// 左下
   public static final byte MD_RIGHT_UP = 23;// 右上
   public static final byte MD_RIGHT_DOWN = 24;// 右下
   public static final byte ACTION_ZOOMReduce = 0x05; // 缩小
   public static final byte ACTION_ZOOMADD = 0x06; // 放大
   public static final byte ACTION_FOCUSADD = 0x07; // 拉近
   public static final byte ACTION_FOCUSReduce = 0x08;// 拉远
   public static final byte ACTION_Circle_Add = 0x0D;// 光圈+
   public static final byte ACTION_Circle_Reduce = 0x0E; // 光圈-
   /**
    * Request codes for startActivityForResult. onActivityResult reloads a view for
    * RESULT_MangerDeviceList and only logs RESULT_SNAP; the options screen uses the literal code
    * 100 instead.
    */
   public static final int RESULT_HISTORY = 1;
   public static final int RESULT_MangerDeviceList = 2;
   public static final int RESULT_SNAP = 5;
   static final String OWSP_RAYSHARP_P2P_COMPANY_IDENTITY = "RAYSHARP_COMPANY_IDENTITY";
   static final String OWSP_SZSTREAMING_P2P_COMPANY_IDENTITY = "SZSTREAMING_COMPANY_IDENTITY";
   static final String OWSP_JIUANGD_P2P_COMPANY_IDENTITY = "JIUANGD_COMPANY_IDENTITY";
   static final String OWSP_HBGK_P2P_COMPANY_IDENTITY = "HBGK_COMPANY_IDENTITY";
   static final String OWSP_KANGTOP_P2P_COMPANY_IDENTITY = "KANGTOP_COMPANY_IDENTITY";
   static final String OWSP_JINGHUI_P2P_COMPANY_IDENTITY = "JINGHUI_COMPANY_IDENTITY";
   static final String OWSP_AEBELL_P2P_COMPANY_IDENTITY = "AEBELL_COMPANY_IDENTITY";
   static final String OWSP_NEWRAYSHARP_P2P_COMPANY_IDENTITY = "NEWRAYSHARP_COMPANY_IDENTITY";
   static final String OWSP_XIONGMAI_P2P_COMPANY_IDENTITY = "XIONGMAI_COMPANY_IDENTITY";
   static final String OWSP_HHDIGITAL_P2P_COMPANY_IDENTITY = "HHDIGITAL_COMPANY_IDENTITY";
   /**
    * True once the alarm sound has been started for an alarm frame. The alarm and pause buttons
    * clear it and stop the sound, so the next alarm frame starts the sound afresh.
    */
   private boolean hadShowAlarm = false;
   /**
    * Minute and second of the alarm frame that last started the sound, compared with each later
    * frame to decide whether to replay it.
    */
   private byte minute;
   private byte second;
   /**
    * Holds the same frame object as PlayerCore.LastAlarmFrame at the moment the handler last saw
    * an alarm; the assignment shares the object rather than copying it.
    */
   private TAlarmFrame saveLastAlarmFrame = null;
   MediaPlayer mediaPlayerAlarm = null;
   /**
    * Volatile because the UI thread writes it and ColudThread reads it in its loop; true ends the
    * repeated PTZ pulses.
    */
   private volatile boolean isStopCloudCommand = false;
   /**
    * lastTime is the press time of a PTZ button. A release within DETETE_ACTION_TIME (300 ms) is
    * treated as a tap and sends one short pulse. ColudThread waits the same 300 ms before it
    * starts repeating, so a tap does not also run the repeat loop.
    */
   private long lastTime;
   private final int DETETE_ACTION_TIME = 300;
   /**
    * Set by initAppData only when IMEILicense is true: true if the device ID equals one of the
    * SupportPhoneImei entries, otherwise false.
    */
   public static boolean IsHavPay = false;
   private static String SupportPhoneImei[] = {"000000000000001",
         "000000000000002", "000000000000003"};
   private LinearLayout StatuLinear;// 状态条布局
   private RelativeLayout rlTitle;
   private RelativeLayout rlPannel;
   private LinearLayout llChannelPanel;
   private LinearLayout llCloudPanel;
   private LinearLayout llIndicator;
   /**
    * The ViewPager shows two pages, the channel panel and the PTZ panel, with one indicator dot
    * per page in imgIndicators.
    */
   private ViewPager vpPannel;
   private List<View> pannelList;
   private PanelAdapter adapter;
   private ImageView[] imgIndicators;
   private ImageButton btnBack;
   public TextView mStatusBar;// 状态栏
   private Button mPlay;// 播放按钮
   private Button mPause;// 停止
   private Button mAlarmBt;// 报警
   private Button mPtzbtn;
   private Button SwitchBtn;
   private Button mRecord;
   /**
    * mCHChanel holds the eight channel buttons of the displayed group, and mCHPtz holds the ten
    * PTZ buttons. PTZ_List and IButtonPtz_List are parallel: the button with id IButtonPtz_List[i]
    * maps to command PTZ_List[i].
    */
   private Button[] mCHChanel;// 切换通道
   private ImageButton[] mCHPtz;// 云台控制
   private int[] PTZ_List;
   private int[] IButton_List;
   private int[] IButtonPtz_List;
   /**
    * Sends the command carried in msg.what to the selected view on the main thread; the TimerTask
    * in startPtzTimer feeds it.
    */
   private Handler ptzhandler;
   public int[] playercore = new int[4];
   private ImageButton mSettings;// 设置
   private ImageButton mAbout;// 关于
   private Button mSnap;// 快照
   private ImageButton mFull;// 全屏
   private ImageButton mGroup;// 通道组
   private ImageButton mGroup_Back;// 返回播放状态
   private LinearLayout playerone;
   private Button mPPTaudio;
   private LinearLayout mPlayLinear;// 底部布局
   private TextView mTitle;// 标题
   public AnimationDrawable[] rocketAnimation;
   /**
    * Device record per view; an empty Series means no device is assigned to that view. Close
    * writes these four records to the play history.
    */
   public DeviceInfo[] CurrentRecord;// 当前数据
   private LinearLayout PlayFourViewLinear;// 四画面布局
   /**
    * Index 0 to 3 of the selected view. It starts at 0, so view 0 is highlighted and gets audio
    * first.
    */
   int CurrentSelectPlayer; // 当前选择窗口
   /**
    * Main-thread handler that receives one message per view per poll cycle, with the state code in
    * what and the view index in arg1.
    */
   private Handler myhandler;
   private OptionInfo optionInfo;// 设置属性
   /**
    * blsrun keeps the polling thread looping. isFullScreen is true while one view fills the grid,
    * and isShowingDirection tracks the eight-direction pad shown over a full-screen view.
    */
   private volatile boolean blsrun, isFullScreen, isShowingDirection;
   int screenWidth;  // 当前屏幕宽度
   int screenHeight;
   public int curposx = 0;
   public int curposy = 0;
   public int curposindex = 0;
   public int curposindexy = 0;
   public int channel = 0;
   /**
    * eight_Direction is the overlay pad. directionBtn, direction_id and PTZ_List_NewEight share
    * one order (up, down, left, right, left-up, right-up, left-down, right-down), so button j
    * sends PTZ_List_NewEight[j].
    */
   private LinearLayout eight_Direction;// 八方向mPtz布局
   private Button directionBtn[] = new Button[8];
   private int direction_id[] = {R.id.eight_up, R.id.eight_down,
         R.id.eight_left, R.id.eight_right, R.id.eight_left_up,
         R.id.eight_right_up, R.id.eight_left_down, R.id.eight_right_down};
   /**
    * Guard in setPtz that ignores a new direction while the previous command, wait and stop
    * sequence is still running.
    */
   private boolean direction_click = false;
   /**
    * When islogin equals 100, the back key leaves out the isshow extra when it opens the login
    * screen.
    */
   private int islogin;
   /**
    * Intent flags. playlasttime loads the four records from the history XML. isAutoPlay puts a
    * device-list entry into view 0. isPlaylast loads the service playback list and saves it again
    * later. isNoSave defaults to true, and when it is true Close writes the history file.
    */
   private boolean playlasttime; // 从缓存读取上次播放记录
   private boolean isAutoPlay; // 判断是否服务启动自动连接
   private boolean isPlaylast; // 判断是服务启动自动连接
   private boolean isNoSave;
   /**
    * Diagonal codes that setPtz uses when its type is not 0: position 0 is left-up, 1 left-down, 2
    * right-up, 3 right-down.
    */
   private int[] PTZ_List_NewFour = {MD_LEFT_UP, MD_LEFT_DOWN, MD_RIGHT_UP, MD_RIGHT_DOWN};// 四方向
   private int[] PTZ_List_NewEight = {MD_UP, MD_DOWN, MD_LEFT, MD_RIGHT, MD_LEFT_UP, MD_RIGHT_UP, MD_LEFT_DOWN, MD_RIGHT_DOWN};// 八方向
   public PlayerCore[] mPlayerCore;// 设备播放类
   /**
    * Zero-based channel played by each view. The buttons display it plus one, so channel 0 shows
    * as 1.
    */
   public int[] Player_Chanel;// 选个画面对应的通道 默认0
   public String[] Player_Title;
   public ImageView[] mImageView;
   /**
    * Counts timeout reports (state 3) per view. After more than five, the handler calls Play again
    * and resets the count to 0.
    */
   public int[] ConnectFailIndex; // 当前播放连接失败次数
   private LinearLayout[] ImageLinearLayout;// 图像边框布局
   private LinearLayout[] LinearLayout_Group; // 图像边框布局
   /**
    * Marks views whose recording startRecord began; stopRecord with a boolean argument walks this
    * array.
    */
   private boolean[] isrecord;
   /**
    * tapCount and whichView detect a double tap on the same view; firClick and secClick hold the
    * tap times in milliseconds.
    */
   int tapCount = 0;
   int whichView = 0;
   /**
    * Eight buttons per group: channel n lies in group n / 8 on button n % 8. For example, channel
    * 10 is in group 1 on button 2 and displays as 11.
    */
   int ChannelNumEveryGroup = 8;// 每个通道组对应个通道按钮
   /**
    * Per view: mGroupNbr is the group on screen, GroupNum the number of groups, and ChannelNum the
    * maximum channel count, which onCreate seeds as 24 before reading each record.
    */
   int[] mGroupNbr = new int[4];
   int[] GroupNum = new int[4];
   int[] ChannelNum = new int[4];
   /**
    * Passed to each player's SetCompanyIdentity; empty unless changed.
    */
   public String CompanyID = "";
   public boolean BADviewEnable = true;// 是否启用广告标示
   long firClick = 0;// 第一次单击当前时间
   long secClick = 0;// 第二次单击时间
   /**
    * The single repeating timer from startPtzTimer; null when no timer runs.
    */
   private Timer ptzTimer = null;
   AnimationSet animationSet = new AnimationSet(true);
   AnimationSet animationSet2 = new AnimationSet(true);
   AlphaAnimation alphaAnimation = null;
   ScaleAnimation scaleAnimation = null;
   /**
    * Return value of onTouch for channel buttons. It is false after a channel switch, so the
    * button's own touch handling still receives the event.
    */
   public boolean consumeChannelTouch = false;
   /**
    * False by default, so initAppData skips the device-ID check and IsHavPay keeps its value.
    */
   public boolean IMEILicense = false;
    /**
     * Full wake lock, acquired in onResume and released in onPause, so the screen stays on while
     * the activity is in front.
     */
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * Allocates the four-slot arrays before onCreate runs. isrecord is sized from Player_Chanel,
     * which keeps both at length 4, and mCHChanel is sized from ChannelNumEveryGroup.
     */
    public AcLive4Preview() {
        mCHPtz = new ImageButton[10];// 初始化控制板按钮
        mCHChanel = new Button[ChannelNumEveryGroup];
        ConnectFailIndex = new int[4];// 播放图像连接失败次数
        mImageView = new ImageView[4];// 播放图像
        ImageLinearLayout = new LinearLayout[4];// 播放图像布局
        LinearLayout_Group = new LinearLayout[2];// 播放通道组布局
        rocketAnimation = new AnimationDrawable[4];// 火箭动画
        mPlayerCore = new PlayerCore[4];// 播放类
        Player_Chanel = new int[4];// 每个页面的默认通道
        Player_Title = new String[4];// 每个页面的默认显示标题
        CurrentRecord = new DeviceInfo[4];// 当前播放设备
        playercore = new int[4];// 播放对象
        PTZ_List = new int[]{MD_UP, MD_DOWN, MD_LEFT, MD_RIGHT,
                ACTION_ZOOMADD, ACTION_ZOOMReduce, ACTION_FOCUSADD,
                ACTION_FOCUSReduce, ACTION_Circle_Add, ACTION_Circle_Reduce};
        IButton_List = new int[]{R.id.ch1, R.id.ch2, R.id.ch3, R.id.ch4,
                R.id.ch5, R.id.ch6, R.id.ch7, R.id.ch8};
        IButtonPtz_List = new int[]{R.id.imgbtnUp, R.id.imgbtnDown,
                R.id.imgbtnLeft, R.id.imgbtnRight, R.id.imgbtnzoomIn,
                R.id.imgbtnzoomOut, R.id.imgbtnPullIn, R.id.imgbtnPullOut,
                R.id.imgbtnAperTure, R.id.imgbtnChanging};
        isrecord = new boolean[Player_Chanel.length];
        ptzhandler = null;
    }
	/**
	 * Setup order matters. Views are looked up first. The device records are then chosen, with
	 * later sources overwriting earlier ones: auto-play, then the service list, then the history.
	 * Players are initialised from the records, then the handlers are created, and only then does
	 * the polling thread start, because it posts to myhandler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		Log.e("size", "onCreate size3 is " + StreamData.DeviceList.size());
		// Portrait stays locked until a view reports playing, when the handler switches to sensor
		// orientation. It locks portrait again once no view is playing.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		this.setContentView(R.layout.live4preview);

		initAppData();

		Intent intent = getIntent();
		islogin = intent.getIntExtra("islogin", 0);
		playlasttime = intent.getBooleanExtra("playlasttime", false);
		isNoSave = intent.getBooleanExtra("isNoSave", true);
		isPlaylast = intent.getBooleanExtra("isPlaylast", false);
		btnBack = (ImageButton) findViewById(R.id.imgbtnBack);
		btnBack.setOnClickListener(new OnBackClick());
		optionInfo = Option.Read(this);
		// -2 is the idle value of StreamData.getChannel. It is reset here, so the
		// DeviceManageGetChannel call and the auto-play check at the end of onCreate see no
		// pending selection.
		channel = getIntent().getIntExtra("getChannel", -1);
		StreamData.mContext = this;
		StreamData.getChannel = -2;

		/* 八方向 */
		eight_Direction = (LinearLayout) findViewById(R.id.eight_Direction);
		// Each direction button gets its own OnDirectionTouth, which finds the button's index by
		// comparing the view with directionBtn.
		for (int i = 0; i < direction_id.length; i++) {
			directionBtn[i] = (Button) findViewById(direction_id[i]);
			directionBtn[i].setOnTouchListener(new OnDirectionTouth());
		}

		/* 界面资源获取区 */
		mPlay = (Button) findViewById(R.id.play);
		mPause = (Button) findViewById(R.id.pause);
		mSnap = (Button) findViewById(R.id.snap);
		mSettings = (ImageButton) findViewById(R.id.settings);
		mAlarmBt = (Button) findViewById(R.id.alarm);
		mPPTaudio = (Button) findViewById(R.id.btnaudioppt);
		mPPTaudio.setOnClickListener(new PPTaudioListener());
		
		// The two panels are detached from rlPannel because an Android view can have only one
		// parent; the ViewPager adapter then hosts them as pages 0 and 1.
		llCloudPanel = (LinearLayout) findViewById(R.id.llCloudPanel);
		llChannelPanel = (LinearLayout) findViewById(R.id.llChannelPanel);
		rlPannel = (RelativeLayout) findViewById(R.id.rlPanel);
		rlPannel.removeView(llChannelPanel);
		rlPannel.removeView(llCloudPanel);
		llIndicator = (LinearLayout) findViewById(R.id.llIndictator);
		pannelList = new ArrayList<View>();
		pannelList.add(llChannelPanel);
		pannelList.add(llCloudPanel);
		// One 10 by 10 pixel dot per page with a 5 pixel gap. Dot 0 starts highlighted to match
		// the first page.
		imgIndicators = new ImageView[pannelList.size()];
		for (int i = 0; i < imgIndicators.length; i++) {
			imgIndicators[i] = new ImageView(this);
			imgIndicators[i].setImageResource(R.drawable.page_indicator_1);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(10, 10);
			p.rightMargin = 5;
			imgIndicators[i].setLayoutParams(p);
			llIndicator.addView(imgIndicators[i]);
		}
		imgIndicators[0].setImageResource(R.drawable.page_indicator_0);
		vpPannel = (ViewPager) findViewById(R.id.vpPannel);
        adapter = new PanelAdapter(pannelList);
        vpPannel.setAdapter(adapter);
		vpPannel.setOnPageChangeListener(new OnPageChange());
		vpPannel.setOnTouchListener(new OnPagerTocuh());
		// These buttons are looked up inside llChannelPanel because the panel has been detached
		// from the activity's view tree, where the activity's findViewById no longer reaches them.
		mPtzbtn = (Button) llChannelPanel.findViewById(R.id.ptzbtn);
		mRecord = (Button) findViewById(R.id.live_record);
		SwitchBtn = (Button) llChannelPanel.findViewById(R.id.changeChannelbtn);
		mRecord.setOnClickListener(new RecordListener());
		mAbout = (ImageButton) findViewById(R.id.about);
		mTitle = (TextView) findViewById(R.id.tvwAddressShow);
		mPlayLinear = (LinearLayout) findViewById(R.id.bottom);
		playerone = (LinearLayout) findViewById(R.id.playerone);
		PlayFourViewLinear = (LinearLayout) findViewById(R.id.Linear_Fourview);
		StatuLinear = (LinearLayout) findViewById(R.id.Statulinear);
		rlTitle = (RelativeLayout) findViewById(R.id.TitleLinear);
		mImageView[0] = (ImageView) findViewById(R.id.imageview0);
		mImageView[1] = (ImageView) findViewById(R.id.imageview1);
		mImageView[2] = (ImageView) findViewById(R.id.imageview2);
		mImageView[3] = (ImageView) findViewById(R.id.imageview3);
		ImageLinearLayout[0] = (LinearLayout) findViewById(R.id.LinearLayout_Image0);
		ImageLinearLayout[1] = (LinearLayout) findViewById(R.id.LinearLayout_Image1);
		ImageLinearLayout[2] = (LinearLayout) findViewById(R.id.LinearLayout_Image2);
		ImageLinearLayout[3] = (LinearLayout) findViewById(R.id.LinearLayout_Image3);
		LinearLayout_Group[0] = (LinearLayout) findViewById(R.id.LinearLayout_Group0);
		LinearLayout_Group[1] = (LinearLayout) findViewById(R.id.LinearLayout_Group1);
		/* 通道组赋背景 */
		ImageLinearLayout[0].setBackgroundResource(R.drawable.fourview_1);
		// View 0 above gets the selected border fourview_1, matching the initial
		// CurrentSelectPlayer of 0; the other three get the plain border.
		ImageLinearLayout[1].setBackgroundResource(R.drawable.fourview_0);
		ImageLinearLayout[2].setBackgroundResource(R.drawable.fourview_0);
		ImageLinearLayout[3].setBackgroundResource(R.drawable.fourview_0);

		mStatusBar = (TextView) findViewById(R.id.statusbar);
		mStatusBar.setText("v" + StreamData.versionName);

		// The ad stays hidden until onAdLoaded shows it, and onAdClosed hides it again. The
		// request is posted to run 500 ms later on the main thread.
		adView = (AdView) findViewById(R.id.ad);
		adView.setVisibility(View.GONE);

		new Handler().postDelayed(new Runnable() {
			@Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						Log.d("AdView", "onAdClosed");
						adView.setVisibility(View.GONE);
						super.onAdClosed();
					}
					@Override
					public void onAdLoaded() {
						Log.d("AdView", "onAdLoaded");
						adView.setVisibility(View.VISIBLE);
						super.onAdLoaded();
					}

					@Override
					public void onAdOpened() {
						Log.d("AdView", "onAdOpened");
						super.onAdOpened();
					}
				});
				adView.loadAd(adRequest);
			}
		}, 500);

		/* 获取屏幕宽高 */
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		/* 初始化播放画面 */
		for (int i = 0; i < 4; i++) {
			// Each view takes this activity as its touch listener. The FIT_XY set first is
			// replaced by FIT_CENTER when the option asks for aspect-preserving display.
			mImageView[i].setVisibility(View.VISIBLE);
			mImageView[i].setScaleType(ScaleType.FIT_XY); // 设置显示比例类型
			mImageView[i].setClickable(true);
			mImageView[i].setOnTouchListener(this);
			if (optionInfo.IsScaleFitCenter) {
				// 等比例保持中央显示
				mImageView[i].setScaleType(ScaleType.FIT_CENTER);
			} else {
				mImageView[i].setScaleType(ScaleType.FIT_XY);
			}
			/* 初始化连接失败次数 */
			ConnectFailIndex[i] = 0;
		}

		/* 初始化云台按钮 */
		OnCloudClick onCloudClick = new OnCloudClick();
		// The ten PTZ buttons are found in the detached PTZ panel and all share one OnCloudClick,
		// which maps each id to its command.
		for (int i = 0; i < 10; i++) {
			mCHPtz[i] = (ImageButton) llCloudPanel.findViewById(IButtonPtz_List[i]);
			mCHPtz[i].setOnTouchListener(onCloudClick);
		}

		/* 初始化通道组 */
		for (int i = 0; i < ChannelNumEveryGroup; i++) {
			// Buttons start as 1 to 8 and are relabelled below once the selected view's group is
			// known.
			mCHChanel[i] = (Button) llChannelPanel.findViewById(IButton_List[i]);
			mCHChanel[i].setText(String.valueOf(i + 1));
			mCHChanel[i].setOnTouchListener(this);
		}

		/* 读取当前设备并赋值 */
		try {
			// If the device XML file is missing, it is created empty. Otherwise, when the device
			// list has entries and getChannel is -1, the first device's connection fields are
			// copied into the shared StreamData fields.
			File xmlFile = new File(StreamData.DeviceXmlname);
			if (!xmlFile.exists()) {
				xmlFile.createNewFile();
			} else {
				FileInputStream inputStream = new FileInputStream(xmlFile);
				if (StreamData.DeviceList.size() > 0
						&& StreamData.getChannel == -1) {
					StreamData.ADDRESS = StreamData.DeviceList.get(0).getSe();
					StreamData.PORT = StreamData.DeviceList.get(0).getPt();
					StreamData.USERID = StreamData.DeviceList.get(0).getUn();
					StreamData.PASSWORD = StreamData.DeviceList.get(0).getPw();
					StreamData.SHOWNAME = StreamData.DeviceList.get(0).getSn();
					StreamData.MaxChannel = StreamData.DeviceList.get(0).getMC();
					System.out
						.println("Stream.Address是否重新赋值：通道数" + StreamData.getChannel);
				}
				inputStream.close();
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		// FULL_WAKE_LOCK keeps the screen on at full brightness. The lock is only created here and
		// is taken in onResume.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
			PowerManager.FULL_WAKE_LOCK, "My Lock");

		// Each view gets its own PlayerCore and an empty DeviceInfo. The group defaults set here
		// (group 0, one group, 24 channels) are overwritten in the loop that reads the records.
		try {
			// 启动线程获得播放器状态
			blsrun = true;
			// 初始化各个画面参数
			for (int i = 0; i < 4; i++) {
				mGroupNbr[i] = 0;
				GroupNum[i] = 1;
				ChannelNum[i] = 24;
				mPlayerCore[i] = new PlayerCore(this, StreamData.StreamParserType);
				mPlayerCore[i].SetPlayModel(optionInfo.play_style);
				mPlayerCore[i].SetPPtMode(true);
				CurrentRecord[i] = new DeviceInfo();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// With auto-play, view 0 takes the DeviceList entry at the intent's index (default 0). The
		// list must be non-empty and the index must lie within it.
		isAutoPlay = getIntent().getBooleanExtra("isAutoPlay", false);
		int index = getIntent().getIntExtra("index", 0);
		if (isAutoPlay && StreamData.DeviceList.size() > 0) {
			CurrentRecord[0] = StreamData.DeviceList.get(index);
		}
		if (isPlaylast) {
			StreamData.ServicePlay = ReadRecord.readRecord(StreamData.ServicePlaybackXml);
			ArrayList<DeviceInfo> temp = new ArrayList<DeviceInfo>();

			for (int i = 0; i < StreamData.ServicePlay.size(); i++) {
				DeviceInfo info = StreamData.ServicePlay.get(i);
				for (int j = 0; j < StreamData.DeviceList.size(); j++) {
					DeviceInfo playInfo = StreamData.DeviceList.get(j);
					// A saved entry matches a list device when its series contains the device's
					// series. Every match is appended; the first four fill the four views.
					if (info.getSe().contains(playInfo.getSe())) {
						temp.add(playInfo);
					}
				}
			}

			// The first four matches fill views 0 to 3 in order. With fewer matches, the later
			// views keep the records set above.
			for (int k = 0; k < temp.size() && k < CurrentRecord.length; k++) {
				CurrentRecord[k] = temp.get(k);
			}
		}

		// The history replaces all four records only when it holds exactly four entries; any other
		// size leaves the records unchanged.
		if (playlasttime) {
			StreamData.PlayHistory = ReadRecord
					.readRecord(StreamData.HistoryXmlname);
			if (StreamData.PlayHistory.size() == CurrentRecord.length) {
				for (int m = 0; m < 4; m++) {
					CurrentRecord[m] = StreamData.PlayHistory.get(m);
				}
			}
		}

		// Port becomes 0 when the string is null, empty or "-1". Otherwise it must parse as an
		// int, as must CurrentC and MaxChannel below, because a NumberFormatException here is not
		// caught.
		for (int i = 0; i < 4; i++) {

			if (CurrentRecord[i].Port != null) {
				if (CurrentRecord[i].Port.length() > 0) {
					int port = Integer.parseInt(CurrentRecord[i].Port);
					port = (port == -1) ? 0 : port;
					mPlayerCore[i].InitParam(CurrentRecord[i].Series, port,
						CurrentRecord[i].UserName, CurrentRecord[i].Password,
						StreamData.MediaStreamType);
				} else {
					mPlayerCore[i].InitParam(CurrentRecord[i].Series, 0,
						CurrentRecord[i].UserName, CurrentRecord[i].Password,
						StreamData.MediaStreamType);
				}
			} else {
				mPlayerCore[i].InitParam(CurrentRecord[i].Series, 0,
					CurrentRecord[i].UserName, CurrentRecord[i].Password,
					StreamData.MediaStreamType);
			}

			// NAT devices use the HZXMNAT parser type and all others use HZXM.
			if (CurrentRecord[i].isNAT) {
				mPlayerCore[i].SetStreamParserType(StreamData.HZXMNAT);
			} else {
				mPlayerCore[i].SetStreamParserType(StreamData.HZXM);
			}
			Log.e("CurrentRecord[i].Series 0000", CurrentRecord[i].Series
					+ " i is:" + i);
			mPlayerCore[i].SetCompanyIdentity(CompanyID);
			mPlayerCore[i].SetPPtMode(true);
			mPlayerCore[i].SetPlayModel(optionInfo.play_style);
			Player_Chanel[i] = Integer
					.parseInt(CurrentRecord[i].CurrentC);
			ChannelNum[i] = Integer
					.parseInt(CurrentRecord[i].MaxChannel);// 最大通道数
			// Rounds up to whole groups of eight, as the other places do. For example, 10 channels
			// gives 2 groups.
			GroupNum[i] = (ChannelNum[i] + 7) / 8;// 通道组数
			Log.d("11111111", "CurrentRecord[i].MaxChannel is"
					+ CurrentRecord[i].MaxChannel);
			Player_Title[i] = CurrentRecord[i].ShowName;
			System.out.println("标题：" + CurrentRecord[i].ShowName);
			System.out.println("地址：" + CurrentRecord[i].Port);
			System.out.println("原通道：" + CurrentRecord[i].CurrentC);
			System.out.println("通道：" + Player_Chanel[i]);
			System.out.println("用户：" + CurrentRecord[i].UserName);
			System.out.println("最大通道： " + CurrentRecord[i].MaxChannel);
		}

		if (mTitle != null) {
			mTitle.setText(Player_Title[0]);
		}

		// Shows the group that holds the selected view's channel. For example, channel 10 gives
		// group 1: the buttons read 9 to 16, and button 2 (10 % 8) gets the green selected style
		// while the others stay white.
		mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer]
				/ ChannelNumEveryGroup;// 对应通道的通道组号
		for (int i = 0; i < ChannelNumEveryGroup; i++) {
			mCHChanel[i].setText(String.valueOf(mGroupNbr[CurrentSelectPlayer]
					* ChannelNumEveryGroup + i + 1));// 对应通道号
			mCHChanel[i].setBackgroundResource(R.drawable.ch_new2);
			if (mGroupNbr[CurrentSelectPlayer] == Player_Chanel[CurrentSelectPlayer]
					/ ChannelNumEveryGroup) {
				if (i == Player_Chanel[CurrentSelectPlayer]
						% ChannelNumEveryGroup) {
					mCHChanel[i].setBackgroundResource(R.drawable.ch_new1);
					mCHChanel[i].setTextColor(getResources().getColor(
						R.color.green));
					mTitle.setText(Player_Title[CurrentSelectPlayer]);
				} else {
					mCHChanel[i].setTextColor(getResources().getColor(
						R.color.white));
				}
			} else {
				mCHChanel[i].setTextColor(getResources()
					.getColor(R.color.white));
			}
		}

		// With audio on, only view 0 (the initial selection) plays sound and the other three are
		// muted. With audio off, all four are muted.
		if (optionInfo.IsAudio) {// 总选择
			for (int i = 0; i < 4; i++) {
				if (mPlayerCore[i] != null) {
					if (i == 0) {
						if (optionInfo.IsAudio) {
							mPlayerCore[i].OpenAudio();
						} else {
							mPlayerCore[i].CloseAudio();
						}
					} else {
						mPlayerCore[i].CloseAudio();

					}
				}
			}
		} else {// 静音处理
			for (int i = 0; i < 4; i++) {
				mPlayerCore[i].CloseAudio();
			}
		}

		// Opening the device list pauses state polling; the result comes back through
		// onActivityResult with RESULT_MangerDeviceList.
		mSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent DeviceListview = new Intent(AcLive4Preview.this,
					AcDeviceList.class);
				IsinPlayerView = false;
				startActivityForResult(DeviceListview,
					RESULT_MangerDeviceList);
			}
		});

		// Silences a playing alarm, then reports the pending alarm frame if there is one. Setting
		// LastAlarmFrame.Address to null marks the frame as read, so the state-1 branch of
		// myhandler shows the normal alarm icon again.
		mAlarmBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AcLive4Preview.this.hadShowAlarm) {
					AcLive4Preview.this.hadShowAlarm = false;
					if ((AcLive4Preview.this.mediaPlayerAlarm != null)
							&& (AcLive4Preview.this.mediaPlayerAlarm
									.isPlaying() == true)) {
						AcLive4Preview.this.mediaPlayerAlarm.stop();
					}
				}

				if (PlayerCore.LastAlarmFrame.Address != null) {
					String alarmAddress = PlayerCore.LastAlarmFrame.Address;
					PlayerCore.LastAlarmFrame.Address = null;
					String sHaveReciveAlarm = getResources().getString(
						R.string.haverecivealarm);
					String sDetail = getResources().getString(
						R.string.descriptions);
					String sPort = getResources().getString(R.string.port);
					String sChannel = getResources().getString(
						R.string.channel);
					String sAlarmType = getResources().getString(
						R.string.alarmtype);
					String MyAlarmType;
					// Alarm type codes map to message strings; any other code is shown as its
					// number.
					if (PlayerCore.LastAlarmFrame.nAlarmType == 2) {
						MyAlarmType = getResources().getString(
							R.string.alarm_motion_detect);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 3) {
						MyAlarmType = getResources().getString(
							R.string.alarm_video_loss);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 4) {
						MyAlarmType = getResources().getString(
							R.string.alarm_hdd_space);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 5) {
						MyAlarmType = getResources().getString(
							R.string.alarm_hideAlarm);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 20) {
						MyAlarmType = getResources().getString(
							R.string.alarm_ioalarm);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 7) {
						MyAlarmType = getResources().getString(
							R.string.alarm_hdd_loss);
					} else {
						MyAlarmType = (int) PlayerCore.LastAlarmFrame.nAlarmType
								+ "";
					}
					// Finds the view whose player address and port match the alarm. If none match,
					// view 0's title is used.
					int currentIndex = 0;

					for (int i = 0; i < 4; i++) {
						if (mPlayerCore[i].myAdrress
								.equals(alarmAddress)) {
							if (mPlayerCore[i].myPort == PlayerCore.LastAlarmFrame.Port) {
								currentIndex = i;
								break;
							}
						}
					}
					String AlarmMessage;
					// Channels are zero-based, so one is added and single digits are zero-padded.
					// For example, channel 4 shows as CH05 and channel 11 as CH12.
					if (PlayerCore.LastAlarmFrame.Channel + 1 > 9) {
						AlarmMessage = sDetail + Player_Title[currentIndex]
								+ "\n" + sChannel + ":CH"
								+ (PlayerCore.LastAlarmFrame.Channel + 1) + "\n"
								+ sAlarmType + ":" + MyAlarmType;
					} else {
						AlarmMessage = sDetail + Player_Title[currentIndex]
								+ "\n" + sChannel + ":CH0"
								+ (PlayerCore.LastAlarmFrame.Channel + 1) + "\n"
								+ sAlarmType + ":" + MyAlarmType;
					}
					openOptionsDialog(sHaveReciveAlarm, AlarmMessage);

					mAlarmBt.setBackgroundResource(R.drawable.alarm_normal);
				} else {
					Toast.makeText(AcLive4Preview.this, R.string.no_alarm,
						Toast.LENGTH_SHORT).show();
				}
			}
		});

		// With no device on the selected view, it opens the device list. Otherwise it chooses
		// stream type 0 for the main encoding and 1 for the other, then plays the view's channel
		// into its image view.
		mPlay.setOnClickListener(new OnClickListener() {// 播放
					@Override
					public void onClick(View arg0) {
						if (CurrentRecord[CurrentSelectPlayer].Series.length() < 1) {
							// 当前没有选择设备，跳出选择页面重新选择
							Intent DeviceListview = new Intent(
								AcLive4Preview.this, AcDeviceList.class);
							IsinPlayerView = false;
							startActivityForResult(DeviceListview,
								RESULT_MangerDeviceList);
						} else {
							mPlayerCore[CurrentSelectPlayer].MediaStreamType = !optionInfo.isMainEcode ? 1 : 0;
							mPlayerCore[CurrentSelectPlayer].Play(
								Player_Chanel[CurrentSelectPlayer],
								mImageView[CurrentSelectPlayer]);
							System.out
									.println("播放点信息--->序列号："
											+ CurrentRecord[CurrentSelectPlayer].Series
											+ ",用户名："
											+ CurrentRecord[CurrentSelectPlayer].UserName
											+ ",通道："
											+ Player_Chanel[CurrentSelectPlayer]);
						}
					}
				});

		mPause.setOnClickListener(new OnClickListener() {// 暂停
					@Override
					public void onClick(View arg0) {
						// Stopping also silences a sounding alarm, in the same way as the alarm
						// button.
						if (AcLive4Preview.this.hadShowAlarm) {
							AcLive4Preview.this.hadShowAlarm = false;
							if ((AcLive4Preview.this.mediaPlayerAlarm != null)
									&& (AcLive4Preview.this.mediaPlayerAlarm
											.isPlaying() == true)) {
								AcLive4Preview.this.mediaPlayerAlarm.stop();
							}
						}

						// State 2 means already stopped. A running recording of this view is closed
						// before the player stops.
						if (mPlayerCore[CurrentSelectPlayer].GetPlayerState() != 2) {
							if (mPlayerCore[CurrentSelectPlayer]
									.GetIsSnapVideo()) {
								stopRecord();
							}
							mPlayerCore[CurrentSelectPlayer].Stop();

						}
					}
				});

		// A snapshot needs the view to be playing (state 1) and external storage to be mounted;
		// SetSnapPicture(true) hands the capture to the player.
		mSnap.setOnClickListener(new OnClickListener() {// 快照

					@Override
					public void onClick(View arg0) {

						if (GetPlayerState(CurrentSelectPlayer) == 1) {// 在播放
							if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
								mPlayerCore[CurrentSelectPlayer]
										.SetSnapPicture(true);
								Toast.makeText(AcLive4Preview.this,
									R.string.savetips, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(AcLive4Preview.this,
									R.string.NoSdcard, Toast.LENGTH_SHORT)
										.show();
							}

						} else
						// 不在播放
						{
							Toast.makeText(AcLive4Preview.this,
								R.string.nopictips, Toast.LENGTH_SHORT).show();
						}
					}
				});

		
		// Opens the options screen with request code 100; onActivityResult reapplies the audio
		// setting for that code.
		mPtzbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcLive4Preview.this, AcOption.class);
				startActivityForResult(intent, 100);
			}
		});
		
		// Moves the channel buttons to the selected view's next group.
		SwitchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				change();
			}
		});

		mAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent about = new Intent(AcLive4Preview.this,
						com.obviVan.About.class);
					startActivity(about);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Created on the main thread, so SetPtzEx for timer-driven commands runs there; msg.what
		// carries the command code.
		ptzhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				mPlayerCore[CurrentSelectPlayer].SetPtzEx(msg.what, 5);
				super.handleMessage(msg);
			}
		};

		// Runs on the main thread that created it, so it may change views. Each message is one
		// poll result for view msg.arg1.
		myhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				// playerState is the state code that GetPlayerStateThread read from mPlayerCore[msg.arg1].
				// Every branch below keys on it, and arg1 says which of the four views it belongs
				// to.
				int playerState = msg.what;

				// Talk state is handled for the selected view only. The button shows on while
				// GetIsPPT is true. Talk state 1 outside PPT mode is stopped. Talk states 3 and -1
				// stop talk, and -1 also shows the busy dialog.
				if (msg.arg1 == CurrentSelectPlayer) {
					// 判断是否处于PPT模式
					if (mPlayerCore[CurrentSelectPlayer].GetIsPPT()) {
						mPPTaudio.setBackgroundResource(R.drawable.audioppton);
					} else {
						// 不在对讲模式时停止对讲
						if (mPlayerCore[CurrentSelectPlayer]
								.GetPlayerPPTState() == 1) {
							mPlayerCore[CurrentSelectPlayer].StopPPTAudio();
						}
						mPPTaudio.setBackgroundResource(R.drawable.audioppt);
					}

					if (mPlayerCore[CurrentSelectPlayer].GetPlayerPPTState() == 3
							|| mPlayerCore[CurrentSelectPlayer]
									.GetPlayerPPTState() == -1) {

						if (mPlayerCore[CurrentSelectPlayer]
								.GetPlayerPPTState() == -1) {
							openOptionsDialog(getResources().getString(
								R.string.SystemBusy));
						}

						mPlayerCore[CurrentSelectPlayer].StopPPTAudio();
						mPPTaudio.setBackgroundResource(R.drawable.audioppt);
					}
				}
				// States -1 to -6, -12, -13, -16 and -18 show a dialog, and all of them except -3
				// stop the player. States -9, -10 and -11 call Play again. States 4 and 5 only
				// update the status bar.
				if (playerState == 0) {// 停止
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText("v" + StreamData.versionName);
						mPlay.setVisibility(View.VISIBLE);// 播放按钮
						mPause.setVisibility(View.GONE);// 暂停按钮
					}
				} else if (playerState == 3) {// 连接超时

					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.connectserverfail);
						mPlay.setVisibility(View.VISIBLE);
						mPause.setVisibility(View.GONE);
					}
					// The count grows on every poll that reports state 3, roughly every 500 ms.
					// The sixth report therefore triggers a new Play, and the count restarts at 0.
					ConnectFailIndex[msg.arg1]++;// 连接次数
					if (ConnectFailIndex[msg.arg1] > 5)// 连接失败次数大于5
					{
						mPlayerCore[msg.arg1].MediaStreamType = optionInfo.isMainEcode ? 0 : 1;
						mPlayerCore[msg.arg1].Play(Player_Chanel[msg.arg1],
							mImageView[msg.arg1]);
						ConnectFailIndex[msg.arg1] = 0;
					}
				} else if (playerState == -9) {// 网络错误
					// The network error, exception and no-response branches call Play again on
					// every poll that reports them. Of the three, only this network error branch
					// sets the stream type first.
					if (msg.arg1 == CurrentSelectPlayer)
						mStatusBar.setText(R.string.networkerro);
					mPlayerCore[msg.arg1].MediaStreamType = optionInfo.isMainEcode ? 0 : 1;
					mPlayerCore[msg.arg1].Play(Player_Chanel[msg.arg1],
						mImageView[msg.arg1]);

				} else if (playerState == -11) {// 异常错误
					Log.e("Reconect", "SDKError.Exception_ERRO");
					mPlayerCore[msg.arg1].Play(Player_Chanel[msg.arg1],
						mImageView[msg.arg1]);

				} else if (playerState == -10) {// 无响应
					if (msg.arg1 == CurrentSelectPlayer)
						mStatusBar.setText(R.string.noresponse);
					mPlayerCore[msg.arg1].Play(Player_Chanel[msg.arg1],
						mImageView[msg.arg1]);
				} else if (playerState == 1) {// 播放
					// Playing: the selected view's controls show pause, and the record icon
					// follows the player's recording flag. After that, the alarm icon and sound
					// follow LastAlarmFrame.
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.play);
						mPlay.setVisibility(View.GONE);
						mPause.setVisibility(View.VISIBLE);
						if (mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo())
						// 图标切换
						{
							mRecord.setBackgroundResource(R.drawable.live_record_selected);
						} else {
							mRecord.setBackgroundResource(R.drawable.live_record_normal);
						}
					}
					// 根据是否有报警按钮切换图标
					if (PlayerCore.LastAlarmFrame.Address != null) {
						mAlarmBt.setBackgroundResource(R.drawable.alarm_hight);
					} else {
						mAlarmBt.setBackgroundResource(R.drawable.alarm_normal);
					}
					// 如果有报警
					if (PlayerCore.LastAlarmFrame.Address != null) {
						mAlarmBt.setBackgroundResource(R.drawable.alarm_hight);
						AcLive4Preview.this.saveLastAlarmFrame = PlayerCore.LastAlarmFrame;
						System.out.println("mytest");
						if (optionInfo.IsAlarm) {
							try {

								// The alarm player is created once and reused. MediaPlayer.create
								// returns a prepared player, and a stopped MediaPlayer must be
								// prepared again before start, hence stop, prepare and start to
								// replay from the beginning.
								if (AcLive4Preview.this.mediaPlayerAlarm == null) {
									AcLive4Preview.this.mediaPlayerAlarm = MediaPlayer
											.create(AcLive4Preview.this,
													R.raw.alarm);
								}
								// The first alarm always sounds. After that, the sound replays
								// if the minute differs from the stored one, or if the minute is
								// the same and the second is more than 10 higher. For example,
								// 5:10 then 5:25 or 6:10 replays, while 5:10 then 5:15 stays
								// silent.
								if (!AcLive4Preview.this.hadShowAlarm) {
									AcLive4Preview.this.minute = PlayerCore.LastAlarmFrame.minute;
									AcLive4Preview.this.second = PlayerCore.LastAlarmFrame.second;
									System.out.println("start alarm!"
											+ AcLive4Preview.this.minute + "--"
											+ AcLive4Preview.this.second);
									AcLive4Preview.this.hadShowAlarm = true;
									// AlarmType 2 loops the sound until the alarm or pause button
									// stops it or the activity is destroyed; other values play it
									// once.
									if (optionInfo.AlarmType == 2) {
										AcLive4Preview.this.mediaPlayerAlarm
												.setLooping(true);
									} else {
										AcLive4Preview.this.mediaPlayerAlarm
												.setLooping(false);
									}
									AcLive4Preview.this.mediaPlayerAlarm.stop();
									AcLive4Preview.this.mediaPlayerAlarm
											.prepare();
									AcLive4Preview.this.mediaPlayerAlarm
											.start();
								} else {
									byte tminute = PlayerCore.LastAlarmFrame.minute;
									byte tsecond = PlayerCore.LastAlarmFrame.second;
									System.out.println("different" + tminute
											+ "--" + tsecond);
									if (tminute != AcLive4Preview.this.minute) {
										AcLive4Preview.this.minute = tminute;
										AcLive4Preview.this.second = tsecond;
										if (optionInfo.AlarmType == 2) {
											AcLive4Preview.this.mediaPlayerAlarm
													.setLooping(true);
										} else {
											AcLive4Preview.this.mediaPlayerAlarm
													.setLooping(false);
										}
										AcLive4Preview.this.mediaPlayerAlarm
												.stop();
										AcLive4Preview.this.mediaPlayerAlarm
												.prepare();
										AcLive4Preview.this.mediaPlayerAlarm
												.start();
										AcLive4Preview.this.hadShowAlarm = true;
									} else {
										if ((tminute == AcLive4Preview.this.minute)
												&& (tsecond
														- AcLive4Preview.this.second > 10)) {
											AcLive4Preview.this.minute = tminute;
											AcLive4Preview.this.second = tsecond;
											if (optionInfo.AlarmType == 2) {
												AcLive4Preview.this.mediaPlayerAlarm
														.setLooping(true);
											} else {
												AcLive4Preview.this.mediaPlayerAlarm
														.setLooping(false);
											}
											AcLive4Preview.this.mediaPlayerAlarm
													.stop();
											AcLive4Preview.this.mediaPlayerAlarm
													.prepare();
											AcLive4Preview.this.mediaPlayerAlarm
													.start();
											AcLive4Preview.this.hadShowAlarm = true;
										}
									}

									System.out.println("mytest end!");
								}
							} catch (Exception e) {
								System.out.println("播放报警出错");
								e.printStackTrace();
							}
						}
					} else {
						mAlarmBt.setBackgroundResource(R.drawable.alarm_normal);
					}
					// Any playing view unlocks rotation; the state-2 branch locks portrait again
					// when no view is playing.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else if (playerState == -1) {// 密码错误
					openOptionsDialog(getResources().getString(
						R.string.passworderro));
					mPlayerCore[msg.arg1].Stop();
				} else if (playerState == -2) {// 用户名错误
					openOptionsDialog(getResources()
							.getString(R.string.usererro));
					mPlayerCore[msg.arg1].Stop();
				} else if (playerState == -3) {// 登陆错误
					openOptionsDialog(getResources().getString(
						R.string.loginfail));

				} else if (playerState == -5) {// 锁定
					openOptionsDialog(getResources().getString(
						R.string.LockedUser));
					mPlayerCore[msg.arg1].Stop();
				} else if (playerState == -6) {// 系统连接忙
					openOptionsDialog(getResources().getString(
						R.string.SystemBusy));
					mPlayerCore[msg.arg1].Stop();
				} else if (playerState == -4) {// 多用户登陆
					openOptionsDialog(getResources().getString(
						R.string.ReloginUser));
					mPlayerCore[msg.arg1].Stop();
				} else if (playerState == -16) {// 无操作权限
					openOptionsDialog(getResources().getString(
						R.string.havenorighterro));
					mPlayerCore[msg.arg1].Stop();
				} else if (playerState == 4) {// 正在连接
					if (msg.arg1 == CurrentSelectPlayer)
						mStatusBar.setText(R.string.connectserver);

				} else if (playerState == 5) {// 连接服务器成功
					if (msg.arg1 == CurrentSelectPlayer)
						mStatusBar.setText(R.string.connectserversucess);
				} else if (playerState == -12) {// 无效设备
					openOptionsDialog(getResources().getString(
						R.string.invaliddevice));
					mPlayerCore[msg.arg1].Stop();
				} else if (playerState == -13) {// 最大通道错误
					// Maximum-channel error. When the player reports a positive count that differs
					// from the stored one, the group count is recomputed with rounding up (12
					// channels: 12 / 8 = 1, remainder 4, so 2 groups). The view then falls back to
					// channel 0, and the buttons show 1 to 8 with button 0 selected. Every
					// DeviceList entry with the same series and port gets the new count.
					openOptionsDialog(getResources().getString(
						R.string.Maxchannel));
					// 更新播放状态 主要是最大通道数
					if (mPlayerCore[msg.arg1].GetMaxChannel() > 0) {
						if (ChannelNum[msg.arg1] != mPlayerCore[msg.arg1]
								.GetMaxChannel()) {
							ChannelNum[msg.arg1] = mPlayerCore[msg.arg1]
									.GetMaxChannel();
							GroupNum[msg.arg1] = ChannelNum[msg.arg1]
									/ ChannelNumEveryGroup;
							if (ChannelNum[msg.arg1] % ChannelNumEveryGroup != 0) {
								GroupNum[msg.arg1]++;
							}
							Player_Chanel[msg.arg1] = 0;
							mGroupNbr[msg.arg1] = Player_Chanel[msg.arg1]
									/ ChannelNumEveryGroup;// 对应通道的通道组号
							for (int i = 0; i < ChannelNumEveryGroup; i++) {
								mCHChanel[i]
										.setText(String.valueOf(mGroupNbr[msg.arg1]
												* ChannelNumEveryGroup + i + 1));// 对应通道号
								mCHChanel[i].setBackgroundResource(R.drawable.ch_new2);
								mCHChanel[i]
										.setTextColor(getResources()
												.getColor(R.color.white));
								if (mGroupNbr[msg.arg1] == Player_Chanel[msg.arg1]
										/ ChannelNumEveryGroup) {
									if (i == Player_Chanel[msg.arg1]
											% ChannelNumEveryGroup) {
										mCHChanel[i].setBackgroundResource(R.drawable.ch_new1);
										mCHChanel[i]
												.setTextColor(getResources()
														.getColor(R.color.green));
									}
								}
							}

							// 保存
							StreamData.MaxChannel = String
									.valueOf(ChannelNum[msg.arg1]);
							// 更新设备列表中的最大通道数
							for (int i = 0; i < StreamData.DeviceList.size(); i++) {
								DeviceInfo tmprecord = StreamData.DeviceList
										.get(i);
								if (tmprecord != null) {
									if (tmprecord.Series
											.equals(CurrentRecord[msg.arg1].Series)) {
										if (tmprecord.Port
												.equals(CurrentRecord[msg.arg1].Port)) {
											tmprecord.MaxChannel = String
													.valueOf(ChannelNum[msg.arg1]);
										}
									}
								}
							}

							CurrentRecord[msg.arg1].CurrentC = String
									.valueOf(Player_Chanel[msg.arg1]);

						}
					}
					mPlayerCore[msg.arg1].Stop();
				} else if (playerState == 2) {// 已停止
					// Stopped: portrait is locked again only when the check below finds no view in
					// state 1.
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.stop);
						mPlay.setVisibility(View.VISIBLE);
						mPause.setVisibility(View.GONE);
					}

					boolean HavealivePlayer = false;

					for (int i = 0; i < 4; i++) {
						if (GetPlayerState(i) == 1) {
							HavealivePlayer = true;
							break;
						}
					}
					// 如果所有试图都停止，竖屏显示
					if (!HavealivePlayer) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else if (playerState == -18) {// 设备已经打开
					openOptionsDialog(getResources().getString(
						R.string.OpenedAlread));
					mPlayerCore[msg.arg1].Stop();
				}
				super.handleMessage(msg);
			}
		};

		// The thread runs GetPlayerStateThread until blsrun turns false. Priority 4 is one below
		// Thread.NORM_PRIORITY. It starts only now because its first messages go to myhandler,
		// which is created above.
		Thread ThreadGetStatu = new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				GetPlayerStateThread();// 状态通知线程
			}
		});
		ThreadGetStatu.setPriority(4);
		ThreadGetStatu.start();

		// Acts only when StreamData.getChannel holds a value other than -2; in that case it
		// applies the device held in StreamData to the selected view.
		DeviceManageGetChannel(StreamData.getChannel);

		// With the auto option set and no pending selection, every view that has a device starts
		// playing with the configured stream type.
		if (StreamData.getChannel == -2 && optionInfo.IsAuto) {
			for (int i = 0; i < 4; i++) {

				if (CurrentRecord[i].Series.length() > 0) {
					mPlayerCore[i].MediaStreamType = optionInfo.isMainEcode ? 0 : 1;
					mPlayerCore[i].Play(Player_Chanel[i], mImageView[i]);
				}
			}

		}
	}

	/**
	 * Any value other than -2 plays the device in StreamData on the selected view through
	 * getChannel. The shared value is then reset to -2, overwriting the -1 that getChannel writes
	 * on success.
	 */
	public void DeviceManageGetChannel(int getChannel) {
		if (getChannel != -2) {
			getChannel(StreamData.getChannel);
			StreamData.getChannel = -2;
		}
	}

	/**
	 * 设备选择和设置界面返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Settings are re-read on every return, whatever the request, so the play model and scale
		// type follow changes made in any launched screen.
		optionInfo = Option.Read(this);
		for (int i = 0; i < 4; i++) {
			mPlayerCore[i].SetPlayModel(optionInfo.play_style);
			if (optionInfo.IsScaleFitCenter) {
				// 等比例保持中央显示
				mImageView[i].setScaleType(ScaleType.FIT_CENTER);
			} else {
				mImageView[i].setScaleType(ScaleType.FIT_XY);
			}
		}

		// Code 100 is the options screen: audio goes to the selected view only, or all four views
		// are muted.
		if (requestCode == 100) {
			optionInfo = Option.Read(this);
			if (optionInfo.IsAudio) {
				for (int i = 0; i < 4; i++) {
					if (mPlayerCore[i] != null) {
						if (i == CurrentSelectPlayer) {
							if (optionInfo.IsAudio) {
								mPlayerCore[i].OpenAudio();
							} else {
								mPlayerCore[i].CloseAudio();
							}
						} else {
							mPlayerCore[i].CloseAudio();
						}
					}
				}

			} else {
				for (int i = 0; i < 4; i++) {
					if (mPlayerCore[i] != null) {
						mPlayerCore[i].CloseAudio();
					}
				}
			}

		}
		IsinPlayerView = true;
		// Reloads after a successful device-list result, or whenever getChannel is -1, which
		// getChannel writes after applying a device.
		if ((RESULT_MangerDeviceList == requestCode || StreamData.getChannel == -1)
				&& resultCode == RESULT_OK) {

			try {
				System.out.println(StreamData.DeviceList.size());
				// Every view's player is reinitialised from its record, and a view whose record
				// has an empty title is stopped.
				for (int i = 0; i < 4; i++) {
					Player_Title[i] = CurrentRecord[i].ShowName;

					Log.e("CurrentRecord[i].Series 111", CurrentRecord[i].Series);
					if (CurrentRecord[i].Port != null) {
						if (CurrentRecord[i].Port.length() > 0) {
							int port = Integer.parseInt(CurrentRecord[i].Port);
							port = (port == -1) ? 0 : port;
							mPlayerCore[i].InitParam(CurrentRecord[i].Series,
								port, CurrentRecord[i].UserName,
								CurrentRecord[i].Password, StreamData.MediaStreamType);
						} else {
							mPlayerCore[i].InitParam(CurrentRecord[i].Series, 0,
								CurrentRecord[i].UserName,
								CurrentRecord[i].Password, StreamData.MediaStreamType);
						}
					} else {
						mPlayerCore[i].InitParam(CurrentRecord[i].Series, 0,
							CurrentRecord[i].UserName,
							CurrentRecord[i].Password, StreamData.MediaStreamType);

					}

					if (CurrentRecord[i].isNAT) {
						mPlayerCore[i].SetStreamParserType(StreamData.HZXMNAT);
					} else {
						mPlayerCore[i].SetStreamParserType(StreamData.HZXM);
					}

					if (Player_Title[i].length() < 1) { // 停止当前视频
						mPlayerCore[i].Stop();
					}
				}

				if (mTitle != null) {
					mTitle.setText(Player_Title[CurrentSelectPlayer]);
				}
				// The selected view then takes the device left in StreamData. Groups round up: for
				// example, 20 channels give 20 / 8 = 2, plus 1 for the remainder, so 3 groups.
				Player_Title[CurrentSelectPlayer] = StreamData.SHOWNAME;
				if (mTitle != null) {
					mTitle.setText(Player_Title[CurrentSelectPlayer]);
				}
				ChannelNum[CurrentSelectPlayer] = Integer
						.parseInt(StreamData.MaxChannel);// 最大通道数
				GroupNum[CurrentSelectPlayer] = ChannelNum[CurrentSelectPlayer] / 8;// 通道组数
				if (ChannelNum[CurrentSelectPlayer] % 8 != 0) {
					GroupNum[CurrentSelectPlayer] += 1;
				}
				Player_Chanel[CurrentSelectPlayer] = StreamData.CurrentChannel;// 当前通道号
				mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer]
						/ ChannelNumEveryGroup;
				for (int i = 0; i < ChannelNumEveryGroup; i++) {
					mCHChanel[i].setText(String.valueOf(mGroupNbr[CurrentSelectPlayer]
							* ChannelNumEveryGroup + i + 1));// 对应通道号
					mCHChanel[i].setBackgroundResource(R.drawable.ch_new2);
					if (mGroupNbr[CurrentSelectPlayer] == Player_Chanel[CurrentSelectPlayer]
							/ ChannelNumEveryGroup) {
						if (i == Player_Chanel[CurrentSelectPlayer]
								% ChannelNumEveryGroup) {
							mCHChanel[i].setBackgroundResource(R.drawable.ch_new1);
							mCHChanel[i].setTextColor(getResources().getColor(
								R.color.green));
							mTitle.setText(Player_Title[CurrentSelectPlayer]);
						} else {
							mCHChanel[i].setTextColor(getResources().getColor(
								R.color.white));
						}
					} else {
						mCHChanel[i].setTextColor(getResources().getColor(
							R.color.white));
					}

				}
				Log.e("StreamData.ADDRESS 000", StreamData.ADDRESS);
				if (StreamData.PORT != null) {
					if (StreamData.PORT.length() > 0) {

						int port = Integer.parseInt(StreamData.PORT);
						port = (port == -1) ? 0 : port;
						mPlayerCore[CurrentSelectPlayer].InitParam(
							StreamData.ADDRESS, port, StreamData.USERID,
							StreamData.PASSWORD, StreamData.MediaStreamType);

					} else {
						mPlayerCore[CurrentSelectPlayer].InitParam(
							StreamData.ADDRESS, 0, StreamData.USERID,
							StreamData.PASSWORD, StreamData.MediaStreamType);
					}
				} else {
					mPlayerCore[CurrentSelectPlayer].InitParam(
						StreamData.ADDRESS, 0, StreamData.USERID,
						StreamData.PASSWORD, StreamData.MediaStreamType);
				}

				if (StreamData.ISNAT) {
					mPlayerCore[CurrentSelectPlayer].SetStreamParserType(StreamData.HZXMNAT);
				} else {
					mPlayerCore[CurrentSelectPlayer].SetStreamParserType(StreamData.HZXM);
				}

				// A fresh record replaces the selected view's old object rather than editing it.
				// The record then mirrors StreamData, and the view plays it.
				CurrentRecord[CurrentSelectPlayer] = new DeviceInfo();
				CurrentRecord[CurrentSelectPlayer].Series = StreamData.ADDRESS; // 地址
				CurrentRecord[CurrentSelectPlayer].Port = StreamData.PORT; // 端口
				CurrentRecord[CurrentSelectPlayer].UserName = StreamData.USERID; // 用户名
				CurrentRecord[CurrentSelectPlayer].Password = StreamData.PASSWORD; // 密码
				CurrentRecord[CurrentSelectPlayer].ShowName = StreamData.SHOWNAME; // 显示名称
				CurrentRecord[CurrentSelectPlayer].isNAT = StreamData.ISNAT; // 是否是NAT
				CurrentRecord[CurrentSelectPlayer].CurrentC = String
						.valueOf(Player_Chanel[CurrentSelectPlayer]); // 通道
				CurrentRecord[CurrentSelectPlayer].MaxChannel = String
						.valueOf(ChannelNum[CurrentSelectPlayer]); // 最大通道

				mPlayerCore[CurrentSelectPlayer].MediaStreamType = optionInfo.isMainEcode ? 0 : 1;
				mPlayerCore[CurrentSelectPlayer].Play(
					Player_Chanel[CurrentSelectPlayer],
					mImageView[CurrentSelectPlayer]);
				System.out.println(StreamData.DeviceList.size());

			} catch (Exception e) {
				// A failure such as a non-numeric MaxChannel or PORT is logged here, and the
				// remaining steps of the reload are skipped.
				System.out
						.println("--------------------------播放新的画面出错----------------------------");
				e.printStackTrace();
			}
		} else if (RESULT_SNAP == requestCode) {
			Log.i(LOG_TAG, "RESULT_SNAP");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press on one of the four views selects it, moves audio to it, and counts taps for the
		// double-tap layout switch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < 4; i++) {
				if (v == mImageView[i]) {
					for (int j = 0; j < 4; j++) {
						if (mPlayerCore[j] != null) {
							if (j == i) {
								if (optionInfo.IsAudio) {
									mPlayerCore[i].OpenAudio();
								} else {
									mPlayerCore[j].CloseAudio();
								}
							} else {
								mPlayerCore[j].CloseAudio();
							}
						}
					}
					// Pressing the already selected view while it is neither playing (1) nor
					// connecting (4) opens the device list and consumes the touch.
					if ((CurrentSelectPlayer == i)
							&& (GetPlayerState(CurrentSelectPlayer) != 1
									 && GetPlayerState(CurrentSelectPlayer) != 4)) {
						// 如果选择了同一画面，并且该画面没有在播放，跳出设备管理界面
						Intent DeviceListview = new Intent(this,
							AcDeviceList.class);
						IsinPlayerView = false;
						startActivityForResult(DeviceListview,
							RESULT_MangerDeviceList);
						return true;
					} else {
						CurrentSelectPlayer = i;
					}
					// 更换边框背景
					if (rocketAnimation[i] != null) {
						// Borders: the selected view gets fourview_1 and the others get
						// fourview_0. A view whose rocketAnimation is running keeps its current
						// background.
						if (!rocketAnimation[i].isRunning()) {
							ImageLinearLayout[i]
									.setBackgroundResource(R.drawable.fourview_1);
						}
					} else {
						ImageLinearLayout[i]
								.setBackgroundResource(R.drawable.fourview_1);
					}
					for (int j = 0; j < 4; j++) {
						if (i != j) {
							if (rocketAnimation[j] != null) {
								if (!rocketAnimation[j].isRunning()) {
									ImageLinearLayout[j]
											.setBackgroundResource(R.drawable.fourview_0);
								}
							} else {
								ImageLinearLayout[j]
										.setBackgroundResource(R.drawable.fourview_0);
							}
						}
					}
					if (mTitle != null) {
						mTitle.setText(Player_Title[CurrentSelectPlayer]);
					}
					if (mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo()) {
						mRecord.setBackgroundResource(R.drawable.live_record_selected);
					} else {
						mRecord.setBackgroundResource(R.drawable.live_record_normal);
					}
					// Rebuilds the channel buttons for the newly selected view's group and
					// channel.
					mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer]
							/ ChannelNumEveryGroup;// 对应通道的通道组号
					for (int j = 0; j < ChannelNumEveryGroup; j++) {
						mCHChanel[j].setText(String.valueOf(mGroupNbr[CurrentSelectPlayer]
								* ChannelNumEveryGroup + j + 1));// 对应通道号
						mCHChanel[j].setBackgroundResource(R.drawable.ch_new2);
						if (mGroupNbr[CurrentSelectPlayer] == Player_Chanel[CurrentSelectPlayer]
								/ ChannelNumEveryGroup) {
							if (j == Player_Chanel[CurrentSelectPlayer]
									% ChannelNumEveryGroup) {
								mCHChanel[j].setBackgroundResource(R.drawable.ch_new1);
								mCHChanel[j].setTextColor(getResources().getColor(
									R.color.green));
								mTitle.setText(Player_Title[CurrentSelectPlayer]);
							} else {
								mCHChanel[j].setTextColor(getResources().getColor(
									R.color.white));
							}
						} else {
							mCHChanel[j].setTextColor(getResources().getColor(
								R.color.white));
						}
					}

					/* 八方向和全屏处理区 */
					if (whichView == CurrentSelectPlayer) {
						// Presses on the same view count up, and pressing another view restarts
						// the count at 1. In full-screen mode, each press on the same view also
						// toggles the direction pad.
						tapCount++;
						System.out.println(tapCount + "单击了一下子。。。。。"
								+ isFullScreen);
						if (isFullScreen) {
							if (!isShowingDirection) {
								eight_Direction.setVisibility(View.VISIBLE);
								isShowingDirection = true;
							} else {
								eight_Direction.setVisibility(View.GONE);
								isShowingDirection = false;
							}
						}

					} else {
						tapCount = 1;
						firClick = 0;
						secClick = 0;
					}
					whichView = CurrentSelectPlayer;

					// Two presses under 500 ms apart make a double tap. For example, presses at 0
					// and 300 ms switch the layout. With presses at 0 and 800 ms, the second press
					// becomes the new first one, so a third press at 1100 ms counts as the double
					// tap.
					if (tapCount == 1) {
						firClick = System.currentTimeMillis();
					} else if (tapCount >= 2) {
						secClick = System.currentTimeMillis();
						long deltaTime = secClick - firClick;
						if (deltaTime < 500) {
							boolean othersAllVisible = true;
							for (int j = 0; j < 4; j++) {
								// othersAllVisible stays true only if all other views are visible, which
								// means the grid is showing.
								if (mImageView[j] != v) {
									if (mImageView[j].getVisibility() == View.GONE) {
										othersAllVisible = false;
										break;
									}
								}

							}

							// Playing view: each other view is flipped. Hidden views are shown
							// (back to the grid, pad hidden), and shown views are hidden (full
							// screen). The row container that does not hold the touched view is
							// hidden too: views 0 and 1 sit in group 0, and views 2 and 3 in group
							// 1.
							if (GetPlayerState(CurrentSelectPlayer) == 1) {

								for (int j = 0; j < 4; j++) {
									if (mImageView[j] != v)
									{
										if (mImageView[j].getVisibility() == View.GONE) {
											othersAllVisible = false;
											mImageView[j]
													.setVisibility(View.VISIBLE);
											ImageLinearLayout[j]
													.setVisibility(View.VISIBLE);
											isFullScreen = false;
											eight_Direction.setVisibility(View.GONE);
										} else {
											mImageView[j]
													.setVisibility(View.GONE);
											ImageLinearLayout[j]
													.setVisibility(View.GONE);
											isFullScreen = true;
										}
									} else {
										if (j < 2) {
											LinearLayout_Group[1]
													.setVisibility(View.GONE);
										} else {
											LinearLayout_Group[0]
													.setVisibility(View.GONE);
										}
									}
								}

								// Going to full screen sets every border to fourview_2; going back
								// to the grid shows both rows again.
								if (othersAllVisible) {
									ImageLinearLayout[0]
											.setBackgroundResource(R.drawable.fourview_2);
									ImageLinearLayout[1]
											.setBackgroundResource(R.drawable.fourview_2);
									ImageLinearLayout[2]
											.setBackgroundResource(R.drawable.fourview_2);
									ImageLinearLayout[3]
											.setBackgroundResource(R.drawable.fourview_2);
								} else {
									LinearLayout_Group[0]
											.setVisibility(View.VISIBLE);
									LinearLayout_Group[1]
											.setVisibility(View.VISIBLE);
								}

							} else {
								// A view that is not playing returns from full screen the same
								// way, but a double tap in grid mode opens the device list
								// instead.
								if (!othersAllVisible) {
									// 显示所有窗口
									for (int j = 0; j < 4; j++) {
										if (mImageView[j] != v)
										{
											if (mImageView[j].getVisibility() == View.GONE) {
												othersAllVisible = false;
												mImageView[j]
														.setVisibility(View.VISIBLE);
												ImageLinearLayout[j]
														.setVisibility(View.VISIBLE);
												isFullScreen = false;
												eight_Direction
														.setVisibility(View.GONE);
											} else {
												mImageView[j]
														.setVisibility(View.GONE);
												ImageLinearLayout[j]
														.setVisibility(View.GONE);
												isFullScreen = true;
											}
										} else {
											if (j < 2) {
												LinearLayout_Group[1]
														.setVisibility(View.GONE);
											} else {
												LinearLayout_Group[0]
														.setVisibility(View.GONE);
											}
										}
									}

									if (othersAllVisible) {
										ImageLinearLayout[0]
												.setBackgroundResource(R.drawable.fourview_2);
										ImageLinearLayout[1]
												.setBackgroundResource(R.drawable.fourview_2);
										ImageLinearLayout[2]
												.setBackgroundResource(R.drawable.fourview_2);
										ImageLinearLayout[3]
												.setBackgroundResource(R.drawable.fourview_2);
									} else {
										LinearLayout_Group[0]
												.setVisibility(View.VISIBLE);
										LinearLayout_Group[1]
												.setVisibility(View.VISIBLE);
									}
								} else {
									Intent DeviceListview = new Intent(this,
										AcDeviceList.class);
									IsinPlayerView = false;
									startActivityForResult(DeviceListview,
										RESULT_MangerDeviceList);
								}
							}
							// After a double tap, the counters reset and break leaves the loop
							// over the views.
							tapCount = 0;
							firClick = 0;
							secClick = 0;

							break;

						} else {
							tapCount = 1;
							firClick = secClick;
							secClick = 0;
						}
					}

					break;
				}

			}

		}
		// Read once for the channel and PTZ handling below.
		int playerState = GetPlayerState(CurrentSelectPlayer);
		// 通道按钮处理
		for (int i = 0; i < ChannelNumEveryGroup; i++) {
			if (v == mCHChanel[i]) {
				// Channel of the touched button in the displayed group. For example, button 2 of
				// group 1 is channel 10, shown as 11.
				int SelectChanel = i
						+ mGroupNbr[CurrentSelectPlayer]
						* ChannelNumEveryGroup;
				// On release, a different channel is stored in the view's record, the player is
				// stopped first if it is playing, and Play starts the new channel. Releasing on
				// the current channel plays it again.
				if (event.getAction() == MotionEvent.ACTION_UP) {// 通道切换
					System.out.println("切换通道");
					if (CurrentRecord[CurrentSelectPlayer].Series.length() < 1) {
						// 当前没有选择设备，跳出选择页面重新选择
						Intent DeviceListview = new Intent(AcLive4Preview.this,
							AcDeviceList.class);
						IsinPlayerView = false;
						startActivityForResult(DeviceListview,
							RESULT_MangerDeviceList);
						return true;
					} else {
						if (Player_Chanel[CurrentSelectPlayer] != SelectChanel) {// 切换通道
							Player_Chanel[CurrentSelectPlayer] = (short) SelectChanel;// 更改原点通道
							CurrentRecord[CurrentSelectPlayer].CurrentC = String
									.valueOf(Player_Chanel[CurrentSelectPlayer]);
							if (playerState == 1) { // 当播放时才先停止当前点
								try {
									System.out
											.println("切换通道，当前在播放，先停止!!");
									mPlayerCore[CurrentSelectPlayer].Stop();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							mPlayerCore[CurrentSelectPlayer].MediaStreamType = optionInfo.isMainEcode ? 0 : 1;
							mPlayerCore[CurrentSelectPlayer].Play(
								Player_Chanel[CurrentSelectPlayer],
								mImageView[CurrentSelectPlayer]);
						} else {// 当前就是要切换的通道

							Player_Chanel[CurrentSelectPlayer] = (short) SelectChanel;// 更改原点通道
							CurrentRecord[CurrentSelectPlayer].CurrentC = String
									.valueOf(Player_Chanel[CurrentSelectPlayer]);
							if (playerState != 1) {
								mPlayerCore[CurrentSelectPlayer].MediaStreamType = optionInfo.isMainEcode ? 0
											: 1;
							}

							mPlayerCore[CurrentSelectPlayer].Play(
								Player_Chanel[CurrentSelectPlayer],
								mImageView[CurrentSelectPlayer]);

						}
						mCHChanel[i].setBackgroundResource(R.drawable.ch_new1);
						mCHChanel[i].setTextColor(getResources().getColor(
							R.color.green));
						consumeChannelTouch = false;
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mCHChanel[i].setBackgroundResource(R.drawable.ch_new1);
					mCHChanel[i].setTextColor(getResources().getColor(
						R.color.green));
					consumeChannelTouch = true;
				}
				// Every other channel button returns to the normal style on any event on a channel
				// button.
				for (int j = 0; j < ChannelNumEveryGroup; j++) {
					if (j != i) {
						mCHChanel[j].setBackgroundResource(R.drawable.ch_new2);
						mCHChanel[j].setTextColor(getResources().getColor(
							R.color.white));
					}
				}
				// The touch is consumed only when consumeChannelTouch is true, and consumeChannelTouch is set to false after a
				// channel switch.
				return consumeChannelTouch;
			}
		}// 通道组按钮点击

		// 云台按钮处理
		if (playerState == 1) {
			// PTZ buttons handled here send the command on press and MD_STOP on release, and only
			// while the selected view plays. The 200 ms sleep blocks the UI thread.
			for (int i = 0; i < 10; i++) {
				if (v == mCHPtz[i]) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mPlayerCore[CurrentSelectPlayer].SetPtzEx(PTZ_List[i],
							5);// 控制云台子程序
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.w("test", "ptzcode is " + PTZ_List[i]);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mPlayerCore[CurrentSelectPlayer].SetPtzEx(MD_STOP, 5);// 控制云台子程序
						Log.w("test", "STOP");
					}
					break;
				}
			}

		}
		return false;
	}

	/**
	 * 获取当前播放点状态
	 */
	public int GetPlayerState(int index) {
		// Returns 0 when the view has no player, so callers read a missing player as stopped.
		int state = 0;

		if (mPlayerCore[index] != null) {
			state = mPlayerCore[index].GetPlayerState();
		}
		return state;
	}

	/**
	 * 发送播放器状态线程
	 */
	public void GetPlayerStateThread() {
		// Each cycle posts four messages, one per view, while IsinPlayerView is true, then sleeps
		// 500 ms. The loop ends when blsrun is false, and any exception, including an interrupt
		// during the sleep, also ends it.
		try {
			while (blsrun) {

				if (IsinPlayerView) {
					for (int i = 0; i < 4; i++)// 遍历检测状态
					{
						int state = GetPlayerState(i);
						Message message = new Message();
						message.what = state;
						message.arg1 = i;
						myhandler.sendMessage(message);
					}
				}

				Thread.sleep(500);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the status strip, title, panels and bottom bar so the video area gets
		// the screen; portrait shows them again.
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.e("size", "size0 is " + StreamData.DeviceList.size());
			StatuLinear.setVisibility(View.GONE);
			if (rlTitle != null) {
				rlTitle.setVisibility(View.GONE);
			}
			if (llChannelPanel != null) {
				llChannelPanel.setVisibility(View.GONE);
			}
			if (mPlayLinear != null) {
				mPlayLinear.setVisibility(View.GONE);// 底部布局
			}
			if (rlPannel != null) {
				rlPannel.setVisibility(View.GONE);
			}
			if (playerone != null) {
				playerone.setVisibility(View.GONE);
			}
			Log.e("size", "size1 is " + StreamData.DeviceList.size());
		} else {
			Log.e("size", "size2 is " + StreamData.DeviceList.size());
			StatuLinear.setVisibility(View.VISIBLE);
			if (rlTitle != null) {
				rlTitle.setVisibility(View.VISIBLE);
			}
			if (llChannelPanel != null) {
				llChannelPanel.setVisibility(View.VISIBLE);
			}
			if (mPlayLinear != null) {
				mPlayLinear.setVisibility(View.VISIBLE);// 底部布局
			}
			if (rlPannel != null) {
				rlPannel.setVisibility(View.VISIBLE);
			}
			if (playerone != null) {
				playerone.setVisibility(View.VISIBLE);
			}

			Log.e("size", "size3 is " + StreamData.DeviceList.size());
		}
	}

	/**
	 * 退出处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves and stops everything through Close, opens the login screen and finishes this
		// activity. An islogin of 100 leaves out the isshow extra. Other keys go to the default
		// handling.
		boolean bExit = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StreamData.IsRfreshDeviceList = true;
			Close();
			Intent intent = new Intent(AcLive4Preview.this, AcLogin.class);
			if (islogin != 100) {
				intent.putExtra("isshow", true);
			}
			intent.putExtra("ispassword", false);
			startActivity(intent);
			AcLive4Preview.this.finish();
		} else
			bExit = super.onKeyDown(keyCode, event);
		return bExit;
	}

	/**
	 * 窗口资源清理
	 */
	@Override
	protected void onDestroy() {
	
		// Stops the polling loop and releases the alarm player; the players themselves are stopped
		// by Close on the back key.
		blsrun = false;
		System.out.println("退出画面");
		if (mediaPlayerAlarm != null) {
			mediaPlayerAlarm.stop();
			mediaPlayerAlarm.release();
		}
		super.onDestroy();
	}

	/**
	 * Exceptions while building or showing the dialog are logged, unlike in the two-argument
	 * version. The OK button only dismisses the dialog.
	 */
	private void openOptionsDialog(String MessageTip) {
		try {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.message))
					.setMessage(MessageTip)
					.setPositiveButton(
						getResources().getString(R.string.Okao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
		} catch (Exception e) {
			System.out.println("打开警告对话框出错");
			e.printStackTrace();
		}
	}

	private void openOptionsDialog(String title, String MessageTip) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(MessageTip)
				.setPositiveButton(getResources().getString(R.string.Okao),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).show();
	}

	/**
	 * OK ends the whole app process with killProcess.
	 */
	private void openOptionsDialogExit(String MessageTip) {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.message))
				.setMessage(MessageTip)
				.setPositiveButton(getResources().getString(R.string.Okao),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							android.os.Process.killProcess(android.os.Process
									.myPid());

						}
					}).show();
	}

	/**
	 * 程序销毁前所有资源必须清理掉
	 */
	public void Close() {

		// The history is rebuilt as the four current records at indexes 0 to 3, and it is written
		// to the history XML only when isNoSave is true; otherwise it is left empty. The records
		// are added as the same objects the views use.
		if (null != StreamData.PlayHistory) {
			StreamData.PlayHistory.clear();
		}

		StreamData.IsRfreshDeviceList = true;

		for (int i = 0; i < 4; i++) {
			if (StreamData.PlayHistory != null) {
				StreamData.PlayHistory.add(i, CurrentRecord[i]);
			}
		}// 保存播放信息至cache中

		if (isNoSave) {
			if (StreamData.PlayHistory != null) {
				SaveRecord.saveRecordXml(StreamData.HistoryXmlname,
					StreamData.PlayHistory);
			}
		} else {
			if (null != StreamData.PlayHistory) {
				StreamData.PlayHistory.clear();
			}
		}

		// With isPlaylast, the service playback list is rewritten from the same four records and
		// saved.
		if (isPlaylast) {
			StreamData.ServicePlay.clear();
			for (int i = 0; i < 4; i++) {
				StreamData.ServicePlay.add(i, CurrentRecord[i]);
			}
			SaveRecord.saveRecordXml(StreamData.ServicePlaybackXml,
				StreamData.ServicePlay);
		}

		// Stops the polling loop first, then stops each playing view, ending its recording before
		// stopping its player. A background thread and a final pass repeat the stop calls.
		blsrun = false;
		for (int i = 0; i < 4; i++) {
			if (mPlayerCore[i].GetPlayerState() == 1)
			{
				if (mPlayerCore[i].GetIsSnapVideo()) {
					stopRecord(true);
				}
				mPlayerCore[i].Stop();
				System.out.println("画面" + i + "停止");
			}
		}

		Thread Threadplay = new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				for (int i = 0; i < 4; i++) {
					if (mPlayerCore[i].GetPlayerState() == 1
							&& mPlayerCore[i].GetIsSnapVideo()) {
						stopRecord(true);
					}
					mPlayerCore[i].Stop();
				}
			}
		});

		Threadplay.start();

		blsrun = false;
		for (int i = 0; i < 4; i++) {
			if (mPlayerCore[i].GetPlayerState() == 1) {
				mPlayerCore[i].Stop();
			}
		}

	}

	/**
	 * Confirming calls Close, which saves and stops the views but does not finish the activity.
	 */
	protected void ExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.ExitMessage));
		builder.setTitle(getResources().getString(R.string.message));
		builder.setPositiveButton(getResources().getString(R.string.Okao),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Close();
				}
			});

		builder.setNegativeButton(getResources().getString(R.string.Cancel),
			null);
		builder.create().show();
	}

	private void saveFavoriteRecord() {
	}

	@Override
	protected void onRestart() {
		Log.e("size", "onRestart size3 is " + StreamData.DeviceList.size());
		super.onRestart();
	}

	/**
	 * 程序从后台恢复时申请锁，使不能休眠不能锁屏
	 * */
	@Override
	protected void onResume() {
		// Wake locks count acquisitions by default, so each acquire here is paired with the
		// release in onPause.
		super.onResume();
		Log.e("size", "onResume size3 is " + StreamData.DeviceList.size());
		if (wakeLock != null) {
			wakeLock.acquire();
		}

	}

	@Override
	protected void onPause() {
		Log.e("size", "onPause size3 is " + StreamData.DeviceList.size());
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}

	}

	/**
	 * Runs only while the selected view plays: a daemon timer posts the command to ptzhandler at
	 * once and then every 150 ms. If a timer is already running, the new task is not scheduled.
	 */
	private void startPtzTimer(final int ptzcmd) {
		if (GetPlayerState(CurrentSelectPlayer) == 1) {
			TimerTask ptzTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = ptzcmd;
					Log.w("Test", "!!!!!!!" + message.what);
					ptzhandler.sendMessage(message);
				}
			};
			if (ptzTimer == null) {
				ptzTimer = new Timer(true);
				ptzTimer.schedule(ptzTask, 0, 150);
			}

		}
	}

	/**
	 * Cancelling and clearing the timer lets the next startPtzTimer create a fresh one.
	 */
	private void stopPtzTimer() {
		if (ptzTimer != null) {
			ptzTimer.cancel();
			ptzTimer = null;
		}
	}

	/**
	 * Fades the PTZ panel in while scaling it from 0 to full size around its centre over 400 ms.
	 * The overshoot interpolator with tension 6 makes the panel grow past full size before it
	 * settles.
	 */
	public void animationshow() {
		alphaAnimation = new AlphaAnimation(0, 1);
		scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
			Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation.setInterpolator(new OvershootInterpolator(6.0f));
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(400);
		llCloudPanel.startAnimation(animationSet);
	}

	/**
	 * Shrinks the PTZ panel from full size to 0 around its centre over 400 ms.
	 */
	public void animationmiss() {
		alphaAnimation = new AlphaAnimation(1, 0);
		scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
			Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		animationSet.addAnimation(alphaAnimation);
		animationSet2.addAnimation(scaleAnimation);
		animationSet2.setDuration(400);
		llCloudPanel.startAnimation(animationSet2);
	}

	/**
	 * Steps the selected view to its next group, wrapping around: with 3 groups it goes 0, 1, 2,
	 * 0. With one group it stays at 0, and with GroupNum 0 the loop does not run. Only the group
	 * that holds the playing channel gets a green button.
	 */
	public void change() {
		for (int i = 0; i < GroupNum[CurrentSelectPlayer]; i++) {

			if (GroupNum[CurrentSelectPlayer] == 1) {
				mGroupNbr[CurrentSelectPlayer] = 0;
			}
			if (i == mGroupNbr[CurrentSelectPlayer]) {

				mGroupNbr[CurrentSelectPlayer] = (mGroupNbr[CurrentSelectPlayer] + 1)
						% GroupNum[CurrentSelectPlayer];
				if (mGroupNbr[CurrentSelectPlayer] > GroupNum[CurrentSelectPlayer] - 1) {
					mGroupNbr[CurrentSelectPlayer] = 0;
				}

				for (int j = 0; j < ChannelNumEveryGroup; j++) {
					mCHChanel[j].setText(String.valueOf(mGroupNbr[CurrentSelectPlayer]
							* ChannelNumEveryGroup + j + 1));
					mCHChanel[j].setBackgroundResource(R.drawable.ch_new2);
					mCHChanel[j].setTextColor(getResources().getColor(
						R.color.white));
					if (mGroupNbr[CurrentSelectPlayer] == Player_Chanel[CurrentSelectPlayer]
							/ ChannelNumEveryGroup) {
						if (j == Player_Chanel[CurrentSelectPlayer]
								% ChannelNumEveryGroup) {
							mCHChanel[j].setBackgroundResource(R.drawable.ch_new1);
							mCHChanel[j].setTextColor(getResources().getColor(
								R.color.green));
							mTitle.setText(Player_Title[CurrentSelectPlayer]);
						} else {
							mCHChanel[j].setTextColor(getResources().getColor(
								R.color.white));
						}
					} else {
						mCHChanel[j].setTextColor(getResources().getColor(
							R.color.white));
					}
				}
				break;
			}

		}
	}

	// 按StreamData中的设备信息切换当前画面并播放
	public void getChannel(int player) {

		// Applies the device in StreamData to the selected view: title, channel count, groups
		// rounded up, channel, player parameters and record fields, then Play. The parser type
		// ends up following StreamData.ISNAT.
		System.out.println(CurrentSelectPlayer + "穿過的值"
				+ CurrentSelectPlayer);
		try {
			IsinPlayerView = true;
			if (StreamData.SHOWNAME != "" && StreamData.ADDRESS != ""
					&& StreamData.PORT != "" && StreamData.MaxChannel != "") {
				Player_Title[CurrentSelectPlayer] = StreamData.SHOWNAME;
				if (mTitle != null) {
					mTitle.setText(Player_Title[CurrentSelectPlayer]);
				}
				ChannelNum[CurrentSelectPlayer] = Integer
						.parseInt(StreamData.MaxChannel);// 最大通道数
				GroupNum[CurrentSelectPlayer] = ChannelNum[CurrentSelectPlayer] / 8;// 通道组数
				if (ChannelNum[CurrentSelectPlayer] % 8 != 0) {
					GroupNum[CurrentSelectPlayer] += 1;
				}
				Player_Chanel[CurrentSelectPlayer] = StreamData.CurrentChannel;// 当前通道号
				mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer]
						/ ChannelNumEveryGroup;
				for (int j = 0; j < ChannelNumEveryGroup; j++) {
					mCHChanel[j].setText(String.valueOf(mGroupNbr[CurrentSelectPlayer]
							* ChannelNumEveryGroup + j + 1));// 对应通道号
					mCHChanel[j].setBackgroundResource(R.drawable.ch_new2);
					mCHChanel[j].setTextColor(getResources().getColor(
						R.color.white));
					if (mGroupNbr[CurrentSelectPlayer] == Player_Chanel[CurrentSelectPlayer]
							/ ChannelNumEveryGroup) {
						if (j == Player_Chanel[CurrentSelectPlayer]
								% ChannelNumEveryGroup) {
							mCHChanel[j].setTextColor(getResources().getColor(
								R.color.green));
							mCHChanel[j].setBackgroundResource(R.drawable.ch_new1);
							mTitle.setText(Player_Title[CurrentSelectPlayer]);
						} else {
							mCHChanel[j].setTextColor(getResources().getColor(
								R.color.white));
						}
					} else {
						mCHChanel[j]
								.setTextColor(getResources()
										.getColor(R.color.white));
					}

				}
				Log.e("StreamData.ADDRESS 111", StreamData.ADDRESS);
				if (StreamData.PORT != null) {
					if (StreamData.PORT.length() > 0) {
						int port = Integer.parseInt(StreamData.PORT);
						port = (port == -1) ? 0 : port;
						mPlayerCore[CurrentSelectPlayer].InitParam(
							StreamData.ADDRESS, port, StreamData.USERID,
							StreamData.PASSWORD, StreamData.MediaStreamType);
						mPlayerCore[CurrentSelectPlayer]
								.SetStreamParserType(StreamData.HZXM);
					} else {
						mPlayerCore[CurrentSelectPlayer].InitParam(
							StreamData.ADDRESS, 0, StreamData.USERID,
							StreamData.PASSWORD, StreamData.MediaStreamType);
						mPlayerCore[CurrentSelectPlayer]
								.SetStreamParserType(StreamData.HZXMNAT);
					}
				} else {
					mPlayerCore[CurrentSelectPlayer].InitParam(
						StreamData.ADDRESS, 0, StreamData.USERID,
						StreamData.PASSWORD, StreamData.MediaStreamType);
					mPlayerCore[CurrentSelectPlayer].SetStreamParserType(StreamData.HZXMNAT);
				}

				if (StreamData.ISNAT) {
					mPlayerCore[CurrentSelectPlayer].SetStreamParserType(StreamData.HZXMNAT);
				} else {
					mPlayerCore[CurrentSelectPlayer].SetStreamParserType(StreamData.HZXM);
				}

				CurrentRecord[CurrentSelectPlayer].Series = StreamData.ADDRESS; // 地址
				CurrentRecord[CurrentSelectPlayer].Port = StreamData.PORT; // 端口
				CurrentRecord[CurrentSelectPlayer].UserName = StreamData.USERID; // 用户名
				CurrentRecord[CurrentSelectPlayer].Password = StreamData.PASSWORD; // 密码
				CurrentRecord[CurrentSelectPlayer].ShowName = StreamData.SHOWNAME; // 显示名称
				CurrentRecord[CurrentSelectPlayer].isNAT = StreamData.ISNAT; // 是否是NAT
				CurrentRecord[CurrentSelectPlayer].CurrentC = String
						.valueOf(Player_Chanel[CurrentSelectPlayer]); // 通道
				CurrentRecord[CurrentSelectPlayer].MaxChannel = String
						.valueOf(ChannelNum[CurrentSelectPlayer]); // 最大通道
				System.out
						.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
								+ StreamData.ADDRESS);
				// Stream type 0 for the main encoding and 1 otherwise, as in the other Play calls.
				mPlayerCore[CurrentSelectPlayer].MediaStreamType = optionInfo.isMainEcode?0:1;
				mPlayerCore[CurrentSelectPlayer].Play(
					Player_Chanel[CurrentSelectPlayer],
					mImageView[CurrentSelectPlayer]);
				// -1 signals that a device was applied. onActivityResult treats it as a reason to
				// reload, and DeviceManageGetChannel then resets it to -2.
				StreamData.getChannel = -1;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 停止当前画面录像
	 */
	private void stopRecord() {
		// Ends recording on the selected view only and clears its mark; the toast names
		// Config.ReadyVideo.
		mPlayerCore[CurrentSelectPlayer].SetSnapVideo(false);
		isrecord[CurrentSelectPlayer] = false;
		mRecord.setBackgroundResource(R.drawable.live_record_normal);
		Toast.makeText(AcLive4Preview.this,
			getString(R.string.saverecords) + Config.ReadyVideo,
			Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stops every view that startRecord marked in isrecord and clears its mark. The isClose
	 * argument is not used.
	 */
	private void stopRecord(boolean isClose) {
		for (int i = 0; i < isrecord.length; i++) {
			if (isrecord[i] == true) {
				System.out.println("MplayerCore{i}isRecord是真"
						+ isrecord[i] + "得到相对应得I" + i);

				mPlayerCore[i].SetSnapVideo(false);
				isrecord[i] = false;
				mRecord.setBackgroundResource(R.drawable.live_record_normal);

				Toast.makeText(AcLive4Preview.this,
					getString(R.string.saverecords) + Config.ReadyVideo,
					Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 云台按键处理
	 */
	private void ExcuteCommand(ImageButton btn, int action, byte command) {
		// On press, ColudThread starts for the selected view. On release, the thread's loop is
		// stopped, and a press shorter than 300 ms sends one pulse: the command, a 100 ms wait on
		// the UI thread, then MD_STOP. For example, down at 0 and up at 200 ms gives one pulse,
		// while up at 1000 ms lets the thread repeat from 300 ms until the release.
		PlayerCore player = mPlayerCore[CurrentSelectPlayer];
		if (player.GetPlayerState() == 1) {
			if (action == MotionEvent.ACTION_DOWN) {
				isStopCloudCommand = false;// 开始云台命令
				lastTime = System.currentTimeMillis();

				new ColudThread(command, CurrentSelectPlayer).start();
			} else if (action == MotionEvent.ACTION_UP) {
				isStopCloudCommand = true;// 停止循环
				long now = System.currentTimeMillis();
				if ((now - lastTime) < DETETE_ACTION_TIME) {
					try {
						player.SetPtzEx(command, 5);
						System.out.println("云台命令:" + command);
						Thread.sleep(100);
						player.SetPtzEx(MD_STOP, 5);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Starts recording only when the selected view has a player, is playing and is not already
	 * recording. It marks the view in isrecord so Close can stop the recording later.
	 */
	private void startRecord() {

		// 如果没有在播放,不能操作
		if ((mPlayerCore[CurrentSelectPlayer] != null)
				&& (mPlayerCore[CurrentSelectPlayer].GetPlayerState() == 1)
				&& (mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo() == false)) {
			// 在播放在当前画面
			for (int i = 0; i < Player_Chanel.length; i++) {
				if (i == CurrentSelectPlayer) {
					mPlayerCore[i].SetSnapVideo(true);
					System.out.println("录像中！！！！！！！！！！！！"
							+ i + "当前的" + CurrentSelectPlayer);

					isrecord[i] = true;
					Toast.makeText(AcLive4Preview.this, R.string.start_record,
						Toast.LENGTH_SHORT).show();
					mRecord.setBackgroundResource(R.drawable.live_record_selected);
				}
			}

		} else {
			Toast.makeText(AcLive4Preview.this, R.string.only_play_record,
				Toast.LENGTH_SHORT).show();
		}

	}

	// 初始化用于标记是否付款
	private void initAppData() {
		// Runs only when IMEILicense is true. The phone's device ID is compared with each
		// SupportPhoneImei entry, and IsHavPay becomes true on a match and false otherwise,
		// including when the ID is null.
		if (IMEILicense) {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);

			String imei = mTelephonyMgr.getDeviceId();

			boolean Bfound = false;
			for (int i = 0; i < SupportPhoneImei.length; i++) {
				if (imei != null && imei.equals(SupportPhoneImei[i])) {
					IsHavPay = true;
					Log.e("11111111111111111", "已经付款用户");
					Bfound = true;
					break;
				}
			}
			if (!Bfound) {
				IsHavPay = false;
			}
		}
	}

	private void initMyRecList() {
	}

	/**
	 * 八方向按钮点击处理
	 */
	@Override
	public void onClick(View v) {
		// Type 0 indexes PTZ_List (0 up, 1 down, 2 left, 3 right); type 1 indexes PTZ_List_NewFour
		// (0 left-up, 1 left-down, 2 right-up, 3 right-down).
		switch (v.getId()) {
			case R.id.eight_left_up:
				setPtz(1, 0);
				break;
			case R.id.eight_up:
				setPtz(0, 0);
				break;
			case R.id.eight_right_up:
				setPtz(1, 2);
				break;
			case R.id.eight_left:
				setPtz(0, 2);
				break;
			case R.id.eight_right:
				setPtz(0, 3);
				break;
			case R.id.eight_left_down:
				setPtz(1, 1);
				break;
			case R.id.eight_down:
				setPtz(0, 1);
				break;
			case R.id.eight_right_down:
				setPtz(1, 3);
				break;
			default:
				break;
		}
	}

	// type 0 取四方向命令，其他取斜方向命令；发送后延时停止
	public void setPtz(int type, int position) {
		// Sends one direction, waits 200 ms and sends MD_STOP, which gives a short fixed move. The
		// sleep runs on the calling thread.
		if (!direction_click) {
			direction_click = true;
			if (type == 0) {
				mPlayerCore[CurrentSelectPlayer].SetPtzEx(PTZ_List[position], 5);
			} else {
				mPlayerCore[CurrentSelectPlayer].SetPtzEx(PTZ_List_NewFour[position], 5);
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPlayerCore[CurrentSelectPlayer].SetPtzEx(MD_STOP, 5);
			direction_click = false;
		}
	}

	/**
	 * Opens the main screen without finishing this one or stopping its players, unlike the back
	 * key.
	 */
	class OnBackClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AcLive4Preview.this, AcMain.class);
			AcLive4Preview.this.startActivity(intent);
		}
	}

	/**
	 * Repeating PTZ sender. It waits 300 ms, then, while it is not stopped and the player is
	 * playing, sends the command, waits 500 ms and sends MD_STOP. The player is taken from the
	 * selected view when run starts.
	 */
	class ColudThread extends Thread {
		private int cmd;
		private int index;

		public ColudThread(int cmd, int index) {
			this.cmd = cmd;
			this.index = index;
		}

		@Override
		public void run() {
			PlayerCore player = mPlayerCore[CurrentSelectPlayer];
			// 延时
			try {
				Thread.sleep(DETETE_ACTION_TIME);
			} catch (Exception e) {
				e.printStackTrace();
			}

			while (isStopCloudCommand == false
					&& player.GetPlayerState() == 1) {
				try {
					player.SetPtzEx(cmd, 5);
					System.out.println("云台命令:" + cmd);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					player.SetPtzEx(MD_STOP, 5);
				} catch (Exception e) {
					System.out.println("发送云台命令：" + cmd + "出错");
					e.printStackTrace();
				}
			}
		}
	}

	class RecordListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Recording needs the SD card. The button toggles between stopRecord and startRecord
			// according to the player's recording flag.
			if (!Utility.isSDCardAvaible()) {
				Toast.makeText(AcLive4Preview.this, R.string.NoSdcard,
					Toast.LENGTH_SHORT).show();
				return;
			}
			if (mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo()) {
				stopRecord();
			} else {
				startRecord();
			}
		}
	}

	/**
	 * Maps each PTZ button id to its command for ExcuteCommand. Any finger movement also stops the
	 * repeat loop, and returning false leaves the press to the button's own handling.
	 */
	public class OnCloudClick implements android.view.View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			// 根据不同的ID来绑定不同的命令
			// 云台功能
			try {
				switch (v.getId()) {
					// 上
					case R.id.imgbtnUp:
						ExcuteCommand(mCHPtz[0], action, MD_UP);
						break;
					// 左
					case R.id.imgbtnLeft:
						ExcuteCommand(mCHPtz[2], action, MD_LEFT);
						break;
					// 放大
					case R.id.imgbtnzoomIn:
						ExcuteCommand(mCHPtz[4], action, ACTION_ZOOMADD);
						break;
					// 拉近
					case R.id.imgbtnPullIn:
						ExcuteCommand(mCHPtz[6], action, ACTION_FOCUSADD);
						break;
					// 光圈+
					case R.id.imgbtnAperTure:
						ExcuteCommand(mCHPtz[8], action, ACTION_Circle_Add);
						break;
					// 下
					case R.id.imgbtnDown:
						ExcuteCommand(mCHPtz[1], action, MD_DOWN);
						break;
					// 右
					case R.id.imgbtnRight:
						ExcuteCommand(mCHPtz[3], action, MD_RIGHT);
						break;
					// 缩小
					case R.id.imgbtnzoomOut:
						ExcuteCommand(mCHPtz[5], action, ACTION_ZOOMReduce);
						break;
					// 拉远
					case R.id.imgbtnPullOut:
						ExcuteCommand(mCHPtz[7], action, ACTION_FOCUSReduce);
						break;
					// 光圈-
					case R.id.imgbtnChanging:
						ExcuteCommand(mCHPtz[9], action, ACTION_Circle_Reduce);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				System.out.println("云台按钮按下");
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				System.out.println("云台按钮移动");
				isStopCloudCommand = true;// 停止循环

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				System.out.println("云台按钮向上");
			}
			return false;
		}
	}

	class PPTaudioListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Only one view may talk at a time: talk starts on the selected view only when that
			// view is playing and no view is already in talk mode.
			if (mPlayerCore[CurrentSelectPlayer].GetIsPPT()) { // 关闭对讲
				mPlayerCore[CurrentSelectPlayer].StopPPTAudio();
				mPPTaudio.setBackgroundResource(R.drawable.audioppt);
			} else {

				if (mPlayerCore[CurrentSelectPlayer].GetPlayerState() == 1) {
					boolean bHavingPPT = false;
					for (int i = 0; i < 4; i++) {
						if (mPlayerCore[i].GetIsPPT()) {
							bHavingPPT = true;
						}
					}
					if (!bHavingPPT) {
						// 开启对讲
						mPlayerCore[CurrentSelectPlayer].StartPPTAudio();
						mPPTaudio
								.setBackgroundResource(R.drawable.audioppton);
					} else {
						openOptionsDialog(getResources().getString(
							R.string.ppthaveopen));
					}
				} else {

					// 当前没有播放，不能对讲
					Toast.makeText(AcLive4Preview.this, R.string.ppt,
						Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class OnDirectionTouth implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press sends PTZ_List_NewEight[j] and blocks for 200 ms; a release sends MD_STOP.
			// Returning false lets the button's own touch handling run as well.
			for (int j = 0; j < directionBtn.length; j++) {
				if (v == directionBtn[j]) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mPlayerCore[CurrentSelectPlayer].SetPtzEx(
							PTZ_List_NewEight[j], 5);// 控制云台子程序
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.d("direction", "PTZ_DIRECTION----->"
								+ PTZ_List_NewEight[j]);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mPlayerCore[CurrentSelectPlayer].SetPtzEx(MD_STOP, 5);// 控制云台子程序
						Log.d("direction", "PTZ_MD_STOP----->" + 0);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					}
				}
			}
			return false;
		}
	}

	public class OnPagerTocuh implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Lifting a finger anywhere on the pager also ends a repeating PTZ command.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				System.out.println("ViewPager面板Pannel-->DOWN");
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				System.out.println("ViewPager面板Pannel-->UP");
				isStopCloudCommand = true;// 停止循环
			}
			return false;
		}
	}

	class OnPageChange implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Marks the dot of the selected page and clears the others.
			for (int i = 0; i < imgIndicators.length; i++) {
				imgIndicators[i].setImageResource(R.drawable.page_indicator_1);
			}
			imgIndicators[position]
					.setImageResource(R.drawable.page_indicator_0);
		}
	}
}
