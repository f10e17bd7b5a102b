/*
 * Runs one-shot location requests through the AMap client and passes each result to the registered
 * listeners. start builds a fresh client only while stopped. The AMap callback calls stop, which
 * destroys that client, before it notifies listeners with LOCATION_FAILURE or LOCATION_SUCCESS and
 * a cloned MapLocation. The started flag guards both start and stop, so repeated calls are ignored
 * until the state flips. Listeners sit in one list shared by every caller of the singleton, and
 * all access to it locks on that list.
 */
package com.milenor.fashionfenke.manager.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.milenor.fashionfenke.entity.MapLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位管理器</br>
 * 此LocationManager为一次性定位类，当定位返回结果后自动关闭定位功能不再进行定位</br>
 * 需要重复定位逻辑的需额外调用start和stop</br>
 * 此LocationManager isStopped()==true时才可调用start重启定位</br>
 * 
 */
public class LocationManager {
	
	private static LocationManager instance;
	
	/* 定位失败 */
	public static final int LOCATION_FAILURE = 0;
	/* 定位成功 */
	public static final int LOCATION_SUCCESS = 1;
	
	private AMapLocationClient locationClient;
	private AMapLocationClientOption clientOption;
	private boolean started;
	private Context context = null;
	private List<LocationListener> listeners = new ArrayList<LocationManager.LocationListener>();
	
	private LocationManager(Context context){
		started = false;
		this.context = context;
	}
	
	/**
	 * Only the context passed on the first call is kept; contexts passed later are ignored.
	 */
	public static LocationManager getInstance(Context context){
		if(instance == null){
			instance = new LocationManager(context);
		}
		return instance;
	}

	public void start(){
		if(!started){
			started = true;
			initClient();
			locationClient.startLocation();
		}
	}
	
	private AMapLocationListener locationCallback = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null location or any nonzero error code counts as failure. Both branches stop
			// first, so started is already false when listeners run and a listener may call start
			// again for another fix.
			if(location ==  null || location.getErrorCode() != 0){
				stop();
				LocationManager.this.notifyListeners(LOCATION_FAILURE, MapLocation.clone(location));
			}else{
				stop();
				LocationManager.this.notifyListeners(LOCATION_SUCCESS, MapLocation.clone(location));
			}
		}
	};
	
	private void initClient(){
		// A new client is built on every start because stop destroys the previous one.
		locationClient = new AMapLocationClient(context.getApplicationContext());
		clientOption = createClientOption();
		locationClient.setLocationOption(clientOption);
		locationClient.setLocationListener(locationCallback);
	}
	
	private AMapLocationClientOption createClientOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		// 高精度定位
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setGpsFirst(false);
		// 30-second network timeout and a repeating 60-second interval with once-location off; the
		// one-shot behavior comes from stopping in the callback, not from these options.
		option.setHttpTimeOut(30 * 1000);
		option.setInterval(60 * 1000);
		option.setNeedAddress(true);
		option.setOnceLocation(false);
		option.setOnceLocationLatest(false);
		// 设置使用http协议
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		option.setSensorEnable(false);
		option.setWifiScan(true);
		option.setLocationCacheEnable(true);
		return option;
	}

	public void stop(){
		if(started){
			// The listener is unregistered before the client is destroyed, so no late result
			// reaches locationCallback from this client.
			locationClient.unRegisterLocationListener(locationCallback);
			locationClient.onDestroy();
			started = false;
		}
	}
	
	/**
	 * 定位监听接口
	 * 
	 */
	public interface LocationListener{
		public void onLocationResult(int event, MapLocation result);
	}
	
	public void addListener(LocationListener listener){
		synchronized (listeners) {
			// Adding the same listener twice keeps a single entry, so it is notified once.
			if(!listeners.contains(listener)){
				listeners.add(listener);
			}
		}
	}
	public void removeListener(LocationListener listener){
		synchronized (listeners) {
			if(listeners.contains(listener)){
				listeners.remove(listener);
			}
		}
	}
	private void notifyListeners(int event, MapLocation result){
		synchronized (listeners) {
			// Listeners run on the caller's thread with the list locked, so add and remove calls
			// from other threads wait until every listener returns.
			for(LocationListener listener : listeners){
				listener.onLocationResult(event, result);
			}
		}
	}
	
	public void clearListeners(){
		synchronized (listeners) {
			listeners.clear();
		}
	}
	
	public boolean isStopped(){
		return !started;
	}
}
