package com.callevex.tubeplayer.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Config;

/**
 * 저작권 안내: the videos belong to their owners, with a link to YouTube's copyright page.
 */
public class Copyright extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright);

		findViewById(R.id.copyright_link).setOnClickListener(v ->
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.YOUTUBE_COPYRIGHT_URL))));
	}
}
