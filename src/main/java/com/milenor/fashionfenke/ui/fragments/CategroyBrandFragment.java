/*
 * Hosts a category tab and a brand tab as child fragments in one container, switched by a radio
 * group and the public checkTab. Each child stays added once shown, and switching uses show and
 * hide; each child is added with its class name as tag. On recreation, onViewCreated reads the
 * saved tab index and initFragments looks the children up by those tags, so restored instances are
 * reused rather than duplicated. The search button opens the filter screen, and the fragment stays
 * a lifecycle listener until onDestroy, with empty callbacks.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.FiltterActivity;
import com.brinetor.app.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 分类品牌
 */
public class CategroyBrandFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, LifecycleNotifier.LifecycleListener {
	/**
	 * Child fragment instances, filled by initFragments from restored tags or with new objects.
	 */
	private CategroyFragment categoryFragment;
	private BrandFragment brandFragment;
	/**
	 * Fragment shown now; null until the first switch, which then adds or shows without hiding
	 * anything.
	 */
	private Fragment currentFragment;
	private ImageButton searchButton;
	/**
	 * 分类Radio
	 */
	private RadioButton categoryRadio;
	/**
	 * 品牌Radio
	 */
	private RadioButton brandRadio;
	/**
	 * 分类Tab
	 */
	private static final int TAB_CATEGORY = 0;
	/**
	 * 品牌Tab
	 */
	private static final int TAB_BRAND = 1;
	/**
	 * 当前Tab
	 */
	private int currentTab;

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_categroybrand;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to the category tab when no index was saved.
			currentTab = savedInstanceState.getInt("position", TAB_CATEGORY);
		}
		RadioGroup radioGroup = findViewByRes(R.id.rg_categroy_brand);
		categoryRadio = findViewByRes(R.id.btn_categroy);
		brandRadio = findViewByRes(R.id.btn_brand);
		searchButton = findViewByRes(R.id.img_search);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FiltterActivity.start(getActivity(),"0");
			}
		});
		
		LifecycleNotifier.getInstance().addListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		initFragments();
	}

	private void initFragments() {
		// These tags match the class names switchFragment adds with, which is how restored
		// children are found.
		Fragment restoredCategory = getChildFragmentManager().findFragmentByTag(CategroyFragment.class.getName());
		Fragment restoredBrand = getChildFragmentManager().findFragmentByTag(BrandFragment.class.getName());
		categoryFragment = restoredCategory instanceof CategroyFragment ? (CategroyFragment) restoredCategory : new CategroyFragment();
		brandFragment = restoredBrand instanceof BrandFragment ? (BrandFragment) restoredBrand : new BrandFragment();
		switchFragment(currentTab, getFragmentForTab(currentTab));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		BaseFragment fragment = null;
		int position = TAB_CATEGORY;
		switch (checkedId) {
		case R.id.btn_brand:
			position = TAB_BRAND;
			if (brandFragment == null) {
				Map<String, String> value=new HashMap<>();
				value.put("empty","empty");
				EventTracker.getInstance().recordEventWithParams(getActivity(), "brand",
						value);
				brandFragment = new BrandFragment();
			}
			fragment = brandFragment;
			break;
		case R.id.btn_categroy:
			if (categoryFragment == null) {
				Map<String, String> value=new HashMap<>();
				value.put("empty","empty");
				EventTracker.getInstance().recordEventWithParams(getActivity(), "category",
						value);
				categoryFragment = new CategroyFragment();
			}
			fragment = categoryFragment;
			break;
		}
		switchFragment(position, fragment);
	}

	@Override
	public void onLifecycleStart() {

	}

	@Override
	public void onLifecycleStop() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the tab index is saved; initFragments reuses the restored child fragments or creates them.
		outState.putInt("position", currentTab);
	}

	/**
	 * 选择Tab
	 */
	public void checkTab(int tab) {
		// Checking a radio inside the group fires onCheckedChanged, which performs the switch;
		// other tab values do nothing.
		switch (tab) {
		case TAB_CATEGORY:
			categoryRadio.setChecked(true);
			break;
		case TAB_BRAND:
			brandRadio.setChecked(true);
			break;
		}
	}

	/**
	 * 获取Tab对应的Fragment
	 */
	public Fragment getFragmentForTab(int tab) {
		Fragment fragment = null;
		// Unknown tabs fall back to category, and a null field yields a new instance that is not
		// stored in the field.
		switch (tab) {
		case TAB_CATEGORY:
			fragment = categoryFragment != null ? categoryFragment : new CategroyFragment();
			break;
		case TAB_BRAND:
			fragment = brandFragment != null ? brandFragment : new BrandFragment();
			break;
		default:
			fragment = categoryFragment != null ? categoryFragment : new CategroyFragment();
			break;
		}
		return fragment;
	}

	/**
	 * 切换Fragment
	 */
	private void switchFragment(int position, Fragment fragment) {
		// Reselecting the shown fragment does nothing. The first switch only adds or shows the
		// target, later switches also hide the previous one, and an already added fragment is
		// shown instead of added again.
		if (fragment != currentFragment) {
			FragmentTransaction transaction = beginTransaction(position);
			if (currentFragment == null) { // 初始化
				if (fragment.isAdded()) {
					transaction.show(fragment);
				} else {
					transaction.add(R.id.categroy_brand_content, fragment, fragment.getClass().getName());
				}
			} else {
				if (fragment.isAdded()) {
					transaction.show(fragment).hide(currentFragment);
				} else {
					transaction.add(R.id.categroy_brand_content, fragment, fragment.getClass().getName()).hide(currentFragment);
				}
			}
			transaction.commit();
			currentFragment = fragment;
			// Updated only after the transaction is built, so beginTransaction compared against
			// the previous tab.
			currentTab = position;
		}
	}

	/**
	 * 获取FragmentTransaction，并设置切换动画
	 */
	private FragmentTransaction beginTransaction(int position) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Moving to a higher tab slides left, as from category 0 to brand 1; an equal or lower tab
		// slides right.
		if (position > currentTab) {
			transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		return transaction;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LifecycleNotifier.getInstance().removeListener(this);
	}
}
