/*
 * Runs the main viewing screen for network cameras. It hosts a grid of video panes (mPadView), a
 * tab strip (mainTab_scrollTab) and a device, channel and PTZ panel (frameShowPTZ). Tab and PTZ
 * events become calls on the pad view. The pad view, the device manager, the alarm listener and
 * the status updater call back into this class, which keeps the tab buttons and the device and
 * channel lists in step with what is playing. Loading devices and registering listeners happen
 * once, on the first window focus, while every focus gain re-applies the stored view settings.
 * When GlobalUtil.ADMob is set, a server reply picks one of several banner ad modes.
 */
package com.pritevo.cctvp2p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.gooclinet.adapter.EyeFrameQueue;
import com.gooclinet.adapter.SoftSettingDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.goolink.comm.EyeRemoteCommand;
import com.goolink.comm.MyHttp;
import com.goolink.comm.SourceIdent;
import com.goolink.comm.UpdataStatus;
import com.testService.ConnectionChangeReceiver;
import com.ui.pack.AllViewSet;
import com.ui.pack.FrameShowPTZ;
import com.ui.pack.MainTab_scrolTab;
import com.ui.pack.MainTab_scrolTab.OnMainTab_FlipTabTabClickListener;
import com.ui.pack.OnFrameShowPTZListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements UpdataStatus.OnStatusCallBack, AllViewSet.viewCallBack, AlarmListener.AlarmCallBack, EyeDeviceManager.DeviceManagerCallBack {

	private final boolean DEBUG = false;
	final private String TAG = "MainActivity";
	private AllViewSet mPadView;
	AddDeviceDialog addDialog;
	private WebView adWebView;
	private AdView adView;
	private boolean isAdClick = false;

	/**
	 * Button ids passed to onPadViewButtonClick; only ButtonHelp, ButtonSetting and ButtonSetting3
	 * have a case there.
	 */
	public class ButtonId {
		public static final int ButtonHelp = 1;
		public static final int ButtonSetting2 = 2;
		public static final int ButtonSetting = 3;
		public static final int ButtonSetting3 = 4;
	}

	private MainTab_scrolTab mainTab_scrollTab;
	private FrameShowPTZ frameShowPTZ;
	private final static int MSG_AD_TIMER = 101;
	private final static int FINISH_APP = 102;
	/**
	 * Delay before a clicked banner is shown again: 1000 * 60 * 60 * 6 = 21,600,000 ms, which is
	 * six hours.
	 */
	private final static long AD_TIME = 1000 * 60 * 60 * 6;
	/**
	 * Created only by addAdMobTimer when the server picks the banner mode, so it stays null in
	 * every other ad mode.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private MainHandler mHandler;
	/**
	 * Guards the one-time setup in onWindowFocusChanged, so that later focus changes only re-apply
	 * settings.
	 */
	private boolean hasInit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.activity_main);
		getWindow().setBackgroundDrawable(null);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The handler must exist before any ad timer task or exit confirmation posts messages to
		// it.
		mHandler = new MainHandler();
		// initButton must run before initLayout, because initLayout sets the visibility of
		// mainTab_scrollTab for the current orientation.
		initView();
		prepareUmengUpdate();
		// 自动更新
		UmengUpdateAgent.update(this);
		// The ad request is sent only when the global ad flag is on; otherwise mAdMode stays
		// AD_MODE_INIT and no ad view is ever built.
		if (GlobalUtil.ADMob) {
			requestAd();
		}
	}

	// 友盟
	private void prepareUmengUpdate() {
		/* 设置不自动弹出更新，获得更新数据状态或错误码 */
		UmengUpdateAgent.setUpdateAutoPopup(false);
		/* 设置监听器 */
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Automatic popups are disabled just above, so the dialog appears only when this
				// listener sees UpdateStatus.Yes; the other handled statuses show a toast or do
				// nothing.
				switch (updateStatus) {
				case UpdateStatus.Yes: // has update
					UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
					break;
				case UpdateStatus.No: // has no update
					break;
				case UpdateStatus.NoneWifi: // none wifi
					Toast.makeText(getApplicationContext(), R.string.not_at_wifi, Toast.LENGTH_SHORT).show();
					break;
				case UpdateStatus.Timeout: // time out
					Toast.makeText(getApplicationContext(), R.string.IDS_Time_Out, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/**
	 * 启动线程添加桌面快捷方式..
	 */
	private void addShortcutThread() {
		Thread tAddShortcutThread = new Thread("AddShortcutThread") {
			@Override
			public void run() {
				// Runs for i = 1 to 9, nine passes in all. Each pass removes the shortcut and
				// re-adds it with the number i drawn on the icon, then sleeps 3 s, so a full run
				// takes about 27 s.
				for (int i = 1; i < 10; i++) {
					try {
						delShortcut();
						addShortcut(i);
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		};
		tAddShortcutThread.start();
	}

	/**
	 * 为程序创建桌面快捷方式
	 */
	private void addShortcut(int number) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的标题
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		// 得到当前应用程序的类名
		Intent intent2 = new Intent(Intent.ACTION_MAIN);
		intent2.addCategory(Intent.CATEGORY_LAUNCHER);
		// Both the add and the remove broadcast target LoadingActivity, so the launcher can match
		// the shortcut it removes to the one it added.
		intent2.setClassName(this, LoadingActivity.class.getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);

		// 快捷方式的图标
		ShortcutIconResource.fromContext(this, R.drawable.icon);
		Drawable topIcon = getResources().getDrawable(R.drawable.icon);
		// The cast assumes R.drawable.icon resolves to a bitmap drawable; any other drawable type
		// throws ClassCastException here.
		BitmapDrawable bd = (BitmapDrawable) topIcon;
		Bitmap btmap = bd.getBitmap();
		btmap = generatorContactCountIcon(btmap, number);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, btmap);

		sendBroadcast(shortcut);

	}

	/**
	 * 删除程序的快捷方式
	 */
	private void delShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

		Intent intent2 = new Intent(Intent.ACTION_MAIN);
		intent2.addCategory(Intent.CATEGORY_LAUNCHER);
		intent2.setClassName(this, LoadingActivity.class.getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);

		sendBroadcast(shortcut);

	}

	/**
	 * Scales icon onto a square bitmap of the platform app icon size and draws count in red bold
	 * 25px text near the top-right corner. For example, with an iconSize of 72 the text starts at
	 * x = 54 with its baseline at y = 20.
	 */
	private Bitmap generatorContactCountIcon(Bitmap icon, int count) {
		int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
		Log.d("", "the icon size is " + iconSize);

		Bitmap contactIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);

		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, iconSize, iconSize);
		canvas.drawBitmap(icon, src, dst, iconPaint);

		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.RED);
		countPaint.setTextSize(25f);
		countPaint.setTypeface(Typeface.DEFAULT_BOLD);

		canvas.drawText(String.valueOf(count), iconSize - 18, 20, countPaint);
		return contactIcon;
	}

	private void initView() {
		initButton();
		initLayout();
		// mPadView.init receives this activity, which AllViewSet uses as its viewCallBack for
		// onFoceViewInfo, onStopSource and the other callbacks below.
		mPadView = findViewById(R.id.view_set);
		mPadView.init(this);
	}

	private void initButton() {
		// 初始化按钮
		mainTab_scrollTab = findViewById(R.id.maintab_fliptab_padui_style2);
		mainTab_scrollTab.setOnMainTab_FlipTabTabClickListener(onMainTab_FlipTabTabClickListener);
	}

	private void initLayout() {
		frameShowPTZ = findViewById(R.id.midle);
		frameShowPTZ.setOnFrameShowCtrlListener(onPTZListener);
		frameShowPTZ.setOnMainTab_FlipTabTabClickListener(onMoreTabClickListener);
		// Portrait shows both control bars. Landscape hides them so the video panes can fill the
		// screen, the same rule onConfigurationChanged applies later.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mainTab_scrollTab.setVisibility(View.VISIBLE);
			frameShowPTZ.setVisibility(View.VISIBLE);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainTab_scrollTab.setVisibility(View.GONE);
			frameShowPTZ.setVisibility(View.GONE);
		}
	}

	// 加锁/解锁密码对话框
	private void showLockDialog(final int action) {
		LayoutInflater factory = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View dialoglayout = factory.inflate(R.layout.dialog_password, null);
		final EditText passWordText = dialoglayout.findViewById(R.id.editText3);
		passWordText.setSingleLine(true);

		new AlertDialog.Builder(this).setView(dialoglayout).setTitle(action == 0 ? R.string.lock_password : R.string.unlock_password)
				.setPositiveButton(R.string.IDS_Sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String passWord = passWordText.getText().toString();
						// An empty password does not reach remoteLock. The toast is shown and a
						// fresh dialog of the same kind opens, so the user stays in the prompt
						// until they enter text or cancel.
						if (passWord.equals("")) {
							Toast.makeText(MainActivity.this, action == 0 ? R.string.lock_password_null : R.string.unlock_password_null, Toast.LENGTH_SHORT).show();
							showLockDialog(action);
						} else {
							mPadView.remoteLock(passWord, action);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setCancelable(true).create().show();
	}
	private OnMainTab_FlipTabTabClickListener onMainTab_FlipTabTabClickListener = new OnMainTab_FlipTabTabClickListener() {

		@Override
		public void onTabClick(int index) {
			// Indexes map to the strip's tabs: 0 settings, 1 PTZ panel, 2 file manager, 3
			// snapshot, 4 record, 5 audio, 6 talk, 7 list, 8 soft settings, 9 help, 10 more tab.
			switch (index) {
			case 0:
				Settings();
				break;
			case 9:
				onPadViewButtonClick(ButtonId.ButtonHelp);
				break;
			case 8:
				Intent softSetting = new Intent(getApplicationContext(), SoftSetting.class);
				startActivity(softSetting);
				break;
			case 7:
				onPadViewButtonClick(ButtonId.ButtonSetting3);
				break;
			// Talk is toggled together with audio, so both are switched on or off with the same
			// flag. The tab gets what setFoceTalk returns, true for on, as setTalked reads it.
			case 6: {
				boolean isTalk;
				if (mPadView.getFoceTalk()) {
					isTalk = false;
				} else {
					isTalk = true;
				}
				boolean isAudio = mPadView.setFoceAudio(isTalk);
				mainTab_scrollTab.setSounded(isAudio);
				isTalk = mPadView.setFoceTalk(isTalk);
				mainTab_scrollTab.setTalked(isTalk);
			}
				break;
			case 5: {
				boolean isAudio;
				if (mPadView.getFoceAudio()) {
					isAudio = false;
				} else {
					isAudio = true;
				}
				// setFoceAudio returns the state actually reached, and the tab shows that state
				// rather than the requested one.
				boolean isAudioResult = mPadView.setFoceAudio(isAudio);
				mainTab_scrollTab.setSounded(isAudioResult);

				// A toast appears only when switching on was requested and failed; a failed
				// switch-off is shown silently through the tab state.
				if (isAudio == true && isAudioResult == false) {
					Toast.makeText(MainActivity.this, getResources().getText(R.string.audio_fail), Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case 4: {
				// saveFoceRecord toggles recording on the focused pane and returns whether it is
				// now recording, which becomes the record tab state.
				boolean isRecord = mPadView.saveFoceRecord();
				mainTab_scrollTab.setRecorded(isRecord);
			}
				break;
			case 3: {
				mPadView.saveFoceImage();
			}
				break;
			case 2: {
				Intent intent = new Intent(getApplicationContext(), FileManagerActivity.class);
				startActivity(intent);
				break;
			}
			case 1: {
				// Opening the PTZ controller first closes the more tab and hides tab 10, so the
				// two panels are never open together; closing it leaves the more tab untouched.
				boolean isPTZShow = frameShowPTZ.isPTZ_ControllerShow();
				if (!isPTZShow) {
					mainTab_scrollTab.showMoreTab(isPTZShow);
					mainTab_scrollTab.goneView(10);
				}
				frameShowPTZ.showPTZ_Controller(!isPTZShow);
			}
				break;
			case 10: {
				// Mirror of case 1: opening the more tab hides tab 1, and the strip and the panel
				// receive the same new state so they stay in sync.
				boolean isMore = frameShowPTZ.isMoreTabShow();
				if (!isMore) {
					mainTab_scrollTab.goneView(1);
				}
				mainTab_scrollTab.showMoreTab(!isMore);
				frameShowPTZ.showMoreTab(!isMore);
			}
				break;
			}
		}
	};

	/**
	 * Tabs of the more panel use their own numbering: 0 settings, 1 file manager, 2 list, 3 soft
	 * settings, 4 help.
	 */
	private OnMainTab_FlipTabTabClickListener onMoreTabClickListener = new OnMainTab_FlipTabTabClickListener() {
		@Override
		public void onTabClick(int index) {
			switch (index) {
			case 0:
				Settings();
				break;
			case 4:
				onPadViewButtonClick(ButtonId.ButtonHelp);
				break;
			case 3:
				Intent softSetting = new Intent(getApplicationContext(), SoftSetting.class);
				startActivity(softSetting);
				break;
			case 2:
				onPadViewButtonClick(ButtonId.ButtonSetting3);
				break;
			case 1:
				Intent intent = new Intent(getApplicationContext(), FileManagerActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	private OnFrameShowPTZListener onPTZListener = new OnFrameShowPTZListener() {
		@Override
		public void ptz_right_release() {
			// Every release sends a stop, even when the matching press sent nothing because no
			// pane was running.
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_right_press() {
			// A move command is sent only while mPadView.isRunningFC() is true; the other press
			// handlers below follow the same rule.
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
		}

		@Override
		public void ptz_left_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_left_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
		}

		@Override
		public void ptz_up_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_up_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
		}

		@Override
		public void ptz_down_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_down_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
		}

		@Override
		public void ptz_lighten_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_lighten_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.FocusInc);
		}

		@Override
		public void ptz_darken_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_darken_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.FocusDec);
		}

		@Override
		public void ptz_irisBigger_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_irisBigger_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.ApertureDec);
		}

		@Override
		public void ptz_irisSmaller_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_irisSmaller_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.ApertureInc);
		}

		@Override
		public void ptz_bigger_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_bigger_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.ZoomIn);
		}

		@Override
		public void ptz_smaller_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_smaller_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.ZoomOut);
		}

		@Override
		public void ptz_lock_release() {
			if (mPadView.isRunningFC())
				showLockDialog(0);
		}

		@Override
		public void ptz_unlock_release() {
			if (mPadView.isRunningFC())
				showLockDialog(1);
		}

		@Override
		public void add_device_click() {
			addDevice();
		}

		@Override
		public void device_click(int deviceIndex, boolean isCheck) {
			// Selecting a device collapses both the PTZ controller tab and the more tab and brings
			// back the plain PTZ panel view.
			mainTab_scrollTab.goneView(1);
			mainTab_scrollTab.goneView(10);
			frameShowPTZ.showPTZ();
			EyeDeviceManager mgr = EyeDeviceManager.getInstance();
			assert mgr.isLoaded();
			LinkedList<EyeDeviceInfo> eyeDevices = mgr.findAllAtList();
			// An index at or past the end of the manager's list is ignored, because the panel's
			// list may be stale after a device was removed.
			if (eyeDevices == null || deviceIndex >= eyeDevices.size()) {
				return;
			}
			frameShowPTZ.selectDevice(deviceIndex, false);
			refreshFrameShowPTZ();
		}

		@Override
		public void channel_click(String recordName, int index, boolean isStop) {
			// isStop picks between stopping and starting the stream. Only starting refreshes the
			// panel here, since a stopped source reports back through onStopSource, which
			// refreshes it.
			if (isStop) {
				mPadView.stop(recordName, index);
			} else {
				mPadView.play(recordName, index);
				refreshFrameShowPTZ();
			}
		}

	};

	/**
	 * For ButtonSetting, isRunNames has one slot per ident. A slot holds the record name only when
	 * that source is running; every other slot stays null. isRuns must be at least as long as
	 * allIdent.
	 */
	public void onPadViewButtonClick(int id) {
		switch (id) {
		case ButtonId.ButtonSetting: {
			Intent intent = new Intent(this, ListActivity.class);
			// comefrom tells ListActivity which mode to open in: 3 here for settings with the
			// running-name list, 5 for ButtonSetting3. Both use request code 1.
			intent.putExtra("comefrom", 3);
			boolean[] isRuns = mPadView.getAllRun();
			SourceIdent[] allIdent = mPadView.getAllIdent();
			String[] isRunNames = new String[allIdent.length];
			for (int i = 0; i < allIdent.length; i++) {
				if (allIdent[i] != null && isRuns[i]) {
					isRunNames[i] = allIdent[i].getRecordName();
				}
			}
			intent.putExtra("isRuns", isRunNames);
			startActivityForResult(intent, 1);
		}
			break;
		case ButtonId.ButtonHelp: {
			Intent intent = new Intent(this, HelpAndFeedbackActivity.class);
			startActivity(intent);
		}
			break;
		case ButtonId.ButtonSetting3: {
			Intent intent = new Intent(this, ListActivity.class);
			intent.putExtra("comefrom", 5);
			startActivityForResult(intent, 1);
		}
			break;
		}
	}

	private void Settings() {
		{

			onPadViewButtonClick(ButtonId.ButtonSetting);
		}
	}

	private void addDevice() {
		// Items 0 and 1 open GooLinkAdd in addMode 1 or 2. Item 2 searches the local network for
		// devices through AddDeviceDialog.
		new AlertDialog.Builder(this).setTitle(R.string.add_type).setItems(R.array.add_type_arr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent1 = new Intent(MainActivity.this, GooLinkAdd.class);
					intent1.putExtra("comefrom", 0);
					intent1.putExtra("gengxin", false);
					intent1.putExtra("addMode", 1);
					startActivity(intent1);
					break;
				case 1:
					Intent intent2 = new Intent(MainActivity.this, GooLinkAdd.class);
					intent2.putExtra("comefrom", 0);
					intent2.putExtra("gengxin", false);
					intent2.putExtra("addMode", 2);
					startActivity(intent2);
					break;
				case 2:
					// The multicast lock is created once and kept in GlobalUtil.lock, so later
					// searches reuse the same lock object.
					if (GlobalUtil.lock == null) {

						WifiManager manager = (WifiManager) MainActivity.this.getSystemService(Context.WIFI_SERVICE);
						GlobalUtil.lock = manager.createMulticastLock("test wifi");

					}
					// The dialog is kept in a field so onWindowFocusChanged can tell it to refresh
					// its list when the screen regains focus.
					addDialog = new AddDeviceDialog();
					addDialog.WlanSearchDevices(MainActivity.this);
					break;

				default:

					break;
				}
			}
		}).setNegativeButton(R.string.IDS_Btn_Quit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never finishes the activity directly; it asks for confirmation, and the OK
			// button stops playback and listeners before finishing.
			new AlertDialog.Builder(this).setTitle(R.string.IDS_Out).setPositiveButton(R.string.IDS_Btn_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					exitApp();
					// finish goes through MainHandler, so it runs on a later message-loop pass
					// after this click handler has returned.
					mHandler.sendEmptyMessage(FINISH_APP);
				}
			}).setNegativeButton(R.string.IDS_Btn_Quit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("padUiActivity", "onStart");
	}

	@Override
	protected void onPause() {
		// Playback pauses whenever the activity is paused and resumes in onResume; the null checks
		// cover any callback that comes before initView has set mPadView.
		super.onPause();
		if (mPadView != null) {
			mPadView.pausePlay();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPadView != null) {
			mPadView.rePlay();
		}
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both the ad timer and any pending task, so no MSG_AD_TIMER is posted after
		// destruction; then the device manager is closed.
		stopAdMobTimer();
		EyeDeviceManager mgr = EyeDeviceManager.getInstance();
		mgr.close();
	}

	private void exitApp() {
		Log.e("", "exitApp");
		// Stops all panes and the status updater, then unregisters from alarms. Both the exit
		// dialog and OnViewAlarm call this before finishing.
		mPadView.stopPlay();
		UpdataStatus.close(true);
		AlarmListener.removeListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// Runs on every focus gain, so changes made in the settings screens take effect when
			// the user returns to this screen.
			boolean[] isSettings = SoftSettingDB.getParam_System();
			int viewNums = SoftSettingDB.getViewNums();
			// Only 1-pane and 4-pane layouts are accepted; any other stored value falls back to 4.
			if (viewNums == 1 || viewNums == 4) {
				mPadView.changeView(viewNums);
			} else {
				mPadView.changeView(4);
			}
			// Settings slot 1 chooses real-time or quality frame queuing, and slot 4 is passed as
			// the video style flag.
			if (isSettings[1]) {
				EyeFrameQueue.setRealTime();
			} else {
				EyeFrameQueue.setQuality();
			}
			mPadView.setVideoStyle(isSettings[4]);
			if (addDialog != null) {
				addDialog.notifyDataSetChanged();
			}

			if (!hasInit) {
				hasInit = true;
				EyeDeviceManager mgr = EyeDeviceManager.getInstance();
				// Stored devices are loaded only if no earlier activity has loaded them. The
				// device and alarm listeners must be registered before the status updates start,
				// so their callbacks reach this activity.
				if (!mgr.isLoaded()) {
					mgr.loadStoreAll();
				}
				mgr.setListener(this);
				AlarmListener.addListener(this);
				refreshFrameShowPTZ();
				if (!ConnectionChangeReceiver.isRegister) {
					ConnectionChangeReceiver networkStateReceiver = new ConnectionChangeReceiver();
					networkStateReceiver.getAddress(MainActivity.this);
				}
				UpdataStatus.updataStatus(this, 1);
				UpdataStatus.updataAllStatus(this);
				// Done last, after devices are loaded, so that an activity started from an alarm
				// can look up and play the alarmed stream.
				playAlarm();
			}
		}
	}

	// 播放报警
	private void playAlarm() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Acts only when the intent extra comefrom equals "alarm".
			String comFrom = bundle.getString("comefrom");
			if (comFrom != null && comFrom.equals("alarm")) {
				String recordName = getIntent().getExtras().getString("recordName");
				String channel = getIntent().getExtras().getString("channel");
				int chanIndex = 0;
				try {
					// A missing or non-numeric channel makes parseInt throw, so the code falls
					// back to channel 0.
					chanIndex = Integer.parseInt(channel);
				} catch (Exception e) {
				}
				int playIndex = mPadView.getPlayIndex(recordName, chanIndex);
				// A getPlayIndex of -1 means the stream is not in any pane: it is started and
				// focused, and the panel is refreshed. Otherwise the pane that already shows it
				// takes focus.
				if (playIndex == -1) {
					mPadView.playAndSetForce(recordName, chanIndex);
					refreshFrameShowPTZ();
				} else {
					mPadView.setFoceView(playIndex);
				}
			}
		}
	}

	// 播放文件列表传送的数据
	private void playVideoByList() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String comFrom = bundle.getString("comefrom");
			// Same flow as playAlarm, but triggered by comefrom "list_play", the value the file
			// list sends.
			if (comFrom != null && comFrom.equals("list_play")) {
				String recordName = getIntent().getExtras().getString("recordName");
				String channel = getIntent().getExtras().getString("channel");
				int chanIndex = 0;
				try {
					chanIndex = Integer.parseInt(channel);
				} catch (Exception e) {
				}
				int playIndex = mPadView.getPlayIndex(recordName, chanIndex);
				if (playIndex == -1) {
					mPadView.playAndSetForce(recordName, chanIndex);
					refreshFrameShowPTZ();
				} else {
					mPadView.setFoceView(playIndex);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("MainActivity", "onStop");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent must replace the stored one first, because playAlarm and playVideoByList
		// read getIntent rather than their argument. Since comefrom has one value, at most one of
		// the two acts.
		setIntent(intent);
		// 刷新报警
		playAlarm();
		// 文件管理通讯
		playVideoByList();
	}

	/**
	 * The device list is pushed to frameShowPTZ before any early return, so an empty list still
	 * clears the view. Channels collected are only those of the selected device that are playing
	 * now. The focus channel is -1 when nothing has focus or the focused stream belongs to another
	 * device.
	 */
	public void refreshFrameShowPTZ() {
		EyeDeviceManager mgr = EyeDeviceManager.getInstance();
		assert mgr.isLoaded();
		LinkedList<EyeDeviceInfo> eyeDevices = mgr.findAllAtList();
		frameShowPTZ.setDevices(eyeDevices);
		if (eyeDevices == null || eyeDevices.isEmpty() || mPadView == null) {
			return;
		}
		EyeDeviceInfo selectedDevice = frameShowPTZ.getSelectDevice();
		if (selectedDevice == null) {
			frameShowPTZ.clearChannels();
			return;
		}
		String recordNameSelect = selectedDevice.getDeviceName();
		ArrayList<SourceIdent> allPlayInfo = mPadView.getAllPlayIdent();// 正在播放的
		ArrayList<Integer> channelList = new ArrayList<Integer>();
		// For example, with "camA" selected and playing idents camA/0, camB/1 and camA/2,
		// channelList becomes [0, 2].
		for (int i = 0; i < allPlayInfo.size(); i++) {
			String recordNameCache = allPlayInfo.get(i).getRecordName();
			if (recordNameCache != null && recordNameCache.equals(recordNameSelect)) {
				channelList.add(allPlayInfo.get(i).getChanIndex());
			}
		}
		SourceIdent focusIdent = mPadView.getFocusePlayIndet();
		if (focusIdent == null) {
			frameShowPTZ.refreshFrameShowPTZ(selectedDevice, -1, channelList);
			return;
		}
		int focusChannel = -1;
		if (selectedDevice.getDeviceName().equals(focusIdent.getRecordName())) {
			focusChannel = focusIdent.getChanIndex();
		}
		frameShowPTZ.refreshFrameShowPTZ(selectedDevice, focusChannel, channelList);
		return;
	}

	@Override
	public void onStatus(EyeDeviceInfo device, int status) {
		updataStatus(device, status);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			frameShowPTZ.setVisibility(View.VISIBLE);
			mainTab_scrollTab.setVisibility(View.VISIBLE);
			if (GlobalUtil.ADMob) {
				// The banner reappears in portrait only if it was not clicked; after a click it
				// stays hidden until MSG_AD_TIMER clears isAdClick.
				if (mAdMode == AD_MODE_GOOGLE ) {
					if (adView != null && isAdClick == false) {
						adView.setVisibility(View.VISIBLE);
					}
				} else if (mAdMode == AD_MODE_LANGTAO) {
					if (adWebView != null) {
						adWebView.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			frameShowPTZ.setVisibility(View.GONE);
			mainTab_scrollTab.setVisibility(View.GONE);
			if (GlobalUtil.ADMob) {
				if (mAdMode == AD_MODE_GOOGLE) {
					if (adView != null) {
						adView.setVisibility(View.GONE);
					}
				} else if (mAdMode == AD_MODE_LANGTAO) {
					if (adWebView != null) {
						adWebView.setVisibility(View.GONE);
					}
				}
			}
		}
		// The pad view adjusts its background to the new orientation after the bars and ads have
		// been shown or hidden.
		mPadView.setBackground(newConfig);
	}

	private void updataStatus(EyeDeviceInfo device, int status) {
		// Status callbacks can arrive before initLayout has set frameShowPTZ, so a null panel
		// skips the update.
		if (frameShowPTZ != null) {
			frameShowPTZ.updataStatus(device, status);
		}
	}

	@Override
	public void onFoceViewInfo(SourceIdent ident) {
		SourceIdent focusIdent = mPadView.getFocusePlayIndet();
		if (focusIdent != null) {
			EyeDeviceManager mgr = EyeDeviceManager.getInstance();
			assert mgr.isLoaded();
			LinkedList<EyeDeviceInfo> eyeDevices = mgr.findAllAtList();
			// The device is looked up from the ident passed in, not from focusIdent, whose only
			// role is to confirm that some pane has focus. If the device is missing from the list,
			// indexOf gives -1 and the selection stays as it was.
			EyeDeviceInfo eyeDevice = mgr.getDeviceInfo(ident.getRecordName());
			int index = eyeDevices.indexOf(eyeDevice);
			if (index != -1) {// 设备存在列表中
				frameShowPTZ.selectDevice(index, true);
			}
			refreshFrameShowPTZ();
			// A focus change collapses the PTZ controller and the more tab on both the panel and
			// the strip, and hides tabs 10 and 1.
			frameShowPTZ.showPTZ_Controller(false);
			frameShowPTZ.showMoreTab(false);
			mainTab_scrollTab.showMoreTab(false);
			mainTab_scrollTab.goneView(10);
			mainTab_scrollTab.goneView(1);
		}
	}

	@Override
	public void onStopSource(SourceIdent ident) {
		refreshFrameShowPTZ();
		SourceIdent focusIdent = mPadView.getFocusePlayIndet();
		// Button states are reset only when the stopped source is the focused stream, matched on
		// record name and channel index; stopping another pane leaves the focused pane's buttons
		// alone.
		if (focusIdent != null && ident != null && focusIdent.getRecordName().equals(ident.getRecordName()) && focusIdent.getChanIndex() == ident.getChanIndex()) {
			onButtonStatue(false, false, View.GONE, false);
		}
	}

	@Override
	public void onButtonStatue(boolean isAudio, boolean isTalk, int TalkImageVisib, boolean isRecord) {
		mainTab_scrollTab.setSounded(isAudio);
		mainTab_scrollTab.setTalked(isTalk);
		mainTab_scrollTab.setRecorded(isRecord);
	}

	// 查看报警
	@Override
	public void OnViewAlarm() {
		// Viewing an alarm shuts down playback and closes this screen; the alarm view is expected
		// to start a new instance with the alarm extras.
		exitApp();
		finish();
	}

	@Override
	public void onRecordFail() {
		mainTab_scrollTab.setRecorded(false);
	}

	@Override
	public void onReConnect(SourceIdent ident) {
		SourceIdent focusIdent = mPadView.getFocusePlayIndet();
		// Same match as onStopSource: a reconnect clears the audio, talk and record tabs only for
		// the focused stream.
		if (focusIdent != null && ident != null && focusIdent.getRecordName().equals(ident.getRecordName()) && focusIdent.getChanIndex() == ident.getChanIndex()) {
			onButtonStatue(false, false, View.GONE, false);
		}
	}

	@Override
	public void notifyUpChannelNum(SourceIdent ident) {
		EyeDeviceInfo selectedDevice = frameShowPTZ.getSelectDevice();
		// The channel list is rebuilt only when the reporting device is the selected one; the
		// status update below runs for any device.
		if (selectedDevice != null && ident != null && selectedDevice.getDeviceName().equals(ident.getRecordName())) {
			refreshFrameShowPTZ();
		}
		EyeDeviceManager mgr = EyeDeviceManager.getInstance();
		assert mgr.isLoaded();
		EyeDeviceInfo device = mgr.getDeviceInfo(ident.getRecordName());
		// The device is marked with status 1 once it reports its channel count.
		updataStatus(device, 1);
	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean isSuccess) {
		SourceIdent focusIdent = mPadView.getFocusePlayIndet();
		if (focusIdent != null && ident != null && focusIdent.getRecordName().equals(ident.getRecordName()) && focusIdent.getChanIndex() == ident.getChanIndex()) {
			mainTab_scrollTab.setTalked(isSuccess);
			if (!isSuccess) {
				Toast.makeText(MainActivity.this, getResources().getText(R.string.talk_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void updataDeviceList() {
		EyeDeviceManager mgr = EyeDeviceManager.getInstance();
		assert mgr.isLoaded();
		LinkedList<EyeDeviceInfo> eyeDevices = mgr.findAllAtList();
		frameShowPTZ.setDevices(eyeDevices);
		if (eyeDevices == null || eyeDevices.isEmpty() || mPadView == null) {
			return;
		}
		EyeDeviceInfo selectedDevice = frameShowPTZ.getSelectDevice();
		// Like refreshFrameShowPTZ, except that a status update of kind 2 is also started and
		// focusChannel is worked out before the playing list is scanned.
		if (selectedDevice != null) {
			String recordNameSelect = selectedDevice.getDeviceName();
			int focusChannel = -1;
			SourceIdent focusIdent = mPadView.getFocusePlayIndet();
			if (focusIdent != null && selectedDevice.getDeviceName().equals(focusIdent.getRecordName())) {
				focusChannel = focusIdent.getChanIndex();
			}
			ArrayList<SourceIdent> allPlayInfo = mPadView.getAllPlayIdent();// 正在播放的
			ArrayList<Integer> channelList = new ArrayList<Integer>();
			for (int i = 0; i < allPlayInfo.size(); i++) {
				String recordNameCache = allPlayInfo.get(i).getRecordName();
				if (recordNameCache != null && recordNameCache.equals(recordNameSelect)) {
					channelList.add(allPlayInfo.get(i).getChanIndex());
				}
			}
			frameShowPTZ.refreshFrameShowPTZ(selectedDevice, focusChannel, channelList);
			UpdataStatus.updataStatus(this, 2);
		} else {
			frameShowPTZ.clearChannels();
		}
	}
	/**
	 * Set once a timeout toast has been shown, so the "connected" toast appears only after a real
	 * outage and not on every successful check.
	 */
	private boolean mShowTimeOut = false;

	// 网络异常提示
	@Override
	public void onLBSStatus(boolean isConnect) {
		if (!isConnect) {
			Toast.makeText(this, R.string.IDS_Time_Out, Toast.LENGTH_LONG).show();
			mShowTimeOut = true;
		} else {
			if (mShowTimeOut) {
				Toast.makeText(this, R.string.IDS_Connected_Server, Toast.LENGTH_LONG).show();
				mShowTimeOut = false;
			}
		}
	}

	/**
	 * Runs on the main thread, which is why timer tasks post here rather than touching views from
	 * the Timer thread.
	 */
	class MainHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_AD_TIMER:
				// The click suppression ends after AD_TIME, and the banner returns only if the
				// screen is in portrait; in landscape it stays hidden until the next rotation
				// shows it.
				isAdClick = false;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					adView.setVisibility(View.VISIBLE);
				}
				break;
			case FINISH_APP:
				finish();
				break;
			}
		}
	}
	/**
	 * mAdMode starts at AD_MODE_INIT and changes only in the ad callback; a reply of "-1" returns
	 * it to AD_MODE_INIT.
	 */
	private final static int AD_MODE_INIT = -1;
	private final static int AD_MODE_GOOGLE = 201;
	private final static int AD_MODE_LANGTAO = 202;
	private final static int AD_MODE_NOTHING = 203;
	private int mAdMode = AD_MODE_INIT;
	/**
	 * mAdId is set only in banner mode and mAdUrl only in LANGTAO mode; the other one is cleared
	 * each time.
	 */
	private String mAdId = null;
	private String mAdUrl = null;

	private void requestAd() {
		String pos_enc = MyHttp.encryption("2");
		String app_enc = MyHttp.encryption(getResources().getString(R.string.app_name));
		String ptype_enc = MyHttp.encryption("2");
		String postinfo = String.format("{\"pos\":\"%s\",\"app\":\"%s\",\"ptype\":\"%s\"}", pos_enc, app_enc, ptype_enc);

		MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {

			@Override
			public void onGetHttpResult(String info) {
				// The reply is read for keys "re" (the mode code) and "ad" (the id or URL). A null
				// or unknown "re" leaves all ad fields unchanged.
				String keys[] = { "re", "ad" };
				String[] result = MyHttp.parseJSONDecryption(info, keys);
				if (result[0] != null) {
					if (result[0].equals("-1")) {
						mAdMode = AD_MODE_INIT;
						mAdId = null;
						mAdUrl = null;
					} else if (result[0].equals("1")) {
						mAdMode = AD_MODE_GOOGLE;
						mAdId = result[1];
						mAdUrl = null;
						addAdMob();
						// The timer exists only in banner mode, where onAdLeftApplication
						// schedules the reshow task on it.
						addAdMobTimer();
					} else if (result[0].equals("2")) {
						mAdMode = AD_MODE_LANGTAO;
						mAdId = null;
						mAdUrl = result[1];
						addLangtaoAd();
					} else if (result[0].equals("3")) {
						mAdMode = AD_MODE_NOTHING;
						mAdId = null;
						mAdUrl = null;
					}
				}
			}
		};
		MyHttp myHttp = new MyHttp(httpCallBack, "ad.vendor.example", "/p_admob.php", postinfo);
		myHttp.startPost();
	}

	private void addLangtaoAd() {
		adWebView = this.findViewById(R.id.ad_webview);
		adWebView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "adWebView on click");
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LayoutParams lp = (LayoutParams) adWebView.getLayoutParams();

		boolean[] isSettings = SoftSettingDB.getParam_System();
		// Settings slot 0 picks the pane height ratio. For example, with a 1920 px screen and a
		// 1080 px pad view, the margin is 1920 - 1080 + 1 = 841, or 1920 - 810 + 1 = 1111 when
		// slot 0 is false.
		if (isSettings[0]) {
			lp.bottomMargin = dm.heightPixels - mPadView.getHeight() + 1;
		} else {
			lp.bottomMargin = dm.heightPixels - (mPadView.getHeight()) * 3 / 4 + 1;
		}
		adWebView.setLayoutParams(lp);
		adWebView.setVisibility(View.VISIBLE);
		adWebView.loadUrl(mAdUrl);
	}

	private void addAdMob() {
		// The layout math below reads mPadView.getHeight(), which is 0 if the pad view has not
		// been laid out yet.
		Log.d(TAG, "mPadView.getHeight() " + mPadView.getHeight());
		Log.d(TAG, "mPadView.getMeasuredHeight() " + mPadView.getMeasuredHeight());
		// Create an ad.
		adView = new AdView(this);
		adView.setAdUnitId(mAdId);
		adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		// Add the AdView to the view hierarchy.
		LinearLayout layout = findViewById(R.id.ad_layout);
		layout.addView(adView);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		LayoutParams lp = (LayoutParams) layout.getLayoutParams();

		boolean[] isSettings = SoftSettingDB.getParam_System();
		// Uses the same margin formula as addLangtaoAd, so both ad kinds sit at the same place
		// relative to the pad view.
		if (isSettings[0]) {
			lp.bottomMargin = dm.heightPixels - mPadView.getHeight() + 1;
		} else {
			lp.bottomMargin = dm.heightPixels - (mPadView.getHeight()) * 3 / 4 + 1;
		}
		layout.setLayoutParams(lp);

		// Create an ad request.
		com.google.android.gms.ads.AdRequest.Builder adReq = new com.google.android.gms.ads.AdRequest.Builder();

		// Start loading the ad in the background.
		AdRequest adRequest = adReq.build();
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
			// Once the ad sends the user out of the app, the banner hides and any pending reshow
			// task is replaced, so exactly one reshow stays scheduled for AD_TIME from the latest
			// click.
			public void onAdLeftApplication() {
				adView.setVisibility(View.GONE);
				isAdClick = true;

				if (GlobalUtil.ADMob) {
					if (mTimerTask != null) {
						mTimerTask.cancel();
						mTimerTask = null;
					}
					mTimerTask = new MyTimerTask();
					mTimer.schedule(mTimerTask, AD_TIME);
				}
			}
		});
		Configuration cf = this.getResources().getConfiguration();
		// The banner is shown at once only in portrait; in landscape onConfigurationChanged shows
		// it after rotation.
		if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			adView.setVisibility(View.VISIBLE);
		}
	}

	private void addAdMobTimer() {
		mTimer = new Timer();
	}

	private void stopAdMobTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Only a message is posted; the view change happens in MainHandler on the main thread.
			Message message = new Message();
			message.what = MSG_AD_TIMER;
			mHandler.sendMessage(message);
		}
	}

}
