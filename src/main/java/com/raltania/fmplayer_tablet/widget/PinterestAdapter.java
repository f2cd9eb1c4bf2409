/*
 * Binds PinterestData items to a card layout for one column of the waterfall view. Every pixel
 * size, margin, padding and font size applied in getView is read from fields that
 * PinterestWaterFallLayout.measureItemHeight writes onto each item before it builds this adapter,
 * so items must be measured first or they bind with whatever those fields hold. A ViewHolder
 * caches each recycled row's child views. Counts are shortened through formatCount, and the
 * picture is loaded through FrescoUtil.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.dbflow.PinterestData;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.TypeFaceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PinterestAdapter extends BaseAdapter{
	private Context context;
	private List<PinterestData> dataList;
	private int columnWidth;

	/**
	 * Suffix for each step of division by 1000: index 0 after one division (thousands), index 1
	 * after two, and so on; the iteration argument of formatScaledCount picks the entry.
	 */
	private static char[] unitSuffixes = new char[]{ 'k', 'm', 'b', 't' };


	public PinterestAdapter(Context context, List<PinterestData> dataList, int columnWidth) {
		this.context = context;
		this.dataList = dataList;
		this.columnWidth = columnWidth;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the hosting ListView never calls getView for it.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	public List<PinterestData> getDataList() {
		return dataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflation and view lookups run only for a fresh row; a recycled row carries its
		// ViewHolder in the tag, so each row view does the findViewById work once.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.pinterest_layout, parent, false);
			holder = new ViewHolder();
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			holder.pinsAndLikesLayout = (LinearLayout) convertView.findViewById(R.id.ll_pinterest_pins_and_likes);
			holder.pinsLayout = (LinearLayout) convertView.findViewById(R.id.ll_pins);
			holder.likesLayout = (LinearLayout) convertView.findViewById(R.id.ll_likes);
			holder.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
			holder.pinterestImage = (ImageMarqueeView) convertView.findViewById(R.id.iv_pinterest);
			holder.pinsIcon = (ImageView) convertView.findViewById(R.id.iv_pins);
			holder.likesIcon = (ImageView) convertView.findViewById(R.id.iv_likes);
			holder.userAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_user);
			holder.titleView = (EllipsizingTextView) convertView.findViewById(R.id.tv_title);
			holder.descriptionView = (EllipsizingTextView) convertView.findViewById(R.id.tv_description);
			holder.likesCount = (TextView) convertView.findViewById(R.id.tv_likes);
			holder.pinsCount = (TextView) convertView.findViewById(R.id.tv_pins);
			holder.pinnedFromLabel = (TextView) convertView.findViewById(R.id.tv_pinned_from);
			holder.fromLabel = (TextView) convertView.findViewById(R.id.tv_from);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Fonts are reapplied on every bind; an exception from any typeface lookup is swallowed
		// and skips the remaining assignments, so a missing font never stops the row from binding.
		try{
			holder.titleView.setTypeface(TypeFaceUtil.getHelveticaNeueTypeFace(context));
			holder.descriptionView.setTypeface(TypeFaceUtil.getHelveticaNeueTypeFace(context));
			holder.pinsCount.setTypeface(TypeFaceUtil.getLucidaGrandeTypeFace(context));
			holder.likesCount.setTypeface(TypeFaceUtil.getLucidaGrandeTypeFace(context));
			holder.fromLabel.setTypeface(TypeFaceUtil.getHelveticaNeueTypeFace(context));
			holder.pinnedFromLabel.setTypeface(TypeFaceUtil.getHelveticaNeueTypeFace(context));
		}catch(Exception e){

		}

		PinterestData data = dataList.get(position);

		//设置图片高度
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(data.imageWidth,data.imageHeight);
		// The image box takes the exact pixel size measured for this item, overriding what the
		// layout file declares.
		holder.pinterestImage.setLayoutParams(params);

		//设置项的外边距
		convertView.setPadding(data.layoutPaddingLeft,
				data.layoutPaddingTop,
				data.layoutPaddingRight,
				data.layoutPaddingBottom);

		//配置标题
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.titleHeight > 0 ? data.titleHeight : LinearLayout.LayoutParams.WRAP_CONTENT);
		// titleHeight is positive only when measuring clipped the title to its share of the
		// viewport; otherwise the title wraps its content.
		titleParams.setMargins(data.titleMarginLeft, data.titleMarginTop, data.titleMarginRight, data.titleMarginBottom);
		holder.titleView.setLayoutParams(titleParams);
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.titleFontSize);
		// An empty title is set to GONE, so its margins disappear too, which matches measurement
		// adding title space only for a non-empty title.
		if(!TextUtils.isEmpty(data.getMetadata_link_title())){
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(data.getMetadata_link_title());
		}else{
			holder.titleView.setVisibility(View.GONE);
		}

		//配置描述
		LinearLayout.LayoutParams desParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.desHeight > 0 ? data.desHeight : LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same rule as the title: a positive desHeight marks a clipped description, and zero or
		// less lets it wrap.
		desParams.setMargins(data.desMarginLeft, data.desMarginTop, data.desMarginRight, data.desMarginBottom);
		holder.descriptionView.setLayoutParams(desParams);
		holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.desFontSize);
		if(!TextUtils.isEmpty(data.getNote())){
			holder.descriptionView.setVisibility(View.VISIBLE);
			holder.descriptionView.setText(data.getNote());
		}else{
			holder.descriptionView.setVisibility(View.GONE);
		}

		//配置因为喜欢数字展示
		LinearLayout.LayoutParams pinsAndLikesParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, data.llPinsAndLikesHeight);
		pinsAndLikesParams.gravity = Gravity.CENTER_VERTICAL;
		pinsAndLikesParams.setMargins(data.llPinsAndLikesMarginLeft,
				data.llPinsAndLikesMarginTop,
				data.llPinsAndLikesMarginRight,
				data.llPinsAndLikesMarginBottom);
		// The pins-and-likes row gets the fixed height that was added to the measured card height,
		// with its children centred vertically.
		holder.pinsAndLikesLayout.setGravity(Gravity.CENTER_VERTICAL);
		holder.pinsAndLikesLayout.setLayoutParams(pinsAndLikesParams);

		//设置pins所在线性布局
		LinearLayout.LayoutParams pinsParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pinsParams.setMargins(0,0,data.llPinsMarginRight,0);
		pinsParams.gravity = Gravity.CENTER_VERTICAL;
		holder.pinsLayout.setGravity( Gravity.CENTER_VERTICAL);
		holder.pinsLayout.setLayoutParams(pinsParams);

		//设置likes所在线性布局
		LinearLayout.LayoutParams likesParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		likesParams.gravity = Gravity.CENTER_VERTICAL;
		holder.likesLayout.setGravity(Gravity.CENTER_VERTICAL);
		holder.likesLayout.setLayoutParams(likesParams);

		//配置pins和like icon
		LinearLayout.LayoutParams iconParams= new LinearLayout.LayoutParams(data.ivPinsAndLikesSize, data.ivPinsAndLikesSize);
		// One params object serves both icons; each is a square of ivPinsAndLikesSize, and its
		// right margin is the gap before its count.
		iconParams.setMargins(0, 0, data.tvPinsAndLikeCountMarginLeft, 0);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		holder.pinsIcon.setLayoutParams(iconParams);
		holder.likesIcon.setLayoutParams(iconParams);

		//配置因为喜欢数字
		holder.pinsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.pinsTextSize);
		holder.likesCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.likesTextSize);

		// Counts are shortened by formatCount, e.g. 999 stays "999" and 2500000 becomes "2.5m".
		holder.pinsCount.setText(formatCount(data.getRepinsCount()));
		holder.likesCount.setText(formatCount(data.getLikesCount()));

		//配置pinned from item
		LinearLayout.LayoutParams userParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, data.llUserHeight);
		userParams.setMargins(data.llUserMarginLeft, 0, data.llUserMarginRight, 0);
		// The user row has a fixed height and horizontal margins only.
		holder.userLayout.setLayoutParams(userParams);

		//配置pinned from文字
		holder.pinnedFromLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.pinnedFromTextSize);
		holder.fromLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.pinnedFromTextSize);

		//配置用户icon
		LinearLayout.LayoutParams userIconParams = new LinearLayout.LayoutParams(data.ivUserIconSize, data.ivUserIconSize);
		userIconParams.setMargins(0, 0, data.llUserIconMarginRight, 0);
		holder.userAvatar.setLayoutParams(userIconParams);

		// The picture is requested at columnWidth in both dimensions, independent of the
		// imageWidth and imageHeight box set above.
		FrescoUtil.loadRawBitmap(context,holder.pinterestImage,data.getImage_original_url(),columnWidth,columnWidth);
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so list items take no clicks and show no selection.
		return false;
	}

	/**
	 * Holds the child views of one inflated card so rebinding skips view lookups.
	 */
	private class ViewHolder {
		LinearLayout rootLayout;
		LinearLayout pinsAndLikesLayout;
		LinearLayout pinsLayout;
		LinearLayout likesLayout;
		LinearLayout userLayout;
		ImageMarqueeView pinterestImage;
		EllipsizingTextView titleView;
		EllipsizingTextView descriptionView;
		TextView pinsCount;
		TextView likesCount;
		TextView pinnedFromLabel;
		TextView fromLabel;
		ImageView pinsIcon;
		ImageView likesIcon;
		SimpleDraweeView userAvatar;
	}

	private static String formatCount(int count) { //1500 -> 1.5k, 81200 -> 81k
		// Values below 1000, negatives included, print as they are; everything else starts at the
		// 'k' suffix.
		if (count < 1000) return "" + count;
		return formatScaledCount(count, 0);
	}

	private static String formatScaledCount(double count, int iteration) { // divides by 1000 per suffix step
		// Cuts down to one decimal after dividing by 1000: the long cast and integer division by
		// 100 drop digits before the final /10.0, e.g. 1999 -> 19 -> 1.9, so values are truncated,
		// not rounded.
		double value = (long)count/100/10.0;
		boolean isRound = (value * 10) %10 == 0; //true if the decimal part is equal to 0 (then it's trimmed anyway)
		// A value still at or above 1000 recurses with the next suffix: 2500000 gives 2500.0 on
		// the first pass, then 2.5 with 'm'. One decimal is kept only for values under 10 that are
		// not whole, so 12.7 shows as 12 and 3.0 as 3.
		return (value < 1000) ? //this determines the class, i.e. 'k', 'm' etc.
				(value > 99.9 || isRound || (!isRound && value > 9.99) ? //this decides whether to trim the decimals
						(int) value * 10 / 10 : value + "" // (int) value * 10 / 10 drops the decimal
				) + "" + unitSuffixes[iteration]
				: formatScaledCount(value, iteration+1);
	}

}
