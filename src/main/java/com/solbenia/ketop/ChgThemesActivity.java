/*
 * Lets the user choose a day theme (1) or a night theme (2) and marks the current choice with a
 * check image. Choosing a theme writes it to the "themes_type" preference at once and relaunches
 * this activity so the style is reapplied. yeschg writes the preference again and returns to
 * MainActivity on its main_wode tab, while cancel and myback return there without writing it.
 */
package com.solbenia.ketop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.view.MiuiToast;

public class ChgThemesActivity extends MenuActicity{
	private ImageView nightyes;
	private ImageView dayyes;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initThemes();
		this.setContentView(R.layout.themes_type);
		this.setMyHeadTitle("驾考主题选择");

		nightyes = (ImageView) findViewById(R.id.nightyes);
		dayyes = (ImageView) findViewById(R.id.dayyes);

		initChgView();
	}
	public void share(View view) {
		this.shareApp(view);
	}
	@Override
	public void myback() {
		Intent intent = new Intent().setClass(ChgThemesActivity.this, MainActivity.class);
		// CLEAR_TOP removes the activities stacked above an existing MainActivity, and toindex
		// tells MainActivity which tab to show.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("toindex", Const.main_wode);
		
		ApplicationEx shapp = (ApplicationEx) this.getApplication();
		shapp.getActivityManager().popActivity(this);
		startActivity(intent);
	}
	private void initChgView(){
		nightyes.setVisibility(View.INVISIBLE);
		dayyes.setVisibility(View.INVISIBLE);
		// themes_type is inherited state. Only the values 1 and 2 show a check mark; any other
		// value leaves both marks hidden.
		if(themes_type==1){
			dayyes.setVisibility(View.VISIBLE);
		}else if(themes_type==2){
			nightyes.setVisibility(View.VISIBLE);
		}
		this.toggleTheme();
	}
	public void day_themes(View view) {	
		themes_type = 1;
		// freshMyself already saves the preference, so pressing cancel afterwards keeps the new
		// theme.
		freshMyself();
		initChgView();
		
	}
	public void night_themes(View view) {
		themes_type = 2;
		freshMyself();
		initChgView();
	}
	public void yeschg(View view) {
		MiuiToast.makeText(ChgThemesActivity.this, " 主题选择保存成功!", true).show();
		SharedPreferencesUtils.setPrefInt(this, "themes_type", themes_type);
		Intent intent = new Intent().setClass(ChgThemesActivity.this, MainActivity.class);
		intent.putExtra("toindex", Const.main_wode);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	public void cancel(View view) {
		Intent intent = new Intent().setClass(ChgThemesActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("toindex", Const.main_wode);
		startActivity(intent);
	}
	@Override
	public void toggleTheme() {
		// Reads the saved preference rather than themes_type: 2 selects the night style, and every
		// other value selects the day style.
		int themes = SharedPreferencesUtils.getPrefInt(this, "themes_type", 1);
		switch (themes) {
		case 2:
			this.setTheme(R.style.Theme_night);
			break;
		default:
			this.setTheme(R.style.Theme_day);
			break;
		}
	}

	public  void freshMyself(){
		SharedPreferencesUtils.setPrefInt(this, "themes_type", themes_type);
		Intent intent = new Intent(this, ChgThemesActivity.class);
		// Relaunching this same activity with CLEAR_TOP lets onCreate run again with the theme
		// just stored.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

}
