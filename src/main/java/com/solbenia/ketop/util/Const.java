/*
 * Holds app-wide constants and shared mutable statics: tab indices, a preference key for the
 * score, ad position and app ID strings, local storage paths and the server endpoint URLs. Every
 * endpoint is built once by appending a path to urlbase during static initialization, so all of
 * them share one host and prefix. The non-final location strings and first-run flags are plain
 * shared fields that any class can read and overwrite.
 */
package com.solbenia.ketop.util;

import java.util.Random;

public class Const {

	public static final int cpindao=1;
	public static final int main_jiakao=0;
	public static final int main_wode=1;
	public static final int main_quanzi=2;
	public static final String JIAKAO_SCORD="JIAKAO_SCORD";
	
	public static final String SplashPosID="YOUR_SPLASH_POS_ID";
	public static final String BannerPosID="YOUR_BANNER_POS_ID";
	public static final String quesWord="quesWord";
	public static final String quesExp="quesExp";
	public static final String quesColor="quesColor";
	
	public static final String APPID="YOUR_APP_ID";
	
	/**
	 * Computed once when the class loads, so later changes to the storage path returned by
	 * FileUtil.getSDPath() are not picked up here.
	 */
	public static final String APP_DIR = FileUtil.getSDPath()+"/.jiakao1";
	public static String JILUSQL="/.jiakao1/jilu.sql";
	public static String mycity="";
	public static String myprovice="";
	public static String myadress="";
	public static boolean isNotGetScore=true;
	public static boolean isFristin=true;
	public static boolean isChgPindao=true;
	
	/**
	 * Returns 1 to 8 inclusive: nextInt(8) yields 0..7 and the +1 shifts it, so 0 maps to 1 and 7
	 * to 8. A new Random is created on each call.
	 */
	public static int getRamdom8() {
		Random rand = new Random();
		return rand.nextInt(8) + 1;

	}

	public static final class DBContentType {
		public static final String ReqList="list";
		public static final String Detail = "content";
	}
	public static final class WebSourceType {
		public static final String Json = "json";
	}
	/**
	 * Read from the jiakao.urlbase system property, falling back to a fixed default. The URLs
	 * below are concatenated from it during static initialization, which runs in textual order, so
	 * assigning urlbase later leaves them unchanged.
	 */
	public static String urlbase=System.getProperty("jiakao.urlbase", "http://203.0.113.10/jiakao");
	public static String contentdetail = Const.urlbase +"/unlogin/content/";//试题详情 
	public static String vediodetail = Const.urlbase +"/unlogin/download?file=";
	public static String pindaocontentlist = Const.urlbase +"/unlogin/pindaoclist";//频道列表
	public static String pindaobaikelist = Const.urlbase +"/unlogin/baikelist";//百科列表
	
	public static String jiaxiaolist = Const.urlbase +"/unlogin/jiaxiaolist";//驾校
	/**
	 * jiaolianlist and jiaolianSllist resolve to the same path, as do jiaolianpllist and
	 * jiaolianPllist.
	 */
	public static String jiaolianlist = Const.urlbase +"/unlogin/jiaoliansllist";//教练
	public static String jiaolianpllist = Const.urlbase +"/unlogin/jiaolianpllist";//教练

	public static String imgurl = Const.urlbase +"/upload/";//图片获取url
	public static String baikeimgurl = Const.urlbase +"/upload/baike/";//百科图片获取url
	
	public static String jiaxiaoDetailurl = Const.urlbase +"/unlogin/jximgslist";
	public static String jiaolianDetailurl = Const.urlbase +"/unlogin/jlimgslist";
	public static String jiaolianZslist = Const.urlbase +"/unlogin/jiaolianzslist";
	public static String jiaolianPllist = Const.urlbase +"/unlogin/jiaolianpllist";
	public static String jiaolianSllist = Const.urlbase +"/unlogin/jiaoliansllist";
	public static String jiaxiaozslist = Const.urlbase +"/unlogin/jiaxiaozslist";
	public static String getGuwen = Const.urlbase +"/unlogin/getGuwen";
	public static String zhaoshengSubmit = Const.urlbase +"/unlogin/xujiaul";
	public static String jhApp = Const.urlbase +"/unlogin/jhApp";
	public static String tjApptj = Const.urlbase +"/unlogin/tjApptj";
	
}
