/*
 * Draws a prize wheel on a SurfaceView and drives it from a background thread that, every 100 ms,
 * renders one frame and then advances the spin. A touch deducts 4 from the score stored in shared
 * preferences and gives the pointer a random speed. Each tick adds the speed to the angle and
 * lowers the speed by one; at zero the angle is mapped to one of ten sectors and that sector's
 * prize is added back to the stored score. User messages go through a Handler so their toasts run
 * on the thread that built the view, and roundLogic and onTouchEvent are synchronized on the view
 * because both change the spin state.
 */
package com.solbenia.ketop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solbenia.ketop.R;
import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.util.SoundUtil;

import java.util.Random;

public class PanView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	// 用于绘图的Canvas
	private Canvas canvas; 
	private Context icontext;
	private SurfaceHolder sfh;
	private Paint xpaint;
	private Bitmap zhen;
	private Thread th;
	private Bitmap goBut;
	
	/**
	 * Pointer rotation in degrees; it is reset to 0 at the start of a tick once it reaches 360, so
	 * the sector check always sees a value below 360.
	 */
	private float angle=0.0f; 
	private boolean isgoing=false,isfinsh=false;
	private int gospeed=0;
	/**
	 * Each sector spans 31 degrees with gaps between them: sector 1 is (2,31), sector 2 (37,68),
	 * sector 3 (72,105) and sector 10 (317,360).
	 */
	private int pregrid=31,blankgrid=2;//左右空位
	/**
	 * Holds -4 from a touch until a sector sets the prize; drawImage shows the score text whenever
	 * it is non-zero.
	 */
	private int result=0;
	/**
	 * Frames left to show the score-change text; 50 frames at 100 ms is about 5 seconds.
	 */
	private int showWordTime=50;
	private SoundUtil su;//声音控制
	/**
	 * Cached stored score that onTouchEvent checks; saveZhanji refreshes it.
	 */
	private int igold=0;
	
	public PanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		icontext = context;
		sfh = this.getHolder();
		sfh.addCallback(this);

		su = new SoundUtil(context);
		su.initSounds();
		
		setKeepScreenOn(true);

		igold=SharedPreferencesUtils.getPrefInt(icontext, Const.JIAKAO_SCORD,0);
		
		xpaint = new Paint();
		xpaint.setColor(Color.RED);
		xpaint.setTextSize(25);
		// 设置是否使用抗锯齿功能，如果使用，会导致绘图速度变慢
		xpaint.setAntiAlias(true);
		xpaint.setStyle(Paint.Style.STROKE);
		xpaint.setStrokeWidth(1);
		xpaint.setTextAlign(Align.CENTER);
	}
	
	public void drawBackground() {   
		canvas.drawColor(Color.WHITE);
	}
	public void run() {
		// 如果线程没有被中断就继续循环
		while (!Thread.currentThread().isInterrupted()) {
			drawKey();
			// Drawing comes before the state update, so each frame shows the angle from the
			// previous tick.
			roundLogic();
			// An interrupt during sleep clears the interrupted flag, so the catch sets it again to
			// end the loop; surfaceDestroyed relies on this.
			try { 
				Thread.sleep(100);// 每隔一段时间，绘图一次
			} catch (Exception ex) { 
				// 如果有异常产生，则中断线程
				Thread.currentThread().interrupt();
			}
			postInvalidate();
		}
	}
 
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * lockCanvas can return null while the surface is not ready; drawImage then draws nothing and
	 * nothing is posted. The field is set here because drawBackground reads the field, not a
	 * parameter.
	 */
	private void drawKey() {   
		canvas = sfh.lockCanvas();
		drawImage(canvas, getWidth()/2, getHeight()/2);
		if (canvas != null) {
			sfh.unlockCanvasAndPost(canvas);
		}
	}
	private void drawchgGold(Canvas canvas,int x,int y){
		if(showWordTime>0){
			if(result<0){
				// result is -4 right after a touch, so this line shows the charge until the wheel
				// stops.
				canvas.drawText("抽奖扣除"+result, x, y, xpaint);
			}else if(result>0){
				// roundLogic resets showWordTime to 50 when a prize is saved, so the sound starts
				// on the first frame of the text; loop 1 makes it play twice.
				if(showWordTime==50)su.playSound(1,1);// 只在第一帧播放
				canvas.drawText("抽奖获得"+result, x, y, xpaint);
			}
			showWordTime=showWordTime-1;
		}
	}

	// 指针停在第1格或第7格时再往前转一格
	private void chgRound(){
		// Example: an angle of 20 becomes 51, inside sector 2, and 230 becomes 261, inside sector
		// 8; both of those sectors pay 0.
		if(angle>blankgrid&&angle<pregrid){
			angle=angle+pregrid;
		}else if(angle>pregrid*6+blankgrid*13&&angle<pregrid*7+blankgrid*14){
			angle=angle+pregrid;
		}
	}
	
	/**
	 * Created on the thread that constructs the view, so toasts requested from the drawing thread
	 * are shown on that thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				String msginfo=msg.getData().getString("msginfo");
				MiuiToast.makeText(icontext,msginfo, true).show();
			}
		}
		
	};
	private void putMsg(String msginfo){
		Message msg=new Message();
		msg.what=0;
		Bundle bundle=new Bundle();
		bundle.putString("msginfo", msginfo);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	/**
	 * Maps the angle only while a spin is active; returns true when it lands inside a sector,
	 * which makes roundLogic save result.
	 */
	private boolean setResult(){//获取 当前结果
		boolean isStop=true;
		if(isgoing){
			if(angle>blankgrid&&angle<pregrid){
				Log.i("------->", result+";"+angle+"--->"+1);
				result=10;
				putMsg("禀报主人抽到"+result+"学分");
			}else if(angle>pregrid+blankgrid*3&&angle<pregrid*2+blankgrid*3){
				Log.i("------->", result+";"+angle+"--->"+2);
				result=0;
				putMsg("禀报主人换个姿势再试试");
			}else if(angle>pregrid*2+blankgrid*5&&angle<pregrid*3+blankgrid*6){
				Log.i("------->", result+";"+angle+"--->"+3);
				result=2;
				putMsg("禀报主人抽到"+result+"学分");
			}else if(angle>pregrid*3+blankgrid*7&&angle<pregrid*4+blankgrid*8){
				Log.i("------->", result+";"+angle+"--->"+4);
				result=0;
				putMsg("人生在于体验");
			}else if(angle>pregrid*4+blankgrid*9&&angle<pregrid*5+blankgrid*10){
				Log.i("------->", result+";"+angle+"--->"+5);
				result=4;
				putMsg("禀报主人抽到"+result+"学分");
			}else if(angle>pregrid*5+blankgrid*11&&angle<pregrid*6+blankgrid*12){
				Log.i("1------->", result+";"+angle+"--->"+6);
				result=3;
				putMsg("禀报主人抽到"+result+"学分");
			}else if(angle>pregrid*6+blankgrid*13&&angle<pregrid*7+blankgrid*14){
				Log.i("1------->", result+";"+angle+"--->"+7);
				result=3;
				putMsg("禀报主人抽到"+result+"学分");
			}else if(angle>pregrid*7+blankgrid*15&&angle<pregrid*8+blankgrid*16){
				Log.i("------->", result+";"+angle+"--->"+8);
				putMsg("今天是您的桃花运日，再试试");
				result=0;
			}
			
			else if(angle>pregrid*8+blankgrid*17&&angle<pregrid*9+blankgrid*18){
				Log.i("------->", result+";"+angle+"--->"+9);
				result=0;
				putMsg("人生贵在坚持，梦想万一实现了");
			}else if(angle>pregrid*9+blankgrid*19&&angle<360){
				Log.i("------->", result+";"+angle+"--->"+10);
				result=5;
				putMsg("禀报主人抽到"+result+"学分");
			}else{
				// An angle in a gap or exactly on a boundary ends the spin with no prize: result
				// keeps -4, nothing is saved, and the 4 deducted at the touch is not returned.
				isgoing=false;
				putMsg("换个手指so easy");
				isStop=false;
			}
		}else{
			isStop=false;
		}
		return isStop;
	}
	/**
	 * Called once per tick from the drawing thread.
	 */
	private synchronized void roundLogic(){
		if(angle>=360){
			angle=0;
		}
		angle=angle+gospeed;
		if(gospeed>0){
			gospeed=gospeed-1;
		}else{
			// Reached on the tick after the speed hits zero, because the tick that lowers it from
			// 1 still adds 1 to the angle. The result is decided only once, since isgoing is
			// cleared right after.
			if(isgoing&&gospeed==0){
				chgRound();
				isfinsh=setResult();
			}
		}
		// Saving and the reset of the 50-frame text happen only when setResult found a sector.
		if(isfinsh){
			isgoing=false;
			isfinsh=false;
			saveZhanji(result);
			showWordTime=50;
		}
		
	}
	private void saveZhanji(int gold) {
		// The score is re-read from preferences, and the cached igold then keeps the stored sum
		// that the next touch checks.
		igold = SharedPreferencesUtils.getPrefInt(icontext, Const.JIAKAO_SCORD,
				0);
		int sgold = igold + gold;
		SharedPreferencesUtils.setPrefInt(icontext, Const.JIAKAO_SCORD, sgold);
		igold = sgold;
	}
	/**
	 * The pointer and button bitmaps are loaded before the thread starts because every frame draws
	 * them. A new thread is started each time the surface is created.
	 */
	public void surfaceCreated(SurfaceHolder holder) { 
		zhen = ((BitmapDrawable)getResources().getDrawable(R.drawable.arrow2)).getBitmap(); 
		goBut= ((BitmapDrawable)getResources().getDrawable(R.drawable.startbtn)).getBitmap();  
		th = new Thread(this);
		th.start();
	} 

	/**
	 * The interrupt ends run() after its current tick.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		th.interrupt();
	}

	// 界面销毁时释放声音
	protected void onDetachedFromWindow() {
		su.release();
		super.onDetachedFromWindow();
	}
	
	/**
	 * 绘制一帧图像
	 */
	public void drawImage(Canvas canvas,int x,int y) {  
		if (canvas != null) {
			drawBackground();
			// The wheel image is fetched from resources on every frame and stretched to the full
			// view size.
			Bitmap pan = ((BitmapDrawable)getResources().getDrawable(R.drawable.zhuanpan)).getBitmap();
			int right = getWidth();
			int bottom = getHeight();
			canvas.drawBitmap(pan, new Rect(0, 0, pan.getWidth(),pan.getHeight()), new Rect(0, 0, right, bottom),null);	
			if(!isgoing){
				canvas.drawBitmap(goBut, x-goBut.getWidth()/2, y-goBut.getHeight()/2-5, null);
			}
			canvas.save();
		    // Rotating about the view center turns only the pointer to the current angle; save and
		    // restore keep the later text unrotated.
		    canvas.rotate(angle,getWidth()/2,getHeight()/2);
		    canvas.drawBitmap(zhen, x-zhen.getWidth()/2, goBut.getHeight()/2+y, null);
		    canvas.restore();
		    if(result!=0)drawchgGold(canvas,90,40);
		    }
	}

	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean handled=true;
		if(event.getAction() == MotionEvent.ACTION_DOWN && !isgoing) {
			// A score above 2 is required even though 4 is taken, so a stored 3 passes and becomes
			// -1.
			if(igold>2){
				showWordTime=50;
				saveZhanji(-4);
				isgoing=true;
				isfinsh=false;
				result=-4;
				Random rand = new Random();
				// nextInt(120) gives 0..119 and values under 50 get 35 added, so the start speed
				// is 35 to 119; e.g. 10 becomes 45.
				gospeed=rand.nextInt(120);
				if(gospeed<50){
					gospeed=gospeed+35;
				}
				
			}else{
				MiuiToast.makeText(icontext,"禀报主人，您的学分不够，请赚取学分吧！", true).show();
				// Returning false leaves the touch unconsumed when there is no spin to start.
				handled=false;
			}
		}else{
			handled=false;
		}
		return handled;
	}
}
