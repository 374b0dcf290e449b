/*
 * Credit store screen. After setting the header title, it renders a fixed HTML help text and shows
 * either the user's credit count or a login prompt, depending on whether a nickname is stored. It
 * also starts an endless floating animation on the lottery button. The duihuan1 to duihuan4
 * handlers open ShopGiftActivity with a giftindex from 1 to 4, and choujiang opens
 * ZhuanPanActivity. myback returns to MainActivity on the Const.main_wode tab.
 */
package com.solbenia.ketop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.util.ViewAnimitatorUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends MenuActicity {
	private TextView xuefentip;
	private TextView myxuefen;
	private TextView duihuaninfo;
	private Button choujiang_ad;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.shop);
		this.setMyHeadTitle("学分商城");
		duihuaninfo=(TextView)this.findViewById(R.id.duihuaninfo);
		// Html.fromHtml turns both the <br/> and <br> forms into line breaks.
		String jieshao="学分能做什么？<br/>"
				+"1、用来抽取大奖。<br/>"
				+"2、在学分商城换取礼品。<br>"
				+"怎样获得学分？<br/>"
				+"1、用户每次登录app，都会自动签到，并获得一个学分。<br/>"
				+"2、用户每分享一次app，都会获得4个学分<br/><br/>"
				+"兑换说明:<br>礼品会不定时更新补充，请速速赚取学分吧！";
		duihuaninfo.setText(Html.fromHtml(jieshao));
		this.initUserView();
		choujiang_ad=(Button)this.findViewById(R.id.choujiang_ad);
		// The float starts after a 1000 ms delay set on the AnimatorSet.
		floatAnim(choujiang_ad, 1000);
	}
	/**
	 * Animates translationX from -6 to 6 to -6 pixels over 1500 ms and translationY from -3 to 3
	 * to -3 pixels over 1000 ms, both repeating without end. Because the two periods differ, the
	 * button traces a looping path that repeats every 3000 ms.
	 */
	private void floatAnim(View view,int delay){
		List<Animator> animators = new ArrayList<Animator>();
		ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view,"translationX", 
				-6f, 6f, -6f);
		translationXAnim.setDuration(1500);
		translationXAnim.setRepeatCount(Animation.INFINITE);
		translationXAnim.setRepeatMode(ObjectAnimator.INFINITE);
		translationXAnim.start();
		animators.add(translationXAnim);
		
		
		ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view,"translationY", 
				-3f, 3f, -3f);
		translationYAnim.setDuration(1000);
		translationYAnim.setRepeatCount(Animation.INFINITE);
		translationYAnim.setRepeatMode(ObjectAnimator.INFINITE);
		translationYAnim.start();
		animators.add(translationYAnim);
		 
 
		AnimatorSet floatAnimatorSet = new AnimatorSet();
		floatAnimatorSet.playTogether(animators);
		floatAnimatorSet.setStartDelay(delay);
		floatAnimatorSet.start();		
	}
	 public void share(View view){
		this.shareScreenShot(view); 
	 } 
	 private void initUserView(){
		    // A non-empty stored nickname counts as logged in; the empty default means no login.
		    String nickname=SharedPreferencesUtils.getPrefString(this, "nickname", "");
		    if(!"".equals(nickname)){
				// The credit total is stored under Const.JIAKAO_SCORD and defaults to 0 when
				// absent.
				int igold=SharedPreferencesUtils.getPrefInt(this, Const.JIAKAO_SCORD,0);
				myxuefen=(TextView)this.findViewById(R.id.myxuefen);
				myxuefen.setVisibility(View.VISIBLE); 
				myxuefen.setText(igold+"学分,您还可以分享到QQ空间、微信朋友圈等挣积分");
			    
	       }else{
	    	    xuefentip=(TextView)this.findViewById(R.id.xuefentip);
				// Gives the login prompt a fixed height of 200 pixels so the enlarged red line
				// fits.
				xuefentip.setHeight(200);
				xuefentip.setText(Html.fromHtml("请用QQ登录后，分享到QQ空间、微信朋友圈等,<br/><font size=\"7\" color=\"#ff0000\">获取学分赢大奖！</font>"));
				ViewAnimitatorUtil.floatAnimYSmall(xuefentip, 1000);
				// Tapping the prompt uses myback to send the user to the main screen's main_wode
				// tab.
				xuefentip.setOnClickListener(new OnClickListener(){			 
					@Override
					public void onClick(View arg0) {
					    myback();	
					}  	
				});
	     }  
	 } 
	 /**
	  * Returns to MainActivity with toindex set to Const.main_wode. FLAG_ACTIVITY_CLEAR_TOP drops
	  * activities above an existing MainActivity in the task. This activity is popped from the
	  * ApplicationEx manager but not finished here.
	  */
	 public void myback() {
			 Intent intent =new Intent()
			  .setClass(this, MainActivity.class);
			 intent.putExtra("toindex", Const.main_wode);
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 ApplicationEx application = (ApplicationEx) getApplication();
			 application.getActivityManager().popActivity(this); 
			 this.startActivity(intent); 
	 }	
	 /**
	  * The duihuan handlers differ only in the giftindex extra, which
	  * ShopGiftActivity.initGiftView reads to choose the card image and text.
	  */
	 public void duihuan1(View view){
		 Intent intent = new Intent().setClass(this, ShopGiftActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 intent.putExtra("giftindex", 1);
		 this.startActivity(intent);
	 }
	 public void duihuan2(View view){
		 Intent intent = new Intent().setClass(this, ShopGiftActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 intent.putExtra("giftindex", 2);
		 this.startActivity(intent);
	 } 
	 public void duihuan3(View view){
		 Intent intent = new Intent().setClass(this, ShopGiftActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 intent.putExtra("giftindex", 3);
		 this.startActivity(intent);
	 } 
	 public void duihuan4(View view){
		 Intent intent = new Intent().setClass(this, ShopGiftActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 intent.putExtra("giftindex", 4);
		 this.startActivity(intent);
	 } 
	 /**
	  * Opens ZhuanPanActivity with FLAG_ACTIVITY_CLEAR_TOP and no extras.
	  */
	 public void choujiang(View view){
		 Intent intent = new Intent().setClass(this, ZhuanPanActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 this.startActivity(intent);
	 } 
}
