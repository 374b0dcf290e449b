/*
 * Gift detail screen. After the layout is set, initUserView shows the credit count or a login
 * prompt, and initGiftView picks the gift image and description from the "giftindex" extra. It
 * also shows a stock figure that depends on the stored credit total. The redeem handler only shows
 * a toast chosen by the same 1000-credit threshold, and myback returns to ShopActivity.
 */
package com.solbenia.ketop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.view.MiuiToast;

public class ShopGiftActivity extends MenuActicity {
		/**
		 * Defaults to 1, then initGiftView overwrites it with the intent extra, which also
		 * defaults to 1.
		 */
		private int giftindex=1;
		private TextView xuefentip;
		private TextView myxuefen;
		private TextView duihuaninfo;
		private TextView scorelast;
		private ImageButton simg1;
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.shop_gift);
			this.setMyHeadTitle("学分兑换");
			this.initUserView();
			this.initGiftView();
		}
		 public void share(View view){
				this.shareScreenShot(view); 
		} 
	    private void initGiftView(){
	    	  scorelast=(TextView)this.findViewById(R.id.scorelast);
	    	  duihuaninfo=(TextView)this.findViewById(R.id.duihuaninfo);
	    	  simg1=(ImageButton) this.findViewById(R.id.simg1);
	    	  // Below 1000 credits, the stock is Math.ceil(100 * Math.random()), which is 1 to 100
	    	  // and 0 only if random returns exactly 0.0. At 1000 credits or more it is always 0.
	    	  if(SharedPreferencesUtils.getPrefInt(this, Const.JIAKAO_SCORD,0) <1000){
	    		  scorelast.setText("当前库存:"+(int)Math.ceil(100*Math.random()));
	    	  }else{
	    		  scorelast.setText("当前库存:"+0);
	    	  }
	    	  
	    	  // Only 2, 3 and 4 select their own image; 1 or any other value falls through to the
	    	  // last branch.
	    	  giftindex=this.getIntent().getIntExtra("giftindex", 1); 
	    	  if(giftindex==4){
	    		 simg1.setImageResource(R.drawable.czk_jd);
	    		 String jieshao="在京东购物的时候，下订单之后，在支付的时候，是可以选择购物卡支付，输入卡密码即可。so easy!<br>京东卡是多用途商业预付卡，可购买京东网上商城的所有商品以及标有家电下乡或节能补贴字样的商品）。";
	    		 duihuaninfo.setText(Html.fromHtml(jieshao));	    		 
	    	  }else if(giftindex==2){
	    		 simg1.setImageResource(R.drawable.czk_yd);
	    		 String jieshao="<br>话费余额不足这都不是事，不是雷声大雨点小的充100，送50还分12月的小伎俩。<br>考驾照来实惠的一次性的100元真真的话费";
	    		 duihuaninfo.setText(Html.fromHtml(jieshao));
	    	  }else if(giftindex==3){
	    		 simg1.setImageResource(R.drawable.czk_lt);
	    		 String jieshao="<br>话费余额不足这都不是事，不是雷声大雨点小的充100，送50还分12月的小伎俩。<br>考驾照来实惠的一次性的100元真真的话费";
	    		 duihuaninfo.setText(Html.fromHtml(jieshao));
	    	  }else{
	    		 simg1.setImageResource(R.drawable.czk_dx);
	    		 String jieshao="<br>话费余额不足这都不是事，不是雷声大雨点小的充100，送50还分12月的小伎俩。<br>考驾照来实惠的一次性的100元真真的话费";
	    		 duihuaninfo.setText(Html.fromHtml(jieshao)); 
	    	  }
	    	  
	    }
		private void initUserView(){
	    	    String nickname=SharedPreferencesUtils.getPrefString(this, "nickname", "");
	    	    // Same login test as ShopActivity: a non-empty stored nickname counts as logged
	    	    // in.
	    	    if(!"".equals(nickname)){
	    			int igold=SharedPreferencesUtils.getPrefInt(this, Const.JIAKAO_SCORD,0);
	    			myxuefen=(TextView)this.findViewById(R.id.myxuefen);
	    			myxuefen.setVisibility(View.VISIBLE); 
	    			myxuefen.setText(igold+"学分");
			    
		        }else{
				    xuefentip=(TextView)this.findViewById(R.id.xuefentip);
					xuefentip.setText("请登录获取学分赢大奖！");
					// Tapping the prompt opens MainActivity on the Const.main_wode tab and pops
					// this activity from the ApplicationEx manager without finishing it.
					xuefentip.setOnClickListener(new OnClickListener(){			 
						@Override
						public void onClick(View arg0) {
							 Intent intent =new Intent()
							  .setClass(ShopGiftActivity.this, MainActivity.class);
							 intent.putExtra("toindex", Const.main_wode);
							 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							 ApplicationEx application = (ApplicationEx) getApplication();
							 application.getActivityManager().popActivity(ShopGiftActivity.this); 
							 ShopGiftActivity.this.startActivity(intent); 
						}  	
					});
		        }
	    	  
	    }
		/**
		 * Goes back to ShopActivity with FLAG_ACTIVITY_CLEAR_TOP after popping this activity from
		 * the ApplicationEx manager.
		 */
		public void myback() {
				 Intent intent =new Intent()
				  .setClass(this, ShopActivity.class);
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 ApplicationEx application = (ApplicationEx) getApplication();
				 application.getActivityManager().popActivity(this); 
				 this.startActivity(intent); 
		}	
		/**
		 * Neither branch deducts credits or changes stored state; each only shows a toast.
		 */
		public void duihuan(View view){
			//判断是否用户的积分可以兑换
			if(SharedPreferencesUtils.getPrefInt(this, Const.JIAKAO_SCORD,0)<1000){
				 MiuiToast toast=MiuiToast.makeText(getApplicationContext(), "学分不足，请分享赚取学分吧", true);
		    	  toast.show(); 
			}else{
				 MiuiToast toast=MiuiToast.makeText(getApplicationContext(), "敬请期待，礼品会稍后的时间更新！", true);
		    	  toast.show(); 
			}
		}
	   
}
