/*
 * Loads air-conditioner brands from spreadsheet data, which XlsUtil returns as JSON, into a full
 * brand list sorted by pinyin with a side index bar. Brands whose "remen" value is "yes" also go
 * into a header list shown above the full list. Typing in the search box filters the full list:
 * the header is removed before every text change and added back only when the text becomes empty.
 * Tapping a brand opens ChoiceAirTypeActivity with that brand and the friend name. When nothing
 * matches, an empty view links to CoolModeSelfStudyActivity. initView must run before initData,
 * because initData fills the adapters that initView creates.
 */
package at.icool.phone.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.adapter.AirBrandAdapter;
import at.icool.phone.adapter.HeadAirAdapter;
import at.icool.phone.bean.AirBrand;
import at.icool.phone.bean.AirBrandBean;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.utils.PingYinUtil;
import at.icool.phone.utils.XlsUtil;
import at.icool.phone.views.MearsureHeightListView;
import at.icool.phone.views.SideBar;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceAirBrandActivity extends ATActivityBase implements OnClickListener {

	private ImageView backIv;
	private MearsureHeightListView hotAirBrandLv;
	private ListView allAirBrandLv;
	private EditText searchEdt;
	private RelativeLayout emptyViewRl;
	private TextView jumbToSelfLearnTv;
	private HeadAirAdapter headAdapter;
	private View mHeaderView;
	private SideBar indexbar;
	private AirBrandAdapter allAirAdapter;
	/**
	 * Passed on to every activity started from here; it becomes null if the launching intent has
	 * no "friend" extra.
	 */
	private String friendName = "";
	/**
	 * Holds every parsed brand. setSearchBrands starts from this list whenever a search cannot
	 * narrow the current results.
	 */
	private List<AirBrand> allAirLists = new ArrayList<AirBrand>();
	private List<AirBrand> hotAirList = new ArrayList<AirBrand>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_air_brand);
		// Order matters: the adapters and views must exist before initData hands them data and
		// listeners.
		initView();
		initData();
	}

	private void initView() {

		emptyViewRl = (RelativeLayout) findViewById(R.id.empty_layout);
		jumbToSelfLearnTv = (TextView) findViewById(R.id.tv_empty_jumb_learn);
		jumbToSelfLearnTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		jumbToSelfLearnTv.getPaint().setAntiAlias(true);// 抗锯齿
		backIv = (ImageView) findViewById(R.id.iv_back_choice_brand);
		backIv.setOnClickListener(this);
		searchEdt = (EditText) findViewById(R.id.edt_search_air_brand);
		// Inflated without a parent, so it has no layout params until measureView supplies
		// defaults.
		mHeaderView = View.inflate(this, R.layout.head_choice_brand_lv, null);
		hotAirBrandLv = (MearsureHeightListView) mHeaderView.findViewById(R.id.lv_choice_hot_brand);
		allAirBrandLv = (ListView) findViewById(R.id.lv_all_air_brand);
		indexbar = (SideBar) findViewById(R.id.index_bar);
		measureView(mHeaderView);
		fixListViewHeight(hotAirBrandLv);
		allAirAdapter = new AirBrandAdapter(this);
		headAdapter = new HeadAirAdapter(this);
		hotAirBrandLv.setAdapter(headAdapter);
		indexbar.setAdapter(allAirAdapter);
		indexbar.setListView(allAirBrandLv);
		// The hot-brand header becomes position 0 of the full list, so the click handlers subtract
		// one.
		allAirBrandLv.addHeaderView(mHeaderView);
		allAirBrandLv.setAdapter(allAirAdapter);

	}

	private void initData() {

		friendName = getIntent().getStringExtra("friend");
		// If this returns null, both lists stay empty, but the search and click listeners below
		// are still attached.
		JSONArray jsonArray = XlsUtil.readFromXLS2007(ChoiceAirBrandActivity.this);
		if (jsonArray != null) {
			try {
				// One try wraps the whole loop, so the first malformed entry stops parsing. Brands
				// added before it are kept and still sorted and shown.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String brand = jsonObject.getString("brand");
					String pinyin = jsonObject.getString("pinyin");
					String remen = jsonObject.getString("remen");
					AirBrand airBrand = new AirBrand();
					airBrand.setBrand(brand);
					airBrand.setPinyin(pinyin);
					airBrand.setRemen(remen);
					List<AirBrand.Model> listModel = new ArrayList<AirBrand.Model>();
					JSONArray models = jsonObject.getJSONArray("model_numbers");
					for (int j = 0; j < models.length(); j++) {
						AirBrand.Model model = new AirBrand.Model();
						JSONObject json = models.getJSONObject(j);
						String model_number = json.getString("model_number");
						model.setModel_number(model_number);
						JSONArray jsonCodes = json.getJSONArray("codes");
						// Each model keeps its own array of integer codes, copied entry by entry
						// from the JSON array.
						int[] codes = new int[jsonCodes.length()];
						for (int k = 0; k < jsonCodes.length(); k++) {
							int code = jsonCodes.getInt(k);
							codes[k] = code;
						}
						model.setCodes(codes);
						listModel.add(model);
					}
					airBrand.setModel_numbers(listModel);
					// Only the exact string "yes" marks a hot brand. Hot brands are also added to
					// the full list, so they appear in both lists.
					if ("yes".equals(remen)) {
						hotAirList.add(airBrand);
					}
					allAirLists.add(airBrand);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sortList(allAirLists);
			sortList(hotAirList);
			allAirAdapter.setAirList(allAirLists);
			headAdapter.setListData(hotAirList);

		}

		searchEdt.addTextChangedListener(new TextWatcher() {

			// startText is captured in beforeTextChanged, so it is set before onTextChanged
			// compares against it.
			private String startText = null;
			private String endText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					allAirBrandLv.addHeaderView(mHeaderView);
				}
				endText = s.toString();
				// If the text is unchanged, no search runs. If the new text extends the old one,
				// such as "ge" becoming "gel", only the current results are searched; any other
				// edit searches all brands again.
				if (!endText.equals(startText)) {
					if (endText.startsWith(startText)) {
						setSearchBrands(endText, true);
					} else {
						setSearchBrands(endText, false);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				startText = s.toString();
				// The header is removed on every edit and is restored in onTextChanged only for
				// empty text, so it never shows during a search.
				allAirBrandLv.removeHeaderView(mHeaderView);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		hotAirBrandLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header list has no header of its own, so the position indexes the hot list
				// directly.
				LogUitl.d(headAdapter.getList().get(position).getBrand());
				startActivity(headAdapter.getList().get(position));
			}
		});
		allAirBrandLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 of this list is the hot-brand header, so adapter items start at
				// position 1. A tap on the header itself opens nothing.
				if (position == 0) {
					return;
				}
				LogUitl.d(allAirAdapter.getAirList().get(position - 1).getBrand());
				startActivity(allAirAdapter.getAirList().get(position - 1));
			}
		});

	}

	private void sortList(List<AirBrand> list) {
		// Brands compare by upper-cased pinyin. Any exception, such as a null pinyin, makes the
		// pair compare equal, so the brand keeps its place relative to the other.
		Collections.sort(list, new Comparator<AirBrand>() {
			@SuppressLint("DefaultLocale")
			@Override
			public int compare(AirBrand lhs, AirBrand rhs) {
				int result = 0;
				try {
					result = lhs.getPinyin().toUpperCase().compareTo(rhs.getPinyin().toUpperCase());
				} catch (Exception e) {

				}
				return result;
			}
		});
	}

	/**
	 * Overloads startActivity(Intent) to open the model-type screen. The brand travels as the
	 * "Air_brand" extra, together with the friend name.
	 */
	public void startActivity(AirBrand bean) {
		Intent intent = new Intent(ChoiceAirBrandActivity.this, ChoiceAirTypeActivity.class);
		intent.putExtra("Air_brand", bean);
		LogUitl.d("======跳转到空调匹配时带过去的选择的品牌" + bean.getBrand());
		intent.putExtra("friend", friendName);
		startActivity(intent);
	}

	/**
	 * Classifies the trimmed keyword. It returns 0 for null or blank text, and 1 when the first
	 * character is not an ASCII letter, such as a Chinese character. It returns 2 when every
	 * character is a letter, as in "gl", and 3 when it starts with a letter but later holds
	 * something else, as in "a1" or "a b".
	 */
	private int getWordType(String word) {
		int type = 0;
		// 先去除空格，然后判断是否为空
		if (word != null && !TextUtils.isEmpty(word.trim())) {

			String upper = word.trim().toUpperCase();

			// 判断是否为字母
			if (upper.charAt(0) >= 'A' && upper.charAt(0) <= 'Z') {
				type = 1;
				for (int i = 0; i < upper.length(); i++) {
					if (upper.charAt(i) >= 'A' && upper.charAt(i) <= 'Z') {
						type = 2;
					} else {
						return 3; // 字母与其他字符混合
					}
				}
			} else {
				return 1;
			}

		}
		return type;

	}

	/**
	 * With isAppend set, filtering starts from the adapter's current results instead of
	 * allAirLists.
	 */
	public void setSearchBrands(String keyword, boolean isAppend) {
		List<AirBrand> searchedBrands;
		if (isAppend) {
			searchedBrands = allAirAdapter.getAirList();
		} else {
			searchedBrands = allAirLists;
		}

		List<AirBrand> matchedBrands = new ArrayList<AirBrand>();
		int wordType = getWordType(keyword);
		// The index bar only makes sense for the unfiltered list, so it is hidden for any nonblank
		// keyword.
		indexbar.setVisibility(wordType == 0 ? View.VISIBLE : View.INVISIBLE);
		if (wordType == 0) {
			// For blank text, matchedBrands is the searched list itself, not a new list.
			matchedBrands = searchedBrands;
		} else {
			// The keyword is compared by pinyin only for letter keywords (type 2). The other types
			// compare the brand name directly.
			String pinyinParam = PingYinUtil.getPingYin(keyword).toUpperCase();
			for (int i = 0; i < searchedBrands.size(); i++) {
				String name = searchedBrands.get(i).getBrand();
				String pinyinName = PingYinUtil.getPingYin(name).toUpperCase();

				boolean conditionA = wordType == 1 && name.contains(keyword) ? true : false;
				// A letter keyword matches if the brand's full pinyin starts with it, or if the
				// brand's first-letter spelling contains it. For example, "GL" can match through
				// the initials even when the full pinyin begins differently.
				boolean conditionB = wordType == 2 && (pinyinName.startsWith(pinyinParam) || PingYinUtil.getFirstSpell(name).toUpperCase().contains(keyword.toUpperCase())) ? true
						: false;
				// Mixed keywords use a literal, case-sensitive substring match on the brand name.
				boolean conditionC = wordType == 3 && (name.contains(keyword)) ? true : false;
				if (conditionA || conditionB || conditionC) {
					matchedBrands.add(searchedBrands.get(i));
				}
			}
		}
		if (matchedBrands.size() < 1) {
			emptyViewRl.setVisibility(View.VISIBLE);
			hotAirBrandLv.setVisibility(View.GONE);
			allAirBrandLv.setVisibility(View.GONE);
			indexbar.setVisibility(View.GONE);
			// The listener is set again on every empty result. It opens self-study, passing the
			// friend name as "to_username".
			jumbToSelfLearnTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChoiceAirBrandActivity.this, CoolModeSelfStudyActivity.class);
					intent.putExtra("to_username", friendName);
					startActivity(intent);
				}
			});
		} else {
			emptyViewRl.setVisibility(View.GONE);
			hotAirBrandLv.setVisibility(View.VISIBLE);
			allAirBrandLv.setVisibility(View.VISIBLE);
			indexbar.setVisibility(wordType == 0 ? View.VISIBLE : View.INVISIBLE);
		}
		// The adapter is updated in every case, including an empty result, so a later appended
		// search starts from an empty list and stays empty.
		allAirAdapter.setAirList(matchedBrands);
		// The header is back in place only when the text is empty, so positions shift by one.
		// While a keyword is typed there is no header, even if it matches every brand, so
		// positions map directly.
		if (allAirBrandLv.getHeaderViewsCount() > 0) {
			allAirBrandLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						return; // the header itself
					}
					LogUitl.d(allAirAdapter.getAirList().get(position - 1).getBrand());
					startActivity(allAirAdapter.getAirList().get(position - 1));
				}
			});

		} else {
			allAirBrandLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LogUitl.d(allAirAdapter.getAirList().get(position).getBrand());
					startActivity(allAirAdapter.getAirList().get(position));
				}
			});
		}
		// Needed so the list redraws with the new items after setAirList.
		allAirAdapter.notifyDataSetChanged();
	}

	/**
	 * 重新计算ListView的高度，使其完整显示所有子项
	 * 
	 * @param listView
	 */
	public void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each item is created through the adapter and measured with measure(0, 0), that is,
		// unspecified width and height, to get its natural height.
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 计算所有子项的高度和
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 预先测量view的尺寸
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of zero leaves the width unconstrained, so the view is measured at its
		// natural size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is used exactly. Wrap or match values measure with an
		// unspecified height instead.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Builds AirBrandBean objects from id, name, size and the "arry" code array. An entry that
	 * throws JSONException is skipped, and the rest still parse. The result is sorted by the
	 * upper-cased pinyin of each name, and a failed comparison counts as equal.
	 */
	private List<AirBrandBean> getAirList(JSONArray arry) {

		List<AirBrandBean> list = new ArrayList<AirBrandBean>();
		for (int i = 0; i < arry.length(); i++) {
			try {
				JSONObject object = arry.optJSONObject(i);
				AirBrandBean bean = new AirBrandBean();
				bean.setId(object.optInt("id"));
				bean.setName(object.optString("name"));
				bean.setAirNum(object.optInt("size"));
				JSONArray codeArry = object.getJSONArray("arry");
				int[] buffer = new int[codeArry.length()];
				for (int j = 0; j < codeArry.length(); j++) {
					buffer[j] = codeArry.getInt(j);
				}
				bean.setCodeLib(buffer);
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<AirBrandBean>() {
				@SuppressLint("DefaultLocale")
				@Override
				public int compare(AirBrandBean lhs, AirBrandBean rhs) {
					int result = 0;
					try {
						String l = PingYinUtil.getPingYin(lhs.getName()).toUpperCase();
						String r = PingYinUtil.getPingYin(rhs.getName()).toUpperCase();
						result = l.compareTo(r);
					} catch (Exception e) {

					}
					return result;
				}
			});
		}

		return list;
	}

	/**
	 * Parses and sorts exactly as getAirList does, for the hot-brand JSON.
	 */
	private List<AirBrandBean> getHotAirList(JSONArray arry) {

		List<AirBrandBean> list = new ArrayList<AirBrandBean>();
		for (int i = 0; i < arry.length(); i++) {
			try {
				JSONObject object = arry.optJSONObject(i);
				AirBrandBean bean = new AirBrandBean();
				bean.setId(object.optInt("id"));
				bean.setName(object.optString("name"));
				bean.setAirNum(object.optInt("size"));
				object.optString("imageName");
				JSONArray codeArry = object.getJSONArray("arry");
				int[] buffer = new int[codeArry.length()];
				for (int j = 0; j < codeArry.length(); j++) {
					buffer[j] = codeArry.getInt(j);
				}
				bean.setCodeLib(buffer);
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<AirBrandBean>() {
				@SuppressLint("DefaultLocale")
				@Override
				public int compare(AirBrandBean lhs, AirBrandBean rhs) {
					int result = 0;
					try {
						String l = PingYinUtil.getPingYin(lhs.getName()).toUpperCase();
						String r = PingYinUtil.getPingYin(rhs.getName()).toUpperCase();
						result = l.compareTo(r);
					} catch (Exception e) {

					}
					return result;
				}
			});
		}

		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_choice_brand:
			finish();
			break;

		default:
			break;
		}

	}

}
