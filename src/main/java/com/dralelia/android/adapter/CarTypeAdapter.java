/*
 * Builds one selectable row per CarType, showing its name, predicted price, an optional notice, an
 * optional denomination, a car icon and a selection marker. For the icon, getView first looks
 * through the image records loaded at construction for one whose type matches the car and whose
 * two bitmaps both load through BitmapLoader. A selected car uses the first image path with marker
 * b3, and any other car uses the second path with marker b4. If no such pair loads, bundled icons
 * chosen by type code are used, and isSpecialType gives the ordinary icon to the types listed in
 * the specialCars resource array.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util.BitmapLoader;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.entity.ImageCarTypeBean;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter {
	Context context;
	List<CarType> carTypes;
	BitmapLoader imageHelper;
	List<ImageCarTypeBean> imageBeans;
	/**
	 * Only its minimum width and height are used, to set the bounds of every car icon so remote
	 * and bundled icons come out the same size.
	 */
	Drawable defaultIcon;

	public CarTypeAdapter(Context context, List<CarType> carTypes) {
		super();
		this.context = context;
		this.carTypes = carTypes;
		imageHelper = new BitmapLoader();
		// The image records are read once here, and getView scans this list for every row.
		imageBeans = imageHelper.getImageCarTypes(context);
		defaultIcon = context.getResources().getDrawable(R.mipmap.car_ordinary);
	}

	/**
	 * Compares the type with each integer in specialCars by its decimal text, so an entry 7
	 * matches "7" but not "07". The array is read from resources again on every call.
	 */
	private boolean isSpecialType(String type) {
		boolean isSpecial = false;
		int[] specialTypes = context.getResources().getIntArray(R.array.specialCars);
		for (int specialType :
				specialTypes) {
			if (String.valueOf(specialType).equals(type)) {
				isSpecial = true;
				break;
			}
		}
		return isSpecial;
	}

	@Override
	public int getCount() {

		return carTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return carTypes.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and does not use convertView, so every view starts from
		// its layout defaults.
		View view = View.inflate(context, R.layout.item_cartype, null);
		TextView name = (TextView) view.findViewById(R.id.tv_cartype_class);
		TextView price = (TextView) view
				.findViewById(R.id.tv_cartype_price);
		TextView specialtag = (TextView) view
				.findViewById(R.id.tv_cartype_promotion);
		TextView car_img_show = (TextView) view
				.findViewById(R.id.tv_cartype_caricon);
		ImageView rb = (ImageView) view.findViewById(R.id.rl_cartype_select);
		TextView tv_other = (TextView) view
				.findViewById(R.id.tv_cartype_other);
		TextView tv_denomination = (TextView) view.findViewById(R.id.tv_cartype_interval);

		CarType carType = carTypes.get(position);
		name.setText(carType.getName());
		price.setText(carType.getPredict_money());
		tv_other.setText("");

		specialtag.setVisibility(View.GONE);
		if (carType.getNotice() != null && !carType.getNotice().equals("")) {

			tv_other.setText(carType.getNotice());
			tv_other.setVisibility(View.VISIBLE);
		} else {
			tv_other.setVisibility(View.GONE);

		}
		// The denomination shows only when it is non-null, non-empty and not exactly "0".
		if (carType.getDenomination() != null && !carType.getDenomination().equals("") && !carType.getDenomination().equals("0")) {
			tv_denomination.setVisibility(View.VISIBLE);
			String text = carType.getDenomination();
			tv_denomination.setText(text + "");
		} else {
			tv_denomination.setVisibility(View.GONE);
		}

		// These flags record whether a remote icon was applied in the selected or the unselected
		// state. The bundled fallback below runs only when neither was applied.
		boolean hasSelect = false;
		boolean hasNoSelect = false;
		if (imageBeans != null && imageBeans.size() > 0) {
			for (ImageCarTypeBean bean : imageBeans) {
				String imageCarType=bean!=null?bean.getSt():null;
				String selectedImageUrl=bean!=null?bean.getMpic_url():null;
				String unSelectImageUrl=bean!=null?bean.getApic_url():null;
				// A record is used only if its type and both image paths are non-null. If several
				// records match the type, the last one whose bitmaps both load decides the icon.
				if (imageCarType != null && selectedImageUrl != null&&unSelectImageUrl!=null) {
					if (carType.getType().equals(imageCarType)) {

						String selectedRealUrl = "https://api.ride-hailing.example/xxx/Public/" + selectedImageUrl;
						String unSelectedRealUrl = "https://api.ride-hailing.example/xxx/Public/" + unSelectImageUrl;
						// Both bitmaps must come back non-null. If only one loads, the row falls
						// back to a bundled icon.
						Bitmap selectBitmap = imageHelper.getBitmap(selectedRealUrl, "tag100", null);
						Bitmap unSelectBitmap = imageHelper.getBitmap(unSelectedRealUrl, "tag100", null);
						if (selectBitmap != null && unSelectBitmap != null) {

							Drawable drawable = null;
							if (carType.isChoose()) {
								drawable = new BitmapDrawable(selectBitmap);
								hasSelect = true;
								rb.setImageResource(R.mipmap.b3);
                               name.setTextColor(context.getResources().getColor(R.color.default_color));
							} else {
								drawable = new BitmapDrawable(unSelectBitmap);
								hasNoSelect = true;
								name.setTextColor(context.getResources().getColor(R.color.bg_gray_deep));
								rb.setImageResource(R.mipmap.b4);
							}
							/// 这一步必须要做,否则不会显示.
							if (drawable != null) {
								// The bounds come from defaultIcon so remote icons match the
								// bundled ones in size.
								drawable.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());
								car_img_show.setCompoundDrawables(null, drawable, null, null);
							}
						}

					}
				}
			}
		}

		//如果获取不到网络图标信息，显示本地默认
		if (carType.isChoose() && !hasSelect) {
			// For a selected row, type "2" and the special types get the ordinary car, "3" the
			// luxury car and "4" the MPV. Any other type keeps the layout's icon.
			rb.setImageResource(R.mipmap.b3);
			name.setTextColor(context.getResources().getColor(R.color.default_color));
			Drawable drawable = null;
			if (carType.getType().equals(String.valueOf(2))) {
				drawable = context.getResources().getDrawable(R.mipmap.car_ordinary);
			} else if (carType.getType().equals(String.valueOf(3))) {
				drawable = context.getResources().getDrawable(R.mipmap.cart_luxury);
			} else if (carType.getType().equals(String.valueOf(4))) {
				drawable = context.getResources().getDrawable(R.mipmap.car_mpv);
			} else if (isSpecialType(carType.getType())){
				drawable = context.getResources().getDrawable(R.mipmap.car_ordinary);
			}
			if (drawable != null) {
				drawable.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());
				car_img_show.setCompoundDrawables(null, drawable, null, null);
			}
		} else if (!carType.isChoose() && !hasNoSelect) {
			// An unselected row uses the same type mapping with the black icon variants, gray name
			// text and the b4 marker.
			name.setTextColor(context.getResources().getColor(R.color.bg_gray_deep));
			rb.setImageResource(R.mipmap.b4);
			Drawable drawable = null;
			if (carType.getType().equals(String.valueOf(2))) {
				drawable = context.getResources().getDrawable(R.mipmap.car_ordinary_black);
			} else if (carType.getType().equals(String.valueOf(3))) {
				drawable = context.getResources().getDrawable(R.mipmap.cart_luxury_black);
			} else if (carType.getType().equals(String.valueOf(4))) {
				drawable = context.getResources().getDrawable(R.mipmap.car_mpv_black);
			} else if (isSpecialType(carType.getType())){
				drawable = context.getResources().getDrawable(R.mipmap.car_ordinary_black);
			}
			if (drawable != null) {
				drawable.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());
				car_img_show.setCompoundDrawables(null, drawable, null, null);
			}

		}
		return view;
	}

}
