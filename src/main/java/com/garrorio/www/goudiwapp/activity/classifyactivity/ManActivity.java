/*
 * Builds a category landing screen on top of ClassifyBaseActivity. initHeader inflates three
 * header views and a footer into the inherited adapter, and initData then sends four independent
 * GET requests whose callbacks fill those headers. One response sets the ad image and caption, one
 * fills a preset grid of category cells, and one rebuilds a row of themed entries. The fourth
 * builds a tag bar whose first tag, or whichever tag is tapped, is passed to updateDatas to load
 * the content below. The callbacks write into views and the inflater stored by initHeader, so it
 * has to have run before any response arrives.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchActivity;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.List;

public class ManActivity extends ClassifyBaseActivity {

	/**
	 * header1里的分类
	 */
	private LinearLayout category;
	/**
	 * header2的父容器
	 */
	private LinearLayout llList;
	/**
	 * 标签栏的头布局
	 */
	private View header3;
	/**
	 * 标签的下标 即当前哪个标签是选中状态
	 */
	private int tagIndex = 0;
	/**
	 * 页面广告的图片
	 */
	private ImageView img;
	/**
	 * 图片上的title
	 */
	private TextView nameTv;
	/**
	 * Pixel width read from a dimension resource; it is appended as the w_ value of the ad image's
	 * resize query, so the image is fetched at that width.
	 */
	private int size;
	/**
	 * LayoutInflater类
	 */
	private LayoutInflater inflater;


	@Override
	public int setLayoutId() {
		return R.layout.activity_man;
	}

	@Override
	protected void initHeader() {
		initNav("男装馆");
		// Only the ad request's callbacks hide this indicator, or initData when there is no
		// connection.
		showLoading();
		/*
		配置图片的质量
		 */
		size = getResources().getDimensionPixelOffset(R.dimen.x1080);
		inflater = LayoutInflater.from(mContext);


		// Headers are added in order 1, 2, 3, so the ad and category block sits above the themed
		// entries, which sit above the tag bar.
		View header1 = inflater.inflate(R.layout.man_header1, null);
		nameTv = (TextView) header1.findViewById(R.id.name_tv);
		img = (ImageView) header1.findViewById(R.id.img);
		initHeader1(header1);
		adapter.addHeaderView(header1);


		View header2 = inflater.inflate(R.layout.man_header2, null);
		initHeader2(header2);
		adapter.addHeaderView(header2);

		// Kept in a field because upDataTag looks up its tag container later, when the tag
		// response arrives.
		header3 = inflater.inflate(R.layout.man_header3, null);
		adapter.addHeaderView(header3);


		View footerView = inflater.inflate(R.layout.footer_view, null);
		adapter.addFooterView(footerView);

		initBottomView();
	}

	/**
	 * 初始化头布局 1
	 */
	private void initHeader1(View header1) {
		category = (LinearLayout) header1.findViewById(R.id.ll_content);
		header1.findViewById(R.id.ll_search)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(SearchActivity.class, null);
					}
				});
	}

	private void initHeader2(View header2) {
		llList = (LinearLayout) header2.findViewById(R.id.ll_list);
		// Clears the layout's placeholder children, so only items added by upDateHeader2 appear.
		llList.removeAllViews();

	}

	private void initHeader3(View view) {
		LinearLayout llTag = (LinearLayout) view.findViewById(R.id.ll_tags);
		llTag.removeAllViews();
	}

	@Override
	protected List<BottomBean> setBottomView() {
		return null;
	}

	@Override
	protected void initData() {

		StringRequest adBannerLike = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=938uetyh-6azq-52cx-ymlm-grwpfbqz", new RequestUtil.OnResponse() {
			@Override
			public void onError(VolleyError error) {
				// Of the requests, the ad request is the only one that hides the loading indicator,
				// on both success and error. The other three requests leave it alone.
				hideLoading();
			}

			@Override
			public void onSuccess(String response) {
				/*
				页面的广告
				 */
				hideLoading();
				ADBean bean = GsonUtil.getBean(response, ADBean.class);
				// With no ad entry the image and name keep their layout defaults.
				if (bean.getData().getContent().isEmpty()) {
					return;
				}
				// Only the first content entry is used. The query asks the image service for a
				// webp scaled to size pixels wide, and the error mipmap is shown if loading fails.
				Glide.with(mContext.getApplicationContext())
						.load(bean.getData().getContent().get(0).getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size).error(R.mipmap.error).into(img);
				nameTv.setText(bean.getData().getContent().get(0).getTitle());
			}
		});
		StringRequest cates = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getNanzhuangCategory", new RequestUtil.OnResponse() {
			@Override
			public void onError(VolleyError error) {
				LogUtil.e(TAG + "---->CATE----", error.toString());
			}

			@Override
			public void onSuccess(String response) {
				/*
				分类的更新
				 */
				LogUtil.e(TAG + "---->CATE----", "" + response);
				SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
				// Writes into the cells that already exist in header1 rather than creating new
				// ones.
				upDateCategory(bean.getData());
			}
		});
		StringRequest hotHeader2 = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=l2n4qt76-whjb-n4cr-mrg9-abodwyhy", new RequestUtil.OnResponse() {
			@Override
			public void onError(VolleyError error) {
				LogUtil.e(TAG + "--->HOT---", error.toString());
			}

			@Override
			public void onSuccess(String response) {
				LogUtil.i(TAG + "--->HOT---", response);
				HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
				upDateHeader2(bean.getData().getContent());
			}
		});
		/*
	取出标签的请求
	 */
		StringRequest cateories = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getBestHotCategoryById?type=best&id=32", new RequestUtil.OnResponse() {
			@Override
			public void onError(VolleyError error) {
				LogUtil.e(TAG, error.toString());
			}

			@Override
			public void onSuccess(String response) {
				LogUtil.e(TAG + "tag", "" + response);
				SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
				upDataTag(bean.getData());
			}
		});
		// Without a connection, no request is queued, the headers keep their inflated defaults and
		// the loading indicator is hidden here.
		if (App.isConnect()) {
			// Each request is queued under TAG and runs on its own. Callbacks can finish in any
			// order, and each touches only its own header.
			volleyController.addRequestToRequestQueue(adBannerLike, TAG);
			volleyController.addRequestToRequestQueue(cates, TAG);
			volleyController.addRequestToRequestQueue(hotHeader2, TAG);
			volleyController.addRequestToRequestQueue(cateories, TAG);

		} else {
			hideLoading();
		}

	}

	/*
	TAG选项卡的更新
	 */
	private void upDataTag(final List<SecondCategoryBean.DataBean> data) {
		final LinearLayout llTag = (LinearLayout) header3.findViewById(R.id.ll_tags);
		llTag.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			// Every item's underline is tinted blue up front. Whether it is shown depends on
			// visibility, which is set below for the first tag and on tap for the others.
			final View itemview = inflater.inflate(R.layout.item_play_header5, null);
			itemview.findViewById(R.id.line).setBackgroundColor(contextApp.getResources().getColor(R.color.electric_colorblue));
			TextView tvTagName = (TextView) itemview.findViewById(R.id.tv_title);
			tvTagName.setText(data.get(i).getApp_name());
			llTag.addView(itemview);
			// Layout params are read after addView because a view inflated with a null root has
			// none until its LinearLayout parent supplies them. The left and right margins space
			// the tags apart.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemview.getLayoutParams();
			lp.leftMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x47);
			lp.rightMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x60);
			itemview.setLayoutParams(lp);
			// Copies the loop index into a final local so the listener can capture it.
			final int finalI = i;
			itemview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the tag that is already selected does nothing. Otherwise the tapped
					// item is highlighted, the item at the old tagIndex goes back to gray with its
					// line hidden, and the new index is recorded before updateDatas loads that
					// tag's content. For example, with tag 0 selected, tapping tag 2 highlights
					// child 2, grays child 0 and sets tagIndex to 2.
					if (tagIndex != finalI) {
						itemview.findViewById(R.id.line).setVisibility(View.VISIBLE);
						itemview.findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.electric_colorblue));
						TextView tagName = (TextView) itemview.findViewById(R.id.tv_title);
						tagName.setTextColor(getResources().getColor(R.color.electric_colorblue));
						/*
						恢复原来的
						 */
						llTag.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
						((TextView) llTag.getChildAt(tagIndex).findViewById(R.id.tv_title))
								.setTextColor(getResources().getColor(R.color.colorDeepGray));
						tagIndex = finalI;
						updateDatas(data.get(finalI).getId());
					}
				}
			});
		}
		// The loop already does nothing for an empty list; this check protects getChildAt(0) and
		// data.get(0) below.
		if (data.isEmpty()) {
			return;
		}
		/*
			标记第一个啦
			 */
		llTag.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);
		((TextView) llTag.getChildAt(0).findViewById(R.id.tv_title))
				.setTextColor(getResources().getColor(R.color.electric_colorblue));
		/*
		标签刚刚初始化的时候 拿第一个标签的值去请求数据
		 */
		updateDatas(data.get(0).getId());
	}

	/*
	header2的更新
	 */
	private void upDateHeader2(List<HomeThemeBean.DataBean.ContentBean> data) {
		// Clears the row first so a repeated response replaces the entries instead of adding more.
		llList.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			View view = inflater.inflate(R.layout.item_man_header2, null);
			// Stores the bean on the view so the click listener can read it back from the clicked
			// view.
			view.setTag(data.get(i));
			TextView title = (TextView) view.findViewById(R.id.name);
			TextView desc = (TextView) view.findViewById(R.id.tv_desc);
			ImageView img = (ImageView) view.findViewById(R.id.iv_img);
			Glide.with(mContext.getApplicationContext())
					.load(data.get(i).getPath()).error(R.mipmap.error).into(img);
			// The title holds a name and a description separated by ';'. "A;B" sets name A and
			// description B, "A" sets only the name, and parts after the second are ignored.
			String[] s = data.get(i).getTitle().split(";");
			if (s.length >= 2) {
				title.setText(s[0]);
				desc.setText(s[1]);
			} else if (s.length >= 1) {
				title.setText(s[0]);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HomeThemeBean.DataBean.ContentBean bean = (HomeThemeBean.DataBean.ContentBean) view.getTag();
					// The search keyword is the text before the first ';', paired with the entry's
					// relate_id.
					String s[] = bean.getTitle().split(";");
					goToSearch(new SearchBean(s[0], bean.getRelate_id()));
				}
			});
			llList.addView(view);
		}
	}

	private void upDateCategory(List<SecondCategoryBean.DataBean> data) {
		// The index formula assumes four cells per row, so row 1, cell 2 maps to data index 6.
		// Filling stops at the first index past the end of data and leaves the remaining cells as
		// they are. Data beyond the last cell is not shown.
		for (int i = 0; i < category.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) category.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				int index = i * 4 + j;
				if (index >= data.size()) {
					return;
				}
				SecondCategoryBean.DataBean bean = data.get(index);
				LinearLayout item = (LinearLayout) row.getChildAt(j);
				// Each cell is expected to hold its image at child 0 and its label at child 1.
				ImageView iv = (ImageView) item.getChildAt(0);
				TextView tv = (TextView) item.getChildAt(1);
				tv.setText(bean.getApp_name());
				// DiskCacheStrategy.RESULT keeps the transformed image in the disk cache, not the
				// source image.
				Glide.with(mContext.getApplicationContext())
						.load(bean.getApp_imgs()).error(R.mipmap.error).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv);
				item.setTag(bean);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SecondCategoryBean.DataBean bean = (SecondCategoryBean.DataBean) view.getTag();
						// The category id is turned into a string and passed with the display name
						// as the search target.
						goToSearch(new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
					}
				});
			}
		}

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected boolean setSteepStatusBar() {
		return false;
	}



}
