package com.callevex.tubeplayer.ui.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callevex.tubeplayer.R;

/**
 * 사용방법 보여주기 위한 ViewPager 어댑터
 */
class ManualSlideAdapter extends PagerAdapter {
	private final Context context;
	/**
	 * Page order and page count both come from this array; each added entry adds a manual page.
	 */
	private final String[] images = {
			"android.resource://com.callevex.tubeplayer/drawable/wizard_000",
			"android.resource://com.callevex.tubeplayer/drawable/wizard_001",
			"android.resource://com.callevex.tubeplayer/drawable/wizard_002",
			"android.resource://com.callevex.tubeplayer/drawable/wizard_003",
			"android.resource://com.callevex.tubeplayer/drawable/wizard_004",
			"android.resource://com.callevex.tubeplayer/drawable/wizard_005",
			"android.resource://com.callevex.tubeplayer/drawable/wizard_006",
			"android.resource://com.callevex.tubeplayer/drawable/wizard_007",
			"android.resource://com.callevex.tubeplayer/drawable/wizard_008",
	};

	/**
	 * @param context context
	 */
	ManualSlideAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 이미지 개수 비교 용 함수
	 * @return Count
	 */
	@Override
	public int getCount() {
		return images.length;
	}

	/**
	 * imageview Instance 생성
	 * @param container view 그룹
	 * @param position position
	 * @return Viewstack에 담을 view
	 */
	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// A plain View is kept as the page when no inflater service is returned.
		View v = new View(context);
		LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			v = inflater.inflate(R.layout.main_mv_slider, container, false);
		}
		ImageView thumb = v.findViewById(R.id.mainslideThumb);
		Glide.with(context)
				.load(images[position])
				.into(thumb);

		// The pager expects instantiateItem to add its own page to the container. The returned key
		// is the page view itself.
		container.addView(v);
		return v;
	}

	/**
	 * 화면이 넘어갔을 때 메모리를 위해 View를 지움
	 * @param container view 그룹
	 * @param position position
	 * @param object remove 대상
	 */
	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// The cast holds because the key returned by instantiateItem is the View.
		container.removeView((View) object);
	}

	/**
	 * View와 object가 같은지 비교용 함수
	 * @param view imagelview
	 * @param object 객체
	 * @return true / false
	 */
	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// An identity check is enough, since each page's key is its own view.
		return view == object;
	}
}
