/*
 * Shared static constants: play-mode codes, server address and port, timing and gesture
 * thresholds, string keys, result codes, size limits and a nested hint-text holder. The class has
 * no methods or state.
 */
package com.peldevik.seebaby.playVideo.Utils;

/**
 * 常量定义类
 */
public class Constants {
	public static final int PLAYVODSTRENM = 0; // 点播
	public static final int PLAYREALSTRENM = 1; // 监控
	public static final int PLAYCASULLYSEE = 2; // 随便看看
	public static final String ipAddr = "203.0.113.10";

	/**
	 * Unlike LOGIN_IP_ADDR, which is a key name, LOGIN_PORT holds the port number itself as text,
	 * matching the int in port.
	 */
	public static final String LOGIN_IP_ADDR = "login_ip_addr";
	public static final String LOGIN_PORT = "13000";
	public static final int port = 13000;

	public static final int DELAYED_DISMISS = 500;
	
	public static final int SAME_USENAME = -1793;

	// 延时时间
	public static final int DELAYED_TIME = 40;
	public static final int DELAYED_TIME_100 = 100;



	// 发送心跳更新的时间间隔ms
	public static final int STOP_HEARTBEAT = 1000 * 60 * 10;

	public static final int DOUBLE_CLICK_TIME_SPACE = 300;

	// 移动距离>100就认为move_up move_down
	public static final int MOVE_DISTANCE = 100;

	// 屏幕常亮标志
	public static final boolean SCREENLONGLIGHT = true;

	// 登录终端ID
	public static final int STARTCAMID = 255;
	public static final int ENDCAMID = 200;

	// 保存路径的文件夹名
	public static final String SAVE_PIC_FOLDER = "DCIM/Camera";


	/**
	 * Each string key's value equals its constant name in lower case.
	 */
	public static final String ACCOUNT_TO_ESLIST = "account_to_eslist";
	public static final String FOURSCREEN_TO_PLAYVIDEO = "fourscreen_to_playvideo";
	public final static String JUMPTO = "jumpto";
	public final static String INVADE_TITLE = "invade_title";
	public final static String INVADE_ALARM = "invade_alarm";
	public final static String INVADE_CONTEXT = "invade_context";
	public static final String BACK_PLAY = "back_play";
	public static final String LIST_JUMPTO = "list_jumpto";
	public final static String CASULLYSEE_TO_ESLIST = "casullysee_to_eslist";
	public final static String CASULLYSEE_TO_PLAYVIDEO = "casullysee_to_playvideo";
	public static final String SERVERISVALID = "serverisvalid";
	
	/**
	 * SUCCESS is 0, and every failure code below is negative.
	 */
	public final static int SUCCESS = 0;
	public final static int REQUEST_FAIL = -1;
	public final static int DECIPHERING_FAIL = -2;
	public final static int LOGIN_FAIL = -3;
	public final static int TCS_LOAD = -4;
	public final static int USER_EXPIRE = -5;
	public final static int ES_NOT_AUTHORIZE = -99;
	public final static int NETWORK_FAIL = -100;
	public final static int PUBLICKEY_NULL = -101;
	public final static int OTHER_ERROR = -999;
	public final static int GATEWAY_ERROR = -513;
	public final static String ZHAIYAO="zhaiyao";
	
	
	public final static int IsHostName = 0;
	public final static int IsNeedSmooth = 1;
	
	/**
	 * 1280 by 720 is a 16:9 frame.
	 */
	public static final int MAX_WIDTH=1280;
	public static final int MAX_HEIGHT=720;
	
	
	
	public static  final int UPDATEVERSION=888;//版本更新
	
	public static final String UPDATE_VERSION_URL = "http://www.download.example/software/client.apk";

	/**
	 * Holds fixed display text. DISCUSSION is a Chinese label.
	 */
	public  final static class HINT {
		public final static String DISCUSSION = "回复";

	}


}
