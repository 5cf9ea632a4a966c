/*
 * Builds a shoes-and-bags category page from a stack of header views that are filled by network
 * data. initHeader inflates the headers into the adapter and keeps references in fields, and it
 * computes the pixel sizes used in image URLs. initData builds eight GET requests whose callbacks
 * parse JSON with GsonUtil and write into those fields, so the views must exist before any
 * response arrives. imgBanner is filled across initItem4, initItem6 and initItemLast and read by
 * the image-strip callback. The banner's image timer is stopped in onPause, onTrimMemory and
 * onDestroy.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.MainActivity;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.ClassifyCateBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.RecommendBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.BannerView;
import com.garrorio.www.goudiwapp.widget.ShadowBanner;

import java.util.List;

/*
 * 鞋包
 */

public class ShoesBagsActivity extends ClassifyBaseActivity {

	/**
	 * Pixel width from R.dimen.x237, appended as the w_ parameter of recommended-item image URLs.
	 */
	private int recoSize;
	/**
	 * Pixel height from R.dimen.y460, appended as the h_ parameter of top-banner image URLs.
	 */
	private int size;
	/**
	 * The ll_shops container of the last header; upDataLast clears and refills it.
	 */
	private LinearLayout llHotShop;
	/**
	 * Parsed banner response, kept so the banner's click callback can look up the tapped entry by
	 * position; cleared in onDestroy.
	 */
	private ADBean bean;
	/**
	 * Pixel width from R.dimen.x1080, used for header-strip images and bag images.
	 */
	private int imgSize;
	/**
	 * Header inflated from shoes_header4; upDataShoes fills its img1 to img5 slots.
	 */
	private LinearLayout item4;
	/**
	 * Vertical container that receives the first half of the bag images.
	 */
	private LinearLayout item5content;
	/**
	 * Category grid header; upDataCategory reads its rows and treats each row's children as cells.
	 */
	private LinearLayout item2;
	/**
	 * Vertical container that receives the second half of the bag images.
	 */
	private LinearLayout item7content;
	/**
	 * Three header images filled by the image-strip callback, in slot order 0, 1, 2.
	 */
	private ImageView[] imgBanner;
	/**
	 * Each request is built in initData and queued under TAG; kept as a field so it stays
	 * reachable after queuing.
	 */
	private StringRequest adRequest;
	private StringRequest categoryRequest;
	private StringRequest recommendRequest;
	private StringRequest imgRequest;
	private StringRequest womanShoesRequest;
	private StringRequest manRequest;
	private StringRequest sexBagRequest;
	private StringRequest bagRequest;
	private View item1;
	private ShadowBanner banner;
	private View item3;
	private View item6;

	/**
	 * Builds every request with its callbacks, then queues all of them or, when offline, only
	 * hides the loading view.
	 */
	@Override
	protected void initData() {

		// Fills the top banner; loading is hidden on both failure and success.
		adRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getPageCategoryAd?id=slyfohbl-i5dq-2kq8-x4hw-zj17bk7r", new RequestUtil.OnResponse() {
			@Override
			public void onError(VolleyError error) {
				hideLoading();
				LogUtil.e(TAG + "-->banner--", error.toString());
			}

			@Override
			public void onSuccess(String response) {
				// Stored in the field rather than a local so onImageClick can index the same
				// content list the banner displays.
				bean = GsonUtil.getBean(response,ADBean.class);
				LogUtil.e(TAG,"");
				banner.setImageResources(bean.getData().getContent(),
						new BannerView.BannerViewListener<ADBean.DataBean.ContentBean>() {
							@Override
							public void displayImage(ADBean.DataBean.ContentBean model,
													 ImageView imageView) { //加载图片的回调

								// Each banner image is resized by height; for example, a size of
								// 600 gives a URL ending in h_600. The original source is cached
								// on disk.
								Glide.with(mContext.getApplicationContext())
										.load(model.getPath()+"?x-oss-process=image/format,webp/resize,m_mfit,h_"+size)
										.diskCacheStrategy(DiskCacheStrategy.SOURCE)
										.fitCenter()
										.error(R.mipmap.error)
										.into(imageView);
							}

							@Override
							public void onImageClick(int position, View view) { //图片点击回调（返回位置）
								// Any exception while reading the tapped entry is printed and the
								// tap does nothing.
								try{
									// A non-null, non-empty relate_id is used as the search key;
									// otherwise the entry's url is passed in the same position of
									// SearchBean.
									if (bean.getData().getContent().get(position).getRelate_id() != null && !bean.getData().getContent().get(position).getRelate_id().equals("")) {
										goToSearch(new SearchBean(bean.getData().getContent().get(position).getTitle(), bean.getData().getContent().get(position).getRelate_id()));
									} else {
										goToSearch(new SearchBean(bean.getData().getContent().get(position).getTitle(), bean.getData().getContent().get(position).getUrl()));
									}
								}catch(Exception e){
									e.printStackTrace();
								}

							}
						});
				hideLoading();
			}
		});

		// Fills the recommended-items row inside item3.
		recommendRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getCategoryRecommend?id=8", new RequestUtil.OnResponse() {

			@Override
			public void onError(VolleyError error) {
				LogUtil.e(TAG,""+ error.toString());
			}

			@Override
			public void onSuccess(String response) {
				LogUtil.e(TAG+"RECOMMEND",""+ response);
				RecommendBean bean = GsonUtil.getBean(response, RecommendBean.class);
					upDateRecommend(bean.getData());
			}
		});

		// Fills the category grid; on error nothing is logged and the grid keeps its layout
		// defaults.
		categoryRequest = RequestUtil.stringRequest(Request.Method.GET,"https://api.store.example/api/v1/category/getXiebaoCategory",  new RequestUtil.OnResponse() {
			@Override
			public void onError(VolleyError error) {

			}

			@Override
			public void onSuccess(String response) {
				LogUtil.e(TAG, response);
				ClassifyCateBean bean = GsonUtil.getBean(response, ClassifyCateBean.class);
				upDataCategory(bean.getData());
			}
		});

		// Loads the three section header images into imgBanner, each resized by width to imgSize.
		imgRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getPageCategoryAd?id=adkmcsht-zlly-kk7z-modx-hgd91gzm", new RequestUtil.OnResponse() {
			@Override
			public void onError(VolleyError error) {
				LogUtil.e(TAG,""+ error.toString());
			}

			@Override
			public void onSuccess(String response) {
				ADBean bean = GsonUtil.getBean(response, ADBean.class);
				LogUtil.e(TAG,"");
				// Only the first three entries are shown, one per imgBanner slot (women's shoes,
				// men's shoes, bags headers). On the fourth entry the loop ends, and hideLoading
				// below still runs.
				for (int i = 0; i < bean.getData().getContent().size(); i++) {
					if(i>2){
						break;
					}
					// Index i matches the imgBanner slot: 0 was set by initItem4, 1 by initItem6
					// and 2 by initItemLast.
					Glide.with(mContext.getApplicationContext())
							.load(bean.getData().getContent().get(i).getPath()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+ imgSize)
							.error(R.mipmap.error)
							.into(imgBanner[i]);

				}
				hideLoading();
			}
		});

		// Fills the image slots of item4 through upDataShoes.
		womanShoesRequest = RequestUtil.stringRequest(Request.Method.GET,"https://api.store.example/api/v1/category/getPageCategoryAd?id=8k1jotky-kqpz-gdex-1e0l-hiskcr7b",  new RequestUtil.OnResponse() {

			@Override
			public void onError(VolleyError error) {
				LogUtil.e(TAG, error.toString());
			}

			@Override
			public void onSuccess(String response) {

				LogUtil.i(TAG, response);
				HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);

				upDataShoes(bean.getData().getContent());

			}
		});

		// Fills the image slots of item6 through upDataShoes2.
		manRequest = RequestUtil.stringRequest(Request.Method.GET,"https://api.store.example/api/v1/category/getPageCategoryAd?id=msp0ue1l-bvie-a2yw-6ksq-cwo1nrgi",  new RequestUtil.OnResponse() {

			@Override
			public void onError(VolleyError error) {
				LogUtil.e(TAG, error.toString());
			}

			@Override
			public void onSuccess(String response) {

				LogUtil.i(TAG, response);
				HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);

				upDataShoes2(bean.getData().getContent());


			}
		});

		// One response feeds two sections: its content list is split in half between item5content
		// and item7content.
		sexBagRequest =  RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getPageCategoryAd?id=9arwlqzp-vs8m-mwzc-4jgt-2seg8odv", new RequestUtil.OnResponse() {
			@Override
			public void onError(VolleyError error) {
				LogUtil.e(TAG + "--->BAG-->", error.toString());
			}

			@Override
			public void onSuccess(String response) {

				LogUtil.e(TAG + "--->BAG-->", response);
				HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
				// Both containers are cleared first, so a repeated response replaces the images
				// instead of adding more.
				item5content.removeAllViews();
				item7content.removeAllViews();
				// The split index is size/2. With 5 entries it is 2, so item5content gets entries
				// 0 and 1 and item7content gets entries 2, 3 and 4. An odd count puts the extra
				// entry in the second half.
				upDateBags(item5content, bean.getData().getContent(), 0, bean.getData().getContent().size()/2);
				upDateBags(item7content, bean.getData().getContent(), bean.getData().getContent().size()/2, bean.getData().getContent().size());
			}
		});

		// Fills the product row of the last header through upDataLast.
		bagRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getCategoryRecommend?id=466", new RequestUtil.OnResponse() {
			@Override
			public void onError(VolleyError error) {
				LogUtil.e(TAG+"-->bag---", error.toString());
			}

			@Override
			public void onSuccess(String response) {
				LogUtil.i(TAG+"-->bag---", response);
				RecommendBean bean = GsonUtil.getBean(response, RecommendBean.class);
					upDataLast(bean.getData());
			}
		});
		// Requests are queued only when App.isConnect() is true; otherwise hideLoading is called
		// here. Of the callbacks, only the banner ones and the image-strip success call it.
		if(App.isConnect()){
			// Each callback writes to its own views, so the responses may come back in any order.
			volleyController.addRequestToRequestQueue(adRequest, TAG);
			volleyController.addRequestToRequestQueue(categoryRequest, TAG);
			volleyController.addRequestToRequestQueue(recommendRequest, TAG);
			volleyController.addRequestToRequestQueue(imgRequest,TAG);
			volleyController.addRequestToRequestQueue(womanShoesRequest,TAG);
			volleyController.addRequestToRequestQueue(sexBagRequest,TAG);
			volleyController.addRequestToRequestQueue(manRequest,TAG);
			volleyController.addRequestToRequestQueue(bagRequest,TAG);
		} else {
			hideLoading();
		}
	}

	/**
	 * Rebuilds the last header's product row with one inflated item_shoes_header3 per entry. A tap
	 * on an item opens its detail page.
	 */
	private void upDataLast(List<RecommendBean.DataBean> data) {
		llHotShop.removeAllViews();
		for(int i=0;i<data.size();i++){
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_shoes_header3, null);
			// The id is stored as the tag, and the click handler casts it back with (int). This
			// needs the tag to be an Integer.
			view.setTag(data.get(i).getId());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goToDetail((int) view.getTag());
				}
			});
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView price = (TextView) view.findViewById(R.id.price);
			ImageView img = (ImageView) view.findViewById(R.id.iv_shop_image);
			Glide.with(mContext.getApplicationContext())
					.load(data.get(i).getImg())
					.error(R.mipmap.error)
					.into(img);
			title.setText(data.get(i).getName());
			// server_price is parsed with Float.valueOf, so a non-numeric value throws
			// NumberFormatException.
			price.setText(PriceUtil.getPriceSp(Float.valueOf(data.get(i).getServer_price()),8,10,8));
			llHotShop.addView(view);
		}
	}

	/**
	 * Adds one full-width ImageView of height R.dimen.y500 to view for each entry with index from
	 * start up to but not including end. Entries whose path is null get no view. The memory cache
	 * is skipped, and only resized results are cached on disk.
	 */
	private void upDateBags(LinearLayout view, List<HomeThemeBean.DataBean.ContentBean> data, int start, int end) {
		for (int i = start; i < end; i++) {
			if (data.get(i).getPath() != null) {
				ImageView img = new ImageView(getApplicationContext());
				Glide.with(mContext.getApplicationContext())
						.load(data.get(i).getPath()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+imgSize)
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.skipMemoryCache(true)
						.error(R.mipmap.error)
						.dontAnimate()
						.into(img);
				// A copy of the loop index, captured by the click listener so each image searches
				// with its own entry.
				final int finalI = i;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						goToSearch(new SearchBean(data.get(finalI).getTitle(), data.get(finalI).getRelate_id()));
					}
				});
				img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.y500)));
				view.addView(img);
			}
		}
	}

	/**
	 * Places each entry into a numbered slot of item4. With exactly 4 entries, indices are shifted
	 * by one so they go to img2 to img5 and img1 is left alone. Any other count maps entry 0 to
	 * img1, entry 1 to img2 and so on.
	 */
	private void upDataShoes(final List<HomeThemeBean.DataBean.ContentBean> content) {
		for (int i = 0; i < content.size(); i++) {
			ImageView imageView;
			if(content.size()==4){
				imageView = setImageView(item4, i + 1);
			}else{
				imageView = setImageView(item4, i);
			}
			Glide.with(getApplicationContext())
					.load(content.get(i).getPath())
					.error(R.mipmap.error)
					.into(imageView);
			final int finalI = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Any exception while building the search is printed and the tap is ignored.
					try{
						goToSearch(new SearchBean(content.get(finalI).getTitle(), content.get(finalI).getRelate_id()));
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			});
		}
	}
	/**
	 * Same slot placement as upDataShoes, applied to item6, with the memory cache skipped for
	 * these images.
	 */
	private void upDataShoes2(final List<HomeThemeBean.DataBean.ContentBean> content) {
		for (int i = 0; i < content.size(); i++) {
			ImageView imageView;
			if(content.size()==4){
				imageView = setImageView(item6, i + 1);
			}else{
				imageView = setImageView(item6, i);
			}
			Glide.with(getApplicationContext())
					.load(content.get(i).getPath())
					.skipMemoryCache(true)
					.error(R.mipmap.error)
					.into(imageView);
			final int finalI = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try{
						goToSearch(new SearchBean(content.get(finalI).getTitle(), content.get(finalI).getRelate_id()));
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			});
		}
	}


	/**
	 * Maps 1 to 4 onto img2 to img5. Every other value, including 0, returns img1. For example,
	 * with five entries index 0 lands in img1 and index 4 in img5.
	 */
	private ImageView setImageView(View view, int i) {
		ImageView view1;
		switch (i) {
			case 1:
				view1 = (ImageView) view.findViewById(R.id.img2);
				break;
			case 2:
				view1 = (ImageView) view.findViewById(R.id.img3);
				break;
			case 3:
				view1 = (ImageView) view.findViewById(R.id.img4);
				break;
			case  4:
				view1 = (ImageView) view.findViewById(R.id.img5);
				break;
			default:
				view1 = (ImageView) view.findViewById(R.id.img1);
				break;
		}
		return view1;
	}

	/**
	 * Fills item3's own ll_shops. The local variable hides the llHotShop field, so the last
	 * header's row is not touched here.
	 */
	private void upDateRecommend(List<RecommendBean.DataBean> beanList) {
		LinearLayout llHotShop = (LinearLayout) item3.findViewById(R.id.ll_shops);
		llHotShop.removeAllViews();
		for (int i = 0; i < beanList.size(); i++) {
			View view = inflater.inflate(R.layout.item_shoes_header3, null);
			view.setTag(beanList.get(i).getId());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goToDetail((int) view.getTag());
				}
			});
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView price = (TextView) view.findViewById(R.id.price);
			ImageView shopImg = (ImageView) view.findViewById(R.id.iv_shop_image);
			// Each image is resized by width; for example, a recoSize of 237 gives a URL ending in
			// w_237.
			Glide.with(mContext.getApplicationContext())
					.load(beanList.get(i).getImg()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+ recoSize)
					.error(R.mipmap.error)
					.into(shopImg);
			if (beanList != null && beanList.get(i) != null) {
				title.setText(beanList.get(i).getName());
				price.setText(PriceUtil.getPriceSp(Float.valueOf(beanList.get(i).getServer_price()),8,10,8));
			}
			llHotShop.addView(view);
		}
	}

	/**
	 * Walks every child of item2 except the last, treating each as a row. Cell j of row i takes
	 * data entry i*3+j; for example, row 1, cell 2 reads index 5. data must hold at least as many
	 * entries as there are cells, otherwise get throws.
	 */
	private void upDataCategory(List<ClassifyCateBean.DataBean> data) {
		for (int i = 0; i < item2.getChildCount() - 1; i++) {
			LinearLayout row = (LinearLayout) item2.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				final ClassifyCateBean.DataBean bean = data.get(i * 3 + j);
				LinearLayout item = (LinearLayout) row.getChildAt(j);
				// The bean is stored as the tag so the click handler reads the tapped cell's own
				// entry back from the view.
				item.setTag(bean);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens SearchResultActivity with a SearchBean under the key
						// "SEARCH_ITEM", built from the app name and the numeric id as a string.
						Intent intent = new Intent(mContext.getApplicationContext(), SearchResultActivity.class);
						ClassifyCateBean.DataBean bean = (ClassifyCateBean.DataBean) view.getTag();
						intent.putExtra("SEARCH_ITEM", new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
						startActivity(intent);
					}
				});
				// Each cell must hold an ImageView as child 0 and a TextView as child 1.
				ImageView iv = (ImageView) item.getChildAt(0);
				TextView tv = (TextView) item.getChildAt(1);
				Glide.with(mContext.getApplicationContext())
						.load(bean.getApp_imgs())
						.error(R.mipmap.error)
						.into(iv);
				tv.setText(bean.getApp_name());
			}
		}
	}

	/**
	 * 向adapter添加头布局
	 */
	@Override
	protected void initHeader() {
		// The loading view shown here is hidden by the banner callbacks, by the image-strip
		// success or by the offline branch of initData.
		showLoading();
		// The inflater assigned here is also used later by upDataLast and upDateRecommend when
		// responses arrive.
		inflater = LayoutInflater.from(mContext);
		//第一个相对布局
		item1 = inflater.inflate(R.layout.layout_shoes_top, null);
		item1.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(SearchActivity.class, null);
			}
		});
		// 推荐
		recoSize = getResources().getDimensionPixelSize(R.dimen.x237);
		size = getResources().getDimensionPixelOffset(R.dimen.y460);
		imgSize = getResources().getDimensionPixelSize(R.dimen.x1080);
		//第一个banner条
		banner = (ShadowBanner) item1.findViewById(R.id.banner);
		adapter.addHeaderView(item1);
		//第二个的 头布局
		item2 = (LinearLayout) inflater.inflate(R.layout.shoes_header_2, null);
		adapter.addHeaderView(item2);
		//第三个的 头布局
		item3 = inflater.inflate(R.layout.shoes_header_3, null);
		listenerTvMore(item3,"鞋包",350);
		adapter.addHeaderView(item3);
		//第四个的头布局
		item4 = (LinearLayout) inflater.inflate(R.layout.shoes_header4, null);
		// initItem4 creates the imgBanner array, so it must run before initItem6 and initItemLast
		// write to slots 1 and 2.
		initItem4(item4);
		adapter.addHeaderView(item4);
		//第五个头布局
		View item5 = inflater.inflate(R.layout.shoes_header5, null);
		listenerTvMore(item5,"女包",433);
		adapter.addHeaderView(item5);
		//第六个 头布局
		item5content = new LinearLayout(mContext);
		item5content.setOrientation(LinearLayout.VERTICAL);
		adapter.addHeaderView(item5content);
		//第七个头布局
		item6 = inflater.inflate(R.layout.shoes_header4, null);
		// Reuses the shoes_header4 layout; initItem6 recolors and relabels it for a second
		// section.
		initItem6(item6);
		adapter.addHeaderView(item6);
		//第八个头布局
		View item7 = inflater.inflate(R.layout.shoes_header5, null);
		initItem7(item7);
		adapter.addHeaderView(item7);
		//第九个头布局
		item7content = new LinearLayout(getApplicationContext());
		item7content.setOrientation(LinearLayout.VERTICAL);
		adapter.addHeaderView(item7content);
		//第十个头布局
		View itemLast = inflater.inflate(R.layout.shoes_last, null);
		initItemLast(itemLast);
		adapter.addHeaderView(itemLast);
		// 底布局
		View footer = inflater.inflate(R.layout.footer_view, null);
		// The footer view is passed to addHeaderView, like every view above it.
		adapter.addHeaderView(footer);
		// Wires the bottom bar found in the activity layout, not in any header.
		initBottomView();

	}

	/**
	 * Makes the view's tv_more start a search with the given label and the id as a string, so 350
	 * becomes "350".
	 */
	private void listenerTvMore(View item, final String label, final long id) {
		item.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToSearch(new SearchBean(label, String.valueOf(id)));
			}
		});
	}

	/**
	 * Creates imgBanner with three slots, puts this header's image in slot 0 and wires its more
	 * link.
	 */
	private void initItem4(View item4) {
		ImageView ivWomanHeader = (ImageView) item4.findViewById(R.id.iv_header);
		imgBanner = new ImageView[3];
		imgBanner[0] = ivWomanHeader;
		listenerTvMore(item4,"女鞋",353);
	}

	/**
	 * The parameter is the inflated men's shoes layout (item6). Slot 1 of
	 * imgBanner must already exist here.
	 */
	private void initItem6(View item6) {
		ImageView ivManHeader = (ImageView) item6.findViewById(R.id.iv_header);
		imgBanner[1] = ivManHeader;
		RelativeLayout rlContent = (RelativeLayout) item6.findViewById(R.id.rl_content);
		TextView title = (TextView) item6.findViewById(R.id.tv_title);
		TextView tvDesc = (TextView) item6.findViewById(R.id.tv_desc);
		listenerTvMore(item6,"男鞋",373);
		// Overwrites the shoes_header4 background, title and description so the same layout can
		// serve this section.
		rlContent.setBackgroundResource(R.color.shoes_bags_man_bg);
		title.setText("男鞋");
		tvDesc.setText("自信洒脱走出风采");
	}

	/**
	 * Changes only the title; the more link uses id 451, the same id used in initItemLast.
	 */
	private void initItem7(View item7) {
		((TextView) item7.findViewById(R.id.tv_title)).setText("男包");
		listenerTvMore(item7,"男包",451);
	}

	/**
	 * Sets the llHotShop field and imgBanner slot 2. Both tv_more and tv_smallmore start the same
	 * search.
	 */
	private void initItemLast(View itemLast) {
		//底部布局
		llHotShop = (LinearLayout) itemLast.findViewById(R.id.ll_shops);
		ImageView ivBagHeader = (ImageView) itemLast.findViewById(R.id.iv_header);
		imgBanner[2] = ivBagHeader;
		listenerTvMore(itemLast,"箱包"	,451);
		itemLast.findViewById(R.id.tv_smallmore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToSearch(new SearchBean("箱包", String.valueOf(451)));
			}
		});
	}

	/**
	 * Gives every child of the bottom bar the same listener, which dispatches by view id.
	 */
	@Override
	public void initBottomView() {
		LinearLayout llBottom = (LinearLayout) findViewById(R.id.bottom);
		for (int i = 0; i < llBottom.getChildCount(); i++) {
			llBottom.getChildAt(i).setOnClickListener(bottomClickListener);
		}
	}

	@Override
	protected List<BottomBean> setBottomView() {
		return null;
	}

	/**
	 * Opens the activity for the tapped tab. Ids without a matching case do nothing.
	 */
	View.OnClickListener bottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_woman:
					startActivity(WomanActivity.class, null);
					break;
				case R.id.tv_man:
					startActivity(ManActivity.class, null);
					break;
				case R.id.tv_home:
					startActivity(MainActivity.class, null);
					break;
				case R.id.tv_underwear:
					startActivity(UnderwearActivity.class, null);
					break;
				case R.id.tv_baby:
					startActivity(BabyActivity.class, null);
					break;
			}

		}
	};


	@Override
	public void onClick(View view) {
		super.onClick(view);

	}

	@Override
	public int setLayoutId() {
		return R.layout.activity_shoes_bags;
	}

	@Override
	protected boolean setSteepStatusBar() {
		return false;
	}

	/**
	 * The back button only finishes this activity.
	 */
	@Override
	protected void initListener() {
		findViewById(R.id.back_imgBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Stops the banner timer before the field is nulled, since the banner cannot be reached
	 * afterwards. It then drops the held views and data.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		banner.stopImageTimerTask();
		banner = null;
		item2 = null;
		item4 = null;
		item5content = null;
		item7content = null;
		item1 = null;
		item3 = null;
		item6 = null;
		imgBanner = null;
		bean = null;
	}

	/**
	 * Only TRIM_MEMORY_UI_HIDDEN stops the banner timer; other levels are left to the superclass.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		switch (level) {
			case TRIM_MEMORY_UI_HIDDEN:
				banner.stopImageTimerTask();
				break;
		}
	}

	/**
	 * Stops the banner's image rotation whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		banner.stopImageTimerTask();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
