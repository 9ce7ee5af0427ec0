/*
 * Shows a three-level province, city and district picker and reports the choice to script. Run
 * lets the superclass run, then show loads the region tree from province.json into three parallel
 * lists, decodes and parses menus, builds the picker and displays it. Menu entry 0 supplies the
 * submit text, size, colour and callback template, and entry 1 supplies the cancel text. On
 * confirm, the chosen names and codes are serialized to JSON and substituted for #pickview# in the
 * callback.
 */
package com.obrolin.protocol.Control;

import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.JSProvinceBean;
import com.obrolin.bean.JsonBean;
import com.obrolin.bean.PickerMenusBean;
import com.obrolin.util.Base64Util;
import com.obrolin.util.GetJsonDataUtil;
import com.obrolin.util.Trace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 城市选择器
 * 
 */
public class PickerViewCity extends ProtocolControl {

	private static final String TAG = "PickerViewCity";
	/**
	 * fontsize must be an integer string and textcolor hex without '#'. initialdata is a comma
	 * list of codes, matched by substring in setData.
	 */
	private String text = "", fontsize = "12", textcolor = "000000",
			initialdata = "51,5101,510101", jsCallback, menus;
	private ArrayList<JsonBean> options1Items = new ArrayList<JsonBean>();
	/**
	 * options2Items.get(p) lists the city names of province p, and options3Items.get(p).get(c)
	 * lists the districts of city c. Both run parallel to options1Items, so the picker's three
	 * wheels stay aligned.
	 */
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
	private int mSelProvinceIndex = 0, mSelCityIndex = 0, mSelDistrictIndex = 0;
	private ArrayList<PickerMenusBean> mMenusList;

	public PickerViewCity(BaseActivity activity, String jsonStr) {
		super(activity, jsonStr);
	}

	@Override
	public void Run() {
		super.Run();
		show();
	}

	private void show() {
		setData();

		// menus must decode to a JSON array of at least two entries, since indexes 0 and 1 are
		// read below.
		menus = Base64Util.decryptStr(menus);
		Trace.getTracer().d(TAG, "menus -|: " + menus);
		mMenusList = new Gson().fromJson(menus, new TypeToken<List<PickerMenusBean>>() {
		}.getType());

		OptionsPickerView pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String tx = options1Items.get(options1).getPickerViewText()
						+ options2Items.get(options1).get(options2)
						+ options3Items.get(options1).get(options2).get(options3);
				Trace.getTracer().d(TAG, "选中位置 -|: " + tx);

				JSProvinceBean jsProvinceBean = new JSProvinceBean();
				jsProvinceBean.setProvinceName(options1Items.get(options1).getName());
				jsProvinceBean.setProvinceCode(options1Items.get(options1).getCode());
				jsProvinceBean.setCityName(options1Items.get(options1).getChildren().get(options2).getName());
				jsProvinceBean.setCityCode(options1Items.get(options1).getChildren().get(options2).getCode());
				jsProvinceBean.setDistrictName(options1Items.get(options1).getChildren().get(options2).getChildren().get(options3).getName());
				jsProvinceBean.setDistrictCode(options1Items.get(options1).getChildren().get(options2).getChildren().get(options3).getCode());

				Trace.getTracer().d(TAG, "jsCallback -|: " + mMenusList.get(0).jsCallBack);
				// This replaces any value given through setjscallback, because the template is
				// taken from the first menu entry at each selection.
				jsCallback = mMenusList.get(0).jsCallBack;
				if (jsCallback != null) {
					// For example, a template "cb(#pickview#)" becomes cb followed by the bean's
					// Gson JSON in parentheses.
					String jsData = jsCallback.replace("#pickview#", new Gson().toJson(jsProvinceBean));
					Trace.getTracer().d(TAG, "单项选择器 -|: " + jsData);
					exeJsCallBack(jsData);
				}
			}
		}).setTitleText(text)
				.setTitleSize(Integer.parseInt(fontsize))
				.setTitleColor(Color.parseColor("#" + textcolor))
				.setSubmitText(mMenusList.get(0).text)
				.setCancelText(mMenusList.get(1).text)
				.setSubCalSize(Integer.parseInt(mMenusList.get(0).fontSize))
				.setSubmitColor(Color.parseColor("#" + mMenusList.get(0).textColor))
				.setSelectOptions(mSelProvinceIndex, mSelCityIndex, mSelDistrictIndex)
				.setCyclic(false, false, false)
				.build();

		pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
		pvOptions.show();
	}

	private void setData() {

		GetJsonDataUtil util = new GetJsonDataUtil();
		String JsonData = util.getJson(activity, "province.json");

		ArrayList<JsonBean> jsonBean = parseData(JsonData);/*用Gson 转成实体*/

		/**
		 * 添加省份数据
		 * 当无二级无三级数据的时候最好加上[],保证数据不混乱
		 * PickerView会依据数据源的长短来创建wheel视图的长短，3组数据就有3个wheel视图。
		 */
		options1Items = jsonBean;// 得到省的所有数据，数据在json文件

		for (int i = 0; i < jsonBean.size(); i++) {// 遍历省份
			ArrayList<String> CityList = new ArrayList<>();// 该省的城市列表（第二级）
			ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();// 该省的所有地区列表（第三极）

			// Matching is by substring of initialdata, and a later match overwrites an earlier
			// one. With the default "51,5101,510101", a province whose code is "51" would be
			// selected, and the city and district indices come from "5101" and "510101" the same
			// way.
			if (initialdata != null && initialdata.contains(jsonBean.get(i).getCode())) {
				mSelProvinceIndex = i;
			}

			for (int c = 0; c < jsonBean.get(i).getChildren().size(); c++) {// 遍历该省份的所有城市
				String CityName = jsonBean.get(i).getChildren().get(c).getName();
				CityList.add(CityName);// 添加城市
				if (initialdata != null && initialdata.contains(jsonBean.get(i).getChildren().get(c).getCode())) {
					mSelCityIndex = c;
				}
				ArrayList<String> City_AreaList = new ArrayList<>();// 该城市的所有地区列表
				// 如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
				if (jsonBean.get(i).getChildren().get(c).getName() == null
						|| jsonBean.get(i).getChildren().get(c).getChildren().size() == 0) {
					City_AreaList.add("");
				} else {
					for (int d = 0; d < jsonBean.get(i).getChildren().get(c).getChildren().size(); d++) {// 该城市对应地区所有数据
						String AreaName = jsonBean.get(i).getChildren().get(c).getChildren().get(d).getName();
						City_AreaList.add(AreaName);// 添加该城市所有地区数据
						if (initialdata != null && initialdata.contains(jsonBean.get(i).getChildren().get(c).getChildren().get(d).getCode())) {
							mSelDistrictIndex = d;
						}
					}
				}
				Province_AreaList.add(City_AreaList);// 添加该省所有地区数据
			}

			/**
			 * 添加城市数据
			 */
			options2Items.add(CityList);

			/**
			 * 添加地区数据
			 */
			options3Items.add(Province_AreaList);
		}
	}

	public ArrayList<JsonBean> parseData(String result) {//Gson 解析
		ArrayList<JsonBean> detail = new ArrayList<>();
		try {
			JSONArray data = new JSONArray(result);
			Gson gson = new Gson();
			for (int i = 0; i < data.length(); i++) {
				JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
				detail.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	public void settext(String text) {
		this.text = text;
	}

	public void setfontsize(String fontsize) {
		this.fontsize = fontsize;
	}

	public void settextcolor(String textcolor) {
		this.textcolor = textcolor;
	}

	public void setinitialdata(String initialdata) {
		this.initialdata = initialdata;
	}

	public void setjscallback(String jscallback) {
		this.jsCallback = jscallback;
	}

	public void setmenus(String menus) {
		this.menus = menus;
	}

}
