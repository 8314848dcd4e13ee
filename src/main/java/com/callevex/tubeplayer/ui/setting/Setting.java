package com.callevex.tubeplayer.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.activity.BaseActivity;

public class Setting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Activity 초기 생성
	 * @param savedInstanceState 정보 담은 인스턴스
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		InitCreateWindow();

		Switch swOnlyWifi = findViewById(R.id.swOnlyWifi);
		Switch swFontApply = findViewById(R.id.swFontApply);
		TextView tvViewMenual = findViewById(R.id.tvViewManual);
		TextView tvAppSetting = findViewById(R.id.tvAppSetting);
		TextView tvViewPrivate = findViewById(R.id.tvViewPrivate);
		TextView tvViewCopyRight = findViewById(R.id.tvViewCopyRight);

		swOnlyWifi.setOnCheckedChangeListener(this);
		swFontApply.setOnCheckedChangeListener(this);
		tvAppSetting.setOnClickListener(this);
		tvViewPrivate.setOnClickListener(this);
		tvViewMenual.setOnClickListener(this);
		tvViewCopyRight.setOnClickListener(this);

		// Listeners are attached before these calls, so a change from the layout default fires
		// onCheckedChanged and stores the same value again. The font toast stays silent then,
		// because isChecked equals isUserFont().
		swOnlyWifi.setChecked(MyGlobalApp.IsWiFiSetting());
		swFontApply.setChecked(MyGlobalApp.isUserFont());

	}

	/**
	 * 설정 값 Switch change
	 *
	 * @param buttonView 버튼 뷰
	 * @param isChecked  체크 값 true/false
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
		switch (buttonView.getId()) {
			case R.id.swOnlyWifi:
				editor.putBoolean("IS_WIFI", isChecked);
				break;
			case R.id.swFontApply:
				// The toast shows only when the switch differs from isUserFont(); the new value is
				// saved either way.
				if (MyGlobalApp.isUserFont() != isChecked) {
					showToast(R.string.font_apply_app_restart);
				}
				editor.putBoolean("IS_USER_FONT", isChecked);
				break;
		}
		// apply() writes asynchronously. An id not matched above still reaches this call, with no
		// edits.
		editor.apply();
	}

	/**
	 * @param v 버튼 뷰
	 */
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; ids not matched below leave intent null, so
		// nothing starts.
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
			case R.id.tvViewManual:
				intent = new Intent(this, Manual.class);
				break;
			case R.id.tvAppSetting:
				// Below Lollipop this row does nothing, since intent stays null.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
							.setData(Uri.parse("package:" + this.getPackageName()));
				}
				break;
			case R.id.tvViewPrivate:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.PRIVATE_URL));
				break;
			case R.id.tvViewCopyRight:
				intent = new Intent(this, Copyright.class);
				break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
