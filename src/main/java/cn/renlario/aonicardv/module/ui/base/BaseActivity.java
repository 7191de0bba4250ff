/*
 * Base for the app's activities: onCreate sets a dark status bar, records the activity in the
 * application's task list, binds views with ButterKnife, then calls initVariable, setListener and
 * initData in that order. attachBaseContext applies the stored language before any of this. The
 * startActivity overloads build intents with string, Serializable or paired extras.
 * forceSendRequestByMobileData can bind the process to cellular data and share that network
 * through SocketUtils. onDestroy undoes that registration and removes the task entry.
 */
package cn.renlario.aonicardv.module.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.util.LanguageUtil;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.StatusBarUtil;
import cn.renlario.httpcontrolutil.SocketUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Uses the runtime subclass name, so each activity logs under its own tag.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected Unbinder unbinder;
	protected Activity mActivity;
	protected Handler mHandler = new Handler();
	private MyApplication mApplication = null;
	/**
	 * Only a weak reference goes into the application's task list, so that list does not keep a
	 * finished activity alive.
	 */
	private WeakReference<Activity> activity = null;

	/**
	 * Set by forceSendRequestByMobileData and read in onDestroy to unregister the cellular
	 * callback.
	 */
	ConnectivityManager connectivityManager;
	private ConnectivityManager.NetworkCallback mobileNetworkCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// 将状态栏设置为  深色模式
		StatusBarUtil.setDarkMode(this);
		mApplication = (MyApplication) getApplication();
		activity = new WeakReference<>(this);
		mApplication.pushTask(activity);

		// Views are bound before the hooks run, so subclasses can use bound fields in
		// initVariable, setListener and initData.
		unbinder = ButterKnife.bind(this);
		initVariable();
		setListener();
		initData();

	}

	@Override
	protected void onDestroy() {
		// Removes the same reference object that onCreate pushed.
		mApplication.removeTask(activity);
		// Only an activity that requested the cellular network holds a callback; releasing it also
		// clears the network shared through SocketUtils.
		if (connectivityManager != null && mobileNetworkCallback != null) {
			connectivityManager.unregisterNetworkCallback(mobileNetworkCallback);
			mobileNetworkCallback = null;
			SocketUtils.setMobileNetWork(null);
		}
		super.onDestroy();
		unbinder.unbind();

	}

	public abstract void initVariable();

	public abstract void setListener();

	public abstract void initData();

	protected void startActivity(Class clazz, String key, String value) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/**
	 * Reads key_values as key, value pairs: {"a","1","b","2"} puts extras a=1 and b=2. An odd
	 * length reads past the end and throws ArrayIndexOutOfBoundsException.
	 */
	protected void startActivity(Class clazz, String[] key_values) {
		int i = 0;
		Intent intent = new Intent(this, clazz);
		while (i < key_values.length) {
			intent.putExtra(key_values[i++], key_values[i++]);
		}
		startActivity(intent);
	}

	protected void startActivity(Class clazz, String key, Serializable serializable) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra(key, serializable);
		startActivity(intent);
	}

	protected void startActivity(Class clazz, String key, Serializable serializable, String key2, boolean value) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra(key, serializable);
		intent.putExtra(key2, value);
		startActivity(intent);
	}

	protected void startActivity(Class clazz, String key, Serializable serializable, String key2, String value) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra(key, serializable);
		intent.putExtra(key2, value);
		startActivity(intent);
	}

	/**
	 * Pairs extras the same way, but a null array starts the activity with no extras, and the
	 * result comes back under requestCode.
	 */
	protected void startActivity(Class clazz, String[] key_values, int requestCode) {
		int i = 0;
		Intent intent = new Intent(this, clazz);
		if (key_values != null) {
			while (i < key_values.length) {
				intent.putExtra(key_values[i++], key_values[i++]);
			}
		}
		startActivityForResult(intent, requestCode);
	}

	protected void startActivity(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Runs before onCreate and wraps the context in the saved language, using "zh" when none
		// has been stored.
		String language = SpUtils.getString("app_lanuage", "zh");
		super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, language));
	}

	/**
	 * Requests a cellular network with internet capability and, once it is available, binds the
	 * whole process to it, so later connections go over mobile data. On API 23 and lower nothing
	 * is requested.
	 */
	protected void forceSendRequestByMobileData() {
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			if (Build.VERSION.SDK_INT > 23) {
				//如果有了的话，无需重新注册相关监听函数。
				if (SocketUtils.mobileNetwork == null) {
					NetworkRequest.Builder builder = new NetworkRequest.Builder();
					builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
					builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);//蜂窝网络
					NetworkRequest request = builder.build();
					ConnectivityManager.NetworkCallback myCallback = new ConnectivityManager.NetworkCallback() {
						@Override
						public void onAvailable(Network network) {
							super.onAvailable(network);
							// Stores the network for SocketUtils users and routes new process
							// traffic through it.
							SocketUtils.setMobileNetWork(network);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								connectivityManager.bindProcessToNetwork(network);
							} else {
								ConnectivityManager.setProcessDefaultNetwork(network);
							}
						}

						@Override
						public void onLost(Network network) {
							super.onLost(network);
							// Clearing the stored network lets the next call to this method
							// register again.
							SocketUtils.setMobileNetWork(null);
						}
					};

					// Any earlier callback of this activity is released before the new one
					// replaces it, so at most one stays registered.
					if (mobileNetworkCallback != null) {
						connectivityManager.unregisterNetworkCallback(mobileNetworkCallback);
					}
					mobileNetworkCallback = myCallback;
					connectivityManager.requestNetwork(request, myCallback);
				}
			}
		}
	}


}
