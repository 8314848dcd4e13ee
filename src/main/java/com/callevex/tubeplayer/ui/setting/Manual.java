package com.callevex.tubeplayer.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.ui.main.MainActivity;

/**
 * 사용방법 화면. Opened by IntroActivity while the manual has not been left yet: leaving it then
 * turns IS_MANUAL_VIEW off and goes on to MainActivity. Opened from Setting it just closes.
 */
public class Manual extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);

		ViewPager pager = findViewById(R.id.manual_pager);
		pager.setAdapter(new ManualSlideAdapter(this));
		findViewById(R.id.manual_close).setOnClickListener(v -> leave());
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	private void leave() {
		if (MyGlobalApp.isManualView()) {
			getSharedPreferences("pref", MODE_PRIVATE).edit().putBoolean(Config.PREF_NAME_IS_MANUAL_VIEW, false).apply();
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
