/*
 * Shows one previously planned route on a Baidu map, as transit, driving or walking, with its
 * summary text, while also tracking the device location. onCreate reads the chosen route index and
 * type from the intent extras. It then draws that route from RoutePlanActivity's static lists,
 * fills the detail holder and wires the click handlers. The distance stored while drawing is read
 * in onResume to pick a zoom level, so the route must be added before the first resume. Location
 * fixes go to a listener that moves the my-location marker, stores the fix in MyApplication and
 * centers the map on the first valid fix after each resume.
 */
package com.belbevo.letbuy.goGou;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.entity.RouteLineDrivingModel;
import com.belbevo.letbuy.entity.RouteLineTranModel;
import com.belbevo.letbuy.entity.RouteLineWalkingModel;
import com.belbevo.letbuy.utils.BDMapUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.view.map.DrivingRouteOverlay;
import com.belbevo.letbuy.view.map.TransitRouteOverlay;
import com.belbevo.letbuy.view.map.WalkingRouteOverlay;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class RouteShowingActivity extends AppCompatActivity implements View.OnClickListener {

	private LocationClient mLocClient;
	private MyLocationListener mLocationListener;

	/**
	 * Set to true on every onResume and cleared by the listener once it has centered the map, so
	 * only the first valid fix after a resume moves the camera.
	 */
	private boolean isFirstLoc; 

	MapView mMapView = null;  
	BaiduMap mBaiduMap = null;

	private MyLocationConfiguration.LocationMode mLocationMode ;
	/**
	 * Index into whichever RoutePlanActivity list routeType selects; driving and walking routes
	 * also show it one-based as the plan number.
	 */
	private int curShowingPosition;  //当前正在展示的路线
	/**
	 * Holds a radio-button resource id from the planning screen, compared against R.id values to
	 * choose the list and the overlay type.
	 */
	private int routeType;           //公交、驾车、步行

	private RotateAnimation downAnimation;
	private RotateAnimation upAnimation;

	private RouteLineDataViewHolder viewHolder; //路线数据的holder

	/**
	 * Stays 0 when no route was drawn, because the type matched nothing or its list was empty;
	 * onResume then falls back to zoom level 14.
	 */
	private int mDistance = 0;   //当前选中路线距离
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		setContentView(R.layout.activity_route_showing);
		
		// initView must run first: it reads the extras and creates viewHolder, and both the route
		// drawing and the listeners depend on them.
		initView();
		initLocation();
		addRouteLineOverLay();     //添加选中路线
		addListener();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWindow(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorPrimaryDark));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	public void initView(){
		// Down turns the arrow from 0 to -180 degrees about its centre and up turns it back;
		// fillAfter keeps the final angle, so the arrow stays flipped while the detail text is
		// shown.
		downAnimation = new RotateAnimation(0f, -180f,Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 向下转180度
		downAnimation.setDuration(200);
		downAnimation.setFillAfter(true); //设置旋转后View状态
		upAnimation = new RotateAnimation(-180f,0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 转回原位
		upAnimation.setDuration(200);
		upAnimation.setFillAfter(true);

		mMapView = (MapView) findViewById(R.id.routeSHowing_bdmap);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(IntConstant.MAP_ZOOM_LEVEL);
		mBaiduMap.setMapStatus(msu);
		mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationEnabled(true);
		//隐藏缩放控件，使用自定义缩放控件
		mMapView.showZoomControls(false);
		BDMapUtil.setCustomerZoomControls(findViewById(R.id.routeshowing_root), mBaiduMap);
		TextView titleTv = (TextView) findViewById(R.id.routeshowing_title_tv);
		
		// The holder binds against routeshowing_root, so all eight detail views must sit inside
		// that layout.
		viewHolder = new RouteLineDataViewHolder(findViewById(R.id.routeshowing_root));
		MyLog.i(this, "initBDMap调用了...");
		
		Bundle receiveData = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key; a routeType of 0 matches no radio id, so no
		// route is drawn.
		curShowingPosition = receiveData.getInt("position");
		routeType = receiveData.getInt("routeType");
		//标题文本：我的位置-市场名
		NearShopModel marketInfo = (NearShopModel)receiveData.getSerializable("marketInfo");
		// Without marketInfo the title keeps whatever text the layout gives it.
		if(marketInfo != null){
			titleTv.setText("我的位置"+"-"+marketInfo.sname);
		}
	}
	
	private void initLocation(){
		mLocClient = new LocationClient(this);
		mLocationListener = new MyLocationListener();
		mLocClient.registerLocationListener(mLocationListener); 
		BDMapUtil.setDefaultLoctionOption(mLocClient);
		mLocClient.start();
		MyLog.i(this, "initLocation调用了...");
	}

	/**
	 * 向地图添加选中路线
	 */
	public void addRouteLineOverLay(){
		// Each branch follows the same steps: return on an empty list, take the model at
		// curShowingPosition, make the overlay receive marker taps, draw it, fit it to the screen,
		// record its distance and fill the detail views. curShowingPosition must be a valid index
		// into the chosen list, because only emptiness is checked.
		if(routeType == R.id.routeplan_gongjiao_radio){
			if(RoutePlanActivity.tranLines.isEmpty()){
				return ;
			}
			RouteLineTranModel tranModel = RoutePlanActivity.tranLines.get(curShowingPosition);

			TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			TransitRouteLine routeLine = tranModel.getRouteLine();
			
			//设置添加路线信息
			overlay.setData(routeLine);  
			//将路线添加到百度地图  
			overlay.addToMap();  
			//缩放地图以显示整条路线  
			overlay.zoomToSpan(); 
			//设置当前选中路线距离
			mDistance = tranModel.getRouteLine().getDistance();
			
			//添加路线详细信息到界面
			showTranLineItem(tranModel);

		}else if(routeType == R.id.routeplan_jiache_radio){
			if(RoutePlanActivity.drivingLines.isEmpty()){
				return;
			}
			RouteLineDrivingModel drivingModel = RoutePlanActivity.drivingLines.get(curShowingPosition);
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			DrivingRouteLine routeLine = drivingModel.getRouteLine();
			//设置添加路线信息
			overlay.setData(routeLine);  
			//将路线添加到百度地图  
			overlay.addToMap(); 
			//缩放地图以显示整条路线  
			overlay.zoomToSpan(); 
			//设置当前选中路线距离
			mDistance = drivingModel.getRouteLine().getDistance();
			
			//添加路线详细信息到界面
			showDrivingLineItem(drivingModel);
		}else if(routeType == R.id.routeplan_buxing_radio){
			if(RoutePlanActivity.walkingLines.isEmpty()){
				return;
			}
			RouteLineWalkingModel walkingModel = RoutePlanActivity.walkingLines.get(curShowingPosition);
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			WalkingRouteLine routeLine = walkingModel.getRouteLine();
			//设置添加路线信息
			overlay.setData(routeLine);  
			//将路线添加到百度地图  
			overlay.addToMap(); 
			//缩放地图以显示整条路线  
			overlay.zoomToSpan(); 
			//设置当前选中路线距离
			mDistance = walkingModel.getRouteLine().getDistance();
			
			//添加路线详细信息到界面
			showWalkingLineItem(walkingModel);
		}
	}
	
	//添加公交路线详细信息
	public void showTranLineItem(RouteLineTranModel tranLine){
		// Up to three vehicle titles are shown, and any beyond the third are dropped. For example,
		// with two titles step3 is hidden, step2 shows title 1 and step1 shows title 0. INVISIBLE
		// rather than GONE keeps the row's layout fixed.
		if(tranLine.getVehicleTitles().size() > 2){
			viewHolder.step3Tv.setText(tranLine.getVehicleTitles().get(2));  
			viewHolder.step3Tv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.step3Tv.setVisibility(View.INVISIBLE);
		}
		if(tranLine.getVehicleTitles().size() > 1){
			viewHolder.step2Tv.setText(tranLine.getVehicleTitles().get(1));  
			viewHolder.step2Tv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.step2Tv.setVisibility(View.INVISIBLE);
		}
		if(tranLine.getVehicleTitles().size() >= 1){
			viewHolder.step1Tv.setText(tranLine.getVehicleTitles().get(0));  
			viewHolder.step1Tv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.step1Tv.setVisibility(View.INVISIBLE);
		}
		// The model supplies duration, distance and walking distance as ready-made text, so
		// nothing is formatted here.
		viewHolder.durationTv.setText(tranLine.getDuration());
		viewHolder.distanceTv.setText(tranLine.getDistance());
		viewHolder.walingDistance.setText(tranLine.getTotalWalkingDistance());
		viewHolder.detailTv.setText(tranLine.getLineInstructions());
	}
	
	//添加驾车路线详细信息
	public void showDrivingLineItem(RouteLineDrivingModel drivingLine){
		//驾车信息
		viewHolder.step1Tv.setVisibility(View.VISIBLE);
		// Driving routes have no vehicle titles, so step1 shows the plan number instead; position
		// 0 appears as "方案1". The walking-distance field does not apply and is hidden.
		viewHolder.step1Tv.setText("方案"+(curShowingPosition+1));
		viewHolder.step2Tv.setVisibility(View.INVISIBLE);
		viewHolder.step3Tv.setVisibility(View.INVISIBLE);
		viewHolder.durationTv.setText(drivingLine.getDuration());
		viewHolder.distanceTv.setText(drivingLine.getDistance());
		viewHolder.walingDistance.setVisibility(View.INVISIBLE);
		viewHolder.detailTv.setText(drivingLine.getLineInstructions());
	}
	
	//添加步行路线详细信息
	public void showWalkingLineItem(RouteLineWalkingModel walkingLine){
		//步行信息
		viewHolder.step1Tv.setVisibility(View.VISIBLE);
		// Same layout as driving: plan number in step1, the other steps and the walking distance
		// hidden.
		viewHolder.step1Tv.setText("方案"+(curShowingPosition+1));
		viewHolder.step2Tv.setVisibility(View.INVISIBLE);
		viewHolder.step3Tv.setVisibility(View.INVISIBLE);
		viewHolder.durationTv.setText(walkingLine.getDuration());
		viewHolder.distanceTv.setText(walkingLine.getDistance());
		viewHolder.walingDistance.setVisibility(View.INVISIBLE);
		viewHolder.detailTv.setText(walkingLine.getLineInstructions());
	}

	public void addListener(){
		findViewById(R.id.image_title_left).setOnClickListener(this);
		// Toggles the detail text. Any state other than VISIBLE, including the initial one, counts
		// as hidden, so the first tap shows the text and turns the arrow down. The next tap
		// removes the text with GONE and turns the arrow back.
		viewHolder.showDetailImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewHolder.detailTv.getVisibility()!=View.VISIBLE){
					viewHolder.detailTv.setVisibility(View.VISIBLE);
					viewHolder.showDetailImgBtn.startAnimation(downAnimation);
				}else {
					viewHolder.detailTv.setVisibility(View.GONE);
					viewHolder.showDetailImgBtn.startAnimation(upAnimation);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the title-bar back image is registered with this listener, and tapping it closes
		// the screen.
		switch(v.getId()){
		case R.id.image_title_left :
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLog.i(this, "onResume调用了...");
		isFirstLoc = true;

		//根据返回的路线距离，自适应调整地图缩放级别
		float zoomLevel; 
		// Shorter routes zoom in closer. For example, 3200 falls under 5000 and gives 16, 800
		// gives 18, and 12000 or a 0 distance gives 14. This runs on every resume, after
		// zoomToSpan, so it sets the final zoom.
		if(mDistance == 0){
			zoomLevel = 14;
		}else if(mDistance < 1000){
			zoomLevel = 18;
		}else if(mDistance < 5000){
			zoomLevel = 16;
		}else if(mDistance < 10000){
			zoomLevel = 15;
		}else{
			zoomLevel = 14;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));

		// Undoes the hiding done in onPause; the MapView's onResume and onPause calls are paired
		// with the activity's.
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override  
	protected void onPause() {  
		super.onPause();
		MyLog.i(this, "onPause调用了...");
		//暂停map的显示
		mMapView.setVisibility(View.INVISIBLE);
		//暂停map
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}  

	@Override
	protected void onStart() {
		super.onStart();
		// The client is already running after onCreate, so the isStarted check only restarts it
		// after an onStop.
		if ((mLocClient != null) &&  (!mLocClient.isStarted()))
			mLocClient.start();
		MyLog.i(this, "onStart调用了...");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop while the activity is not visible and resume in onStart.
		if (mLocClient != null)
			mLocClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the map view's resources along with the activity.
		mMapView.onDestroy();
	}

	private class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Callbacks that arrive without a map view or a location are ignored, and
			// BDMapUtil.checkBDLocation filters out any fix it rejects.
			if (mMapView == null || location == null){  
				return;  
			}
			if(!BDMapUtil.checkBDLocation(location)){
				return;
			}
			MyLog.i(this, "onReceiveLocation调用了，结果有效...");
			// The accuracy circle uses the fix's radius, and the marker is placed at the fix's
			// latitude and longitude.
			MyLocationData locData = new MyLocationData.Builder()  
					.accuracy(location.getRadius())  
					.direction(100).latitude(location.getLatitude())  
					.longitude(location.getLongitude()).build();  
			mBaiduMap.setMyLocationData(locData);
			
			//保存定位数据到全局变量
			MyApplication.setMyLocation(location);
			
			// Later fixes only move the marker, so the user can pan away freely until the next
			// resume re-arms isFirstLoc.
			if (isFirstLoc) {  
				MyLog.i(this, "onReceiveLocation调用了，第一次进入，结果有效...");
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),  
						location.getLongitude());  
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);  
				mBaiduMap.animateMapStatus(u); 
			}
		}
	}

	/**
	 * Fields are package-private so the generated ViewBinder can assign them directly when
	 * ButterKnife.bind runs.
	 */
	class RouteLineDataViewHolder{
		@Bind(R.id.route_tran_step1)TextView step1Tv;
		@Bind(R.id.route_tran_step2)TextView step2Tv;
		@Bind(R.id.route_tran_step3)TextView step3Tv;
		@Bind(R.id.route_tran_duration)TextView durationTv;
		@Bind(R.id.route_tran_distance)TextView distanceTv;
		@Bind(R.id.route_tran_showDetail_img)ImageView showDetailImgBtn;
		@Bind(R.id.route_tran_wakingDistance)TextView walingDistance;
		@Bind(R.id.route_tran_detail)TextView detailTv;

		RouteLineDataViewHolder(View view){
			// Every field is filled here, and a required view missing from the given root makes
			// the bind fail.
			ButterKnife.bind(this, view);
		}
	}
}
