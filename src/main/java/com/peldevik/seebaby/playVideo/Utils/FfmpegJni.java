/*
 * Bridges a native video stream, loaded from the ffmpeg_jni library, into a Bitmap shown on an
 * ImageControl, through one shared instance. init resets state and calls the native InitStream.
 * The connection state is then polled, retrying through a delayed handler message until the stream
 * connects or fails. On connect, a worker thread posts a draw message at a fixed interval while
 * isDrawing holds, and drawImage, run on the handler's thread, asks native code to fill the
 * bitmap, tracks resolution changes and refreshes the zoomable view. stopPlay clears isDrawing and
 * closes the native connection; width, height, bitmap and isDrawing are shared between these
 * paths.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Activity.PlayVideoActivity;

public class FfmpegJni
{

	static
	{
		System.loadLibrary("ffmpeg_jni");
	}
	private static FfmpegJni ffmpegJni = null; //单例变量

	//默认视频分辨率，视频分辨率变化时随之更新
	private int DEFAULT_WIDTH = 1280;
	/**
	 * Size used for a new bitmap; drawImage moves both to the latest frame size when it differs.
	 */
	private int DEFAULT_HEIGHT = 720;

	private ImageControl imageView;//最终在此处展示“视频”
	private Bitmap bitmap = null;  // 显示图片的Bitmap
	private TextView textView;
	private ProgressDialog progressDialog;  //等待界面
	private Activity mActivity;
	private boolean isDrawing = false;   //为true时绘制循环继续运行
	private int width = 0;   //绘制图片的Bitmap的宽度，调用NDK填充视频信息回来，
	private int height = 0;  //绘制图片的height的高度，调用NDK填充视频信息回来
	private int throwFrame = 0;             //开始播放时已丢弃的帧数
	public boolean isShowed = false;            //判断是否播放过，只有播放过视频，isShowed才会变为true
	/**消息处理*/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		// Runs on the Looper of the thread that created the instance, since the no-argument
		// Handler constructor is used: 1 rechecks the connection, 2 draws a frame, and 3 hides the
		// activity's bar.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			//初始化视频流，创建播放线程
			case 1:
				if (getSocketIsConnect() == 1)
				{
					dismissDialog();
					isDrawing = true;
					new Thread(new ChangeImageThread()).start();   //创建播放线程
				} else if (getSocketIsConnect() == 0)
				{
					// Still connecting: check again after the delay, repeating until the state
					// becomes 1 or 2.
					mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME_100);
				} else if (getSocketIsConnect() == 2)
				{
					textView.setVisibility(View.VISIBLE);
					imageView.setImageResource(ToolUtils.findIdByResName(mActivity, "drawable", "black_bg"));
					dismissDialog();
				}
				break;
				//开始绘制图片
			case 2:
				drawImage();
				break;
			// Hides the bar only for PlayVideoActivity, then falls through to the default break.
			case 3:
				if(mActivity instanceof PlayVideoActivity)
				{
					((PlayVideoActivity)mActivity).bar.setVisibility(View.GONE);
				}
			default:
				break;
			}
		}
	};
	/**初始化ffmpeg,单例 */
	public static synchronized FfmpegJni getffmpegJni()  //单例
	{
		// The first call must come from a thread with a Looper, because the handler field is bound
		// to it.
		if(ffmpegJni == null)
		{
			ffmpegJni = new FfmpegJni();
		}
		return ffmpegJni;
	}

	/**用于加载不同的界面	 */
	public int init(Activity activity, ImageControl imageview,TextView textview, 
			int isStream, String userName,String nid, int cid, int type, String starttime,String endtime)
	{
		initParams(activity,imageview,textview);//初始化一些参数；最终需要显示在 imageView 上面
		showProgressDialog(mActivity, "networking");
		// For camera ids above ENDCAMID with endtime "true" in any case, a background thread is
		// started that only prepares and runs its own Looper.
		if (cid > Constants.ENDCAMID&&endtime.equalsIgnoreCase("true"))
		{
			new Thread()
			{
				@Override
				public void run()
				{
					Looper.prepare();
					Looper.loop();
				}
			}.start();
		}

		// A result of 0 leads to the connection checks; any other value only schedules the bar to
		// hide, and is returned to the caller.
		return initVideoStream(isStream,Constants.IsNeedSmooth,userName,nid,cid,type,starttime,endtime);
	}
	//初始化一些参数；最终需要显示在 imageView 上面
	private void initParams(Activity activity, ImageControl imageview,TextView textview)
	{
		mActivity = activity;
		imageView = imageview;//最终在此处展示“视频”
		textView = textview;
		// Zero size keeps cutPic from saving before this stream's first frame; throwFrame restarts
		// so the opening frames are skipped again.
		width = 0;
		height = 0;
		isShowed = false;
		throwFrame = 0;
	}
	//初始化要访问的视频流
	private int initVideoStream(int isStream, int smooth,String username, String nodeId, int channelId,int streamType, 
			String startTime,String endTime)
	{
		int result = InitStream(isStream,Constants.IsNeedSmooth,username,nodeId,channelId,streamType,
				startTime,endTime);                  //调用NDK，初始化视频流

		if (result == 0)
		{
			if (getSocketIsConnect() == 1)    //已连接：创建播放线程（即ChangeImageThread()）
			{
				dismissDialog();
				isDrawing = true;
				new Thread(new ChangeImageThread()).start();
			} else if (getSocketIsConnect() == 0)
			{
				mHandler.sendEmptyMessageDelayed(1, Constants.DELAYED_TIME_100);  //正在连接：稍后再检查连接状态
			} else if (getSocketIsConnect() == 2)   //连接失败：显示提示文字和黑色背景
			{
				textView.setVisibility(View.VISIBLE);
				imageView.setImageResource(ToolUtils.findIdByResName(mActivity, "drawable", "black_bg"));
				dismissDialog();
			}
		} else
		{
			dismissDialog();
		}
		
		return result;
	}

	/**初始化ZoomImage参数,避免切换视频流之后再次无法放大*/
	private void initZoomImage()
	{
		// The visible frame's top is taken as the status bar height and subtracted from the screen
		// height before the bitmap is handed to the view; with no bitmap, nothing is passed.
		Rect frame = new Rect();
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);//得到可见区域
		int statusBarHeight = frame.top;

		//获得整个屏幕的宽度和长度
		int screenW = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int screenH = mActivity.getWindowManager().getDefaultDisplay().getHeight() -statusBarHeight;

		if(bitmap != null)
		{
			imageView.imageInit(bitmap,screenW, screenH,statusBarHeight);
		}
	}

	/**native函数 */
	public native int InitStream(int isStream, int smooth,String userName, String nodeId, int channelId, int streamType,
			String startTime,String endTime);
	/**
	 * Read as 1 connected, 0 still connecting and 2 failed wherever it is polled here.
	 */
	public native int getSocketIsConnect();
	public native void stopSocketConnect();
	/**
	 * A positive result is taken to mean a frame was written into the given bitmap.
	 */
	public native int drawFrame(Bitmap bitmap);
	public native int getFrameWidth();
	public native int getFrameHeight();
	public native int logoutNodeReq(String nodeId);
	public native String getJsonPackage();
	public native int getTcsReq(String CMD,int length,int packetCount,String userId,
			String startTime,String endTime);

	/**关闭视频流接口 */
	public void stopPlay()
	{
		Log.e("ffmpeg", "stopplay");
		// Zero size makes cutPic refuse until a new frame arrives. Setting isDrawing false ends
		// the draw loop at its next check.
		width = 0;
		height = 0;

		if(progressDialog!=null){
			Log.d("test", "11111111");
			progressDialog.dismiss();
			progressDialog = null;
		}
		isDrawing = false;
		stopSocketConnect();
		System.gc();
	}
	/**抓图接口 */
	public void cutPic(Activity activity)
	{
		// Width and height stay zero until drawImage reads a frame size, and again after stopPlay,
		// so a tip is shown instead; otherwise the current frame is drawn into the shared bitmap
		// and saved.
		if(width == 0 || height == 0)
		{
			ToolUtils.showTip(mActivity, "cut_pic", false);
		}else
		{
			int ret = drawFrame(bitmap);
			if(ret > 0)
			{
				ToolUtils.savePic(activity,bitmap);
			}
		}
	}

	// 绘制图片
	private void drawImage()
	{
		// Each draw re-reads the state; a failed or still-connecting state clears isDrawing, which
		// ends the posting loop.
		if (getSocketIsConnect() == 2)   //Socket连接失败
		{
			isShowed = false;
			isDrawing = false;
			
			textView.setVisibility(View.VISIBLE);
			imageView.setImageResource(ToolUtils.findIdByResName(mActivity, "drawable", "black_bg"));
		} else if (getSocketIsConnect() == 0) 
		{
			isDrawing = false;
		}else 
		{
			int ret = drawFrame(bitmap);     //通过NDK的方法drawFrame把当前帧画到bitmap上
			if (ret > 0) 
			{
				width = getFrameWidth();    //得到图片的宽
				height = getFrameHeight();  //得到图片的高
				if (width != 0 && height != 0) 
				{
					// Example: with defaults of 1280x720, a 1920x1080 frame gets a new 1920x1080
					// bitmap, becomes the new default and returns without showing. A later 640x360
					// frame reallocates the bitmap, lowers the defaults and goes on.
					if (width != DEFAULT_WIDTH || height != DEFAULT_HEIGHT)   //如果分辨率改变
					{
						
						if (bitmap.getWidth() != width || bitmap.getHeight() != height)  //如果bitmap与当前帧大小不一致
						{
							LogUtil.e("分辨率改变了");
							if (bitmap != null)
							{
								bitmap.recycle();
								bitmap = null;
							}
							bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						}
						
						if (width > DEFAULT_WIDTH || height > DEFAULT_HEIGHT) //分辨率变大时只更新默认值，本帧不显示
						{
							DEFAULT_WIDTH = width;
							DEFAULT_HEIGHT = height;
							return;
						} else {
							DEFAULT_WIDTH = width;
							DEFAULT_HEIGHT = height;
						}
					}
					// throwFrame counts through 0, 1 and 2 here, so the first three good frames
					// leave the hint text and the view unchanged; from the fourth on, the text
					// hides and the view is reinitialised on every frame.
					if (throwFrame <= 2)      //丢掉开始的几帧
					{
						throwFrame++;
					} else {
						textView.setVisibility(View.GONE);
						initZoomImage();
					}
				}
			}
		}
	}
	// 显示“等待”progressDialog
	private void showProgressDialog(Activity activity, String msg)
	{
		// Creates the dialog and sets its text by resource name; stopPlay dismisses and drops it.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage((activity.getText(ToolUtils.findIdByResName(activity, "string", msg))));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
	}
	// 延迟隐藏进度条
	private void dismissDialog()
	{
		// Posts message 3, so the bar is hidden on the handler's thread after the delay.
		mHandler.sendEmptyMessageDelayed(3, Constants.DELAYED_TIME_100);
		
	}
	@SuppressLint("HandlerLeak")
	private class ChangeImageThread implements Runnable       //循环发送绘制消息，直到停止绘制
	{
		public void run() 
		{
			// Marks playback as started as soon as the loop begins, before any frame is drawn.
			isShowed = true;
			if (bitmap == null) 
			{
				bitmap = Bitmap.createBitmap(DEFAULT_WIDTH, DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);//生成新的Bitmap
			}
			while (isDrawing)  //每40毫秒请求绘制一帧
			{
				try {
					// Removing any still-pending message 2 after the sleep stops draws from piling
					// up when drawImage is slower than the interval; exceptions, including
					// interruption, are ignored and the loop continues.
					mHandler.sendEmptyMessage(2);
					Thread.sleep(Constants.DELAYED_TIME);
					mHandler.removeMessages(2);
				} catch (Exception e) 
				{ 
					
				}
			}			
		}
	}
}
