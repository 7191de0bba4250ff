/*
 * Base for the app's fragments: initView inflates the layout, lets the subclass find its views and
 * binds ButterKnife, then onActivityCreated runs initVariable, setListener and initData in that
 * order. The startActivity overloads build intents from the host activity, with optional extras
 * and request codes. Permission results are forwarded to the host activity.
 */
package cn.renlario.aonicardv.module.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
	private Unbinder unbinder;

	protected View initView(int layoutId) {
		// Inflated with no parent, so the layout root's layout parameters are not applied.
		// findViewById runs before ButterKnife binds, so subclasses fetch their views by hand
		// first.
		View rootView = LayoutInflater.from(getContext()).inflate(layoutId,null);
		findViewById(rootView);
		unbinder = ButterKnife.bind(this, rootView);
		return rootView;
	}

	public abstract void findViewById(View view);


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has inflated and found the views, so the hooks can use them.
		initVariable();
		setListener();
		initData();
	}

	public abstract void initVariable();

	public abstract void setListener();

	public abstract void initData();

	protected void startActivity(Class<?> clazz) {
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
	}

	protected void startActivity(Class clazz, String key, String value) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	protected void startActivity(Class clazz, String key, int value,int requestCode) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtra(key, value);
		startActivityForResult(intent,requestCode);
	}

	protected void startActivity(Class clazz, String key, String value,int requestCode) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtra(key, value);
		startActivityForResult(intent,requestCode);
	}

	/**
	 * Reads key_values as key, value pairs. A null array starts the activity with no extras, and
	 * an odd length throws ArrayIndexOutOfBoundsException.
	 */
	protected void startActivity(Class clazz, String[] key_values,int requestCode) {
		int i = 0;
		Intent intent = new Intent(getActivity(), clazz);
		if (key_values != null) {
			while (i < key_values.length) {
				intent.putExtra(key_values[i++], key_values[i++]);
			}
		}
		startActivityForResult(intent,requestCode);
	}

	/**
	 * Unlike the overload above, this one throws NullPointerException for a null array.
	 */
	protected void startActivity(Class clazz, String[] key_values) {
		int i = 0;
		Intent intent = new Intent(getActivity(), clazz);
		while (i < key_values.length) {
			intent.putExtra(key_values[i++], key_values[i++]);
		}
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the binding made in initView.
		unbinder.unbind();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
	 // Permission results go on to the host activity, which handles them.
	 getActivity().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	/**
	 * Returns false, meaning the key was not handled; subclasses override it to consume keys.
	 * Fragment has no onKeyDown of its own, so this runs only when the host calls it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}
}
