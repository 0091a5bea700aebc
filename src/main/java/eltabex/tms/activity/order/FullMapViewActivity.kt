/*
 * Shows one order on a full-screen AMap map. The order bean comes in through the intent, the map
 * is set up, and two async searches draw on it. A reverse geocode of the load record's coordinates
 * yields a city name, which labels a custom marker together with the last update time. A truck
 * route search runs from the loading address to the unloading address, passing through the cart's
 * position when its state is 1, and draws the first returned path. The MapView's lifecycle is
 * forwarded from the activity callbacks, and setMapLine needs bean and both its addresses to be
 * present.
 */
package eltabex.tms.activity.order

import android.os.Bundle
import android.widget.TextView
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.bean.OrderBean
import eltabex.tms.modeview.BaseView
import eltabex.tms.presenter.BasePresenter
import eltabex.tms.route.DrivingRouteOverlay
import eltabex.tms.util.TimeUtil

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.TruckRouteRestult

import kotlinx.android.synthetic.main.activity_full_map_view.*

class FullMapViewActivity : BaseActivity<BasePresenter<BaseView>>() {
    // Set from the map view in initViews and shared by the marker callback and the route overlay.
    var aMap: AMap? = null
    // Written only in the route callback, after a successful search that returned at least one
    // path.
    var mDriveRouteResult: TruckRouteRestult? = null

    var bean: OrderBean? = null

    override fun getIntentData() {
        super.getIntentData()
        // When the "orderBean" extra is absent, bean stays null.
        val serializableExtra = intent.getSerializableExtra("orderBean")
        if (serializableExtra != null) {
            bean = serializableExtra as OrderBean
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews()
        isNeedCheck = true
        // The MapView must receive onCreate with the saved state before its map is read on the
        // next line.
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        val uiSettings = aMap?.uiSettings!!
        uiSettings.setZoomControlsEnabled(false)
        uiSettings.setRotateGesturesEnabled(false)
        // Removes anything already on the map before the marker and route are added.
        aMap?.clear()
        // The camera move, the geocode and the marker happen only when the order has a load record
        // with a latitude; otherwise only the route is requested.
        if (bean?.loadRecord != null && bean?.loadRecord?.latitude != null) {
            if (aMap != null)
                aMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(bean?.loadRecord?.latitude!!, bean?.loadRecord?.longtitude!!)))

            val geocoderSearch = GeocodeSearch(this)
            geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                    val city = result?.regeocodeAddress?.city
                    val makerOptions = MarkerOptions()
                    makerOptions.position(LatLng(bean?.loadRecord?.latitude!!, bean?.loadRecord?.longtitude!!))
                            .draggable(false).anchor(0.4f, 0.8f)
                    // last_update_time is parsed as epoch-based Long and formatted as hour:minute
                    // followed by year/month/day.
                    val time = TimeUtil.getTime(bean?.loadRecord?.last_update_time!!.toLong(), "HH:mm yyyy/MM/dd")
                    // The marker icon is the car_marker layout rendered with two lines of text:
                    // the city, then the update time.
                    makerOptions.icon(BitmapDescriptorFactory.fromView(getMyView("当前位置：$city" + "\n"
                            + time + "更新")))
                    aMap?.addMarker(makerOptions)
                }

                override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

                }
            })

            val latLonPoint = LatLonPoint(bean?.loadRecord?.latitude!!, bean?.loadRecord?.longtitude!!)
            // The result of this request is delivered to onRegeocodeSearched above.
            val query = RegeocodeQuery(latLonPoint, 200f, // 同时使用对地址描述方法需设置radius和latlonType两个参数
                    GeocodeSearch.AMAP)
            geocoderSearch.getFromLocationAsyn(query)
        }

        setMapLine()
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    // Inflates car_marker without a parent and fills its text view;
    // BitmapDescriptorFactory.fromView then turns the view into the marker bitmap.
    fun getMyView(text: String): View {
        val view = mContext.layoutInflater.inflate(R.layout.car_marker, null)
        view.findViewById<TextView>(R.id.text).text = text
        return view
    }

    override fun initLayout(): Int {
        return R.layout.activity_full_map_view
    }

    fun setMapLine() {
        val routeSearch = RouteSearch(this)
        val fromAndTo = RouteSearch.FromAndTo(
                LatLonPoint(bean?.loadUserAddress!!.latitude, bean?.loadUserAddress!!.longtitude), LatLonPoint(bean?.unloadUserAddress!!.latitude, bean?.unloadUserAddress!!.longtitude)
        )
        val passedByPoints = ArrayList<LatLonPoint>()
        // 添加途经点
        if (bean?.cartInfo != null && bean?.cartInfo!!.state == 1) {
            // The plate's first character is sent as the province, and the rest as the number.
            fromAndTo.plateProvince = bean?.cartInfo?.car_num?.substring(0, 1)
            fromAndTo.plateNumber = bean?.cartInfo?.car_num?.substring(1)
            // The cart's current coordinates become the only waypoint, so the route passes through
            // the vehicle.
            passedByPoints.add(LatLonPoint(bean?.cartInfo!!.latitude, bean?.cartInfo!!.longtitude))
        }
        val query = RouteSearch.TruckRouteQuery(fromAndTo,
                1, // 驾车模式
                passedByPoints,// 途经点
                2
        )
        // These truck dimensions and weights are the same for every order; none of them comes from
        // the bean.
        query.truckAxis = 6F
        query.truckHeight = 3.9F
        query.truckWidth = 3F
        query.truckLoad = 45F
        query.truckWeight = 50F
        routeSearch.calculateTruckRouteAsyn(query)
        // Route results arrive only through this listener.
        routeSearch.setOnTruckRouteSearchListener(object : RouteSearch.OnTruckRouteSearchListener {
            override fun onTruckRouteSearched(result: TruckRouteRestult?, errorCode: Int) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    // A failed search, or one with no paths, leaves the map without a route and
                    // shows nothing to the user.
                    if (result != null && result.paths != null && result.paths.size > 0) {
                        mDriveRouteResult = result
                        val drivePath = mDriveRouteResult?.paths!!.get(0)
                        // The overlay draws path 0 between the result's start and target positions
                        // on the shared map.
                        val drivingRouteOverlay = DrivingRouteOverlay(mContext, aMap, drivePath,
                                mDriveRouteResult?.startPos,
                                mDriveRouteResult?.targetPos, null)
                        drivingRouteOverlay.setNodeIconVisibility(false)//设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(false)//是否用颜色展示交通拥堵情况
                        drivingRouteOverlay.removeFromMap()
                        drivingRouteOverlay.addToMap()
                        drivingRouteOverlay.zoomToSpan(100)
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Each lifecycle callback is passed on to the MapView so that the map pauses, resumes and
        // saves its state along with the activity.
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The map view is destroyed before the base class finishes the activity's own teardown.
        mapView.onDestroy()
        super.onDestroy()
    }
}
