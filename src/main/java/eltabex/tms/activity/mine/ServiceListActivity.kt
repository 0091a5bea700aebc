/*
 * Shows nearby car services for a given type on a map and in a list. requestOnCreate starts
 * location, and the first successful fix centres the map and asks the presenter for services
 * around it. Every finished camera move reverse-geocodes the new centre and then asks again for
 * that point. Each result arrives in serviceList, which redraws numbered markers and refills the
 * list that the adapter shares. The map view's lifecycle calls are passed on from the activity's
 * own callbacks.
 */
package eltabex.tms.activity.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.CarServiceAdapter
import eltabex.tms.amap.ALocationClientFactory
import eltabex.tms.amap.GeoCoderUtil
import eltabex.tms.amap.LatLngEntity
import eltabex.tms.bean.CarServiceBean
import eltabex.tms.modeview.ServiceListView
import eltabex.tms.param.ServiceListParam
import eltabex.tms.presenter.ServiceListPresenter
import eltabex.tms.result.ServiceListResult

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_service_list.*

class ServiceListActivity : BaseActivity<ServiceListPresenter>(), ServiceListView, AMapLocationListener, AMap.OnCameraChangeListener {

    // Sent in every ServiceListParam; when the intent has no "type" extra it stays 1.
    var type = 1
    var aMap: AMap? = null
    var locationClient: AMapLocationClient? = null
    var isLocation = false
    // The last accepted location fix; the location button does nothing until this is set.
    var aml: AMapLocation? = null

    // Marker titles hold positions in this list, so the markers and the list rows stay in step
    // only while both come from the same result.
    var list: MutableList<CarServiceBean> = mutableListOf()
    var adapter: CarServiceAdapter? = null

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = ServiceListPresenter()
    }

    override fun initLayout(): Int {
        return R.layout.activity_service_list
    }

    override fun getIntentData() {
        super.getIntentData()
        type = intent.getIntExtra("type", 1)
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The position indexes list, which serviceList refills in the same order as the adapter
        // rows.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_phone -> {
                    callPhone(list[position].contact_phone)
                }
            }
        }

        if (aMap != null) {
            aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
                override fun onMarkerClick(marker: Marker): Boolean {
                    // serviceList stores each marker's zero-based list position as its title, so
                    // parsing the title gives the index back; returning true marks the click as
                    // handled.
                    val position = marker.title.toInt()
                    val bean = list[position]
                    return true
                }
            })

        }

        // This uses the same zoom of 12 as the first fix, so it returns the camera to where the
        // user was located.
        img_location.setOnClickListener {
            aml?.let {
                aMap?.let { aMap ->
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 12f))
                }
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        isNeedCheck = true
        // The map view must get onCreate before mapView.map is read; the overrides below pass on
        // resume, pause, save and destroy.
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        val mUiSettings = aMap?.uiSettings
        mUiSettings!!.isZoomControlsEnabled = false
        aMap?.setOnCameraChangeListener(this)
        // The adapter is built on the shared list but is not attached here; serviceList binds it
        // to rv_data on the first result.
        adapter = CarServiceAdapter(R.layout.item_service, list)
        rv_data.layoutManager = LinearLayoutManager(mContext)
    }

    override fun requestOnCreate() {
        super.requestOnCreate()
        // onLocationChanged hides this loading state on every callback, including failed fixes.
        showLoading(true)
        locationClient = ALocationClientFactory.createLocationClient(this, ALocationClientFactory.createOnceOption(), this)
        locationClient!!.startLocation()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        showLoading(false)
        // isLocation makes only the first successful fix move the camera and trigger the initial
        // query; later callbacks are ignored.
        if (null != aMapLocation && aMapLocation.errorCode == 0 && !isLocation) {
            this.aml = aMapLocation
            isLocation = true
            aMap?.let {
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(aMapLocation.latitude, aMapLocation.longitude), 12f))
            }
            val lat = aMapLocation.latitude
            val lng = aMapLocation.longitude
            var address = aMapLocation.city + aMapLocation.district + aMapLocation.street
            address = if (!TextUtils.isEmpty(aMapLocation.aoiName)) {
                address + aMapLocation.aoiName
            } else {
                address +
                        aMapLocation.aoiName + "附近"
            }
            // The longitude is passed before the latitude, the same order used in
            // onCameraChangeFinish.
            mPresenter.carServiceList(ServiceListParam(type, lng, lat))
        }
    }

    // The query runs inside the geocoder callback, so it starts only after an address result comes
    // back for the camera centre.
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        cameraPosition?.let { cp ->
            val geoCoderUtil = GeoCoderUtil.getInstance(mContext)
            val latLng = LatLngEntity(cp.target.latitude, cp.target.longitude)
            geoCoderUtil.geoAddress(latLng, object : GeoCoderUtil.GeoCoderAddressListener {
                override fun onAddressResult(address: String) {
                    mPresenter.carServiceList(ServiceListParam(type, cp.target.longitude, cp.target.latitude))
                }
            })
        }
    }

    // Inflates the marker layout with the given text, which serviceList uses for the item's
    // number.
    fun getMyView(text: String): View {
        val markerView = mContext.layoutInflater
                .inflate(R.layout.map_marker, null)
        val textView = markerView.findViewById<View>(R.id.text) as TextView
        textView.text = text    //標記上顯示的文字
        return markerView
    }

    override fun onResume() {
        super.onResume()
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

    // The map is destroyed first, then the location client is stopped and released, and only after
    // that does super run.
    override fun onDestroy() {
        mapView.onDestroy()
        if (null != locationClient) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
        }
        super.onDestroy()
    }

    override fun onCameraChange(position: CameraPosition?) {

    }

    override fun serviceList(m: ServiceListResult) {
        // Only the first result binds the adapter and sets the empty view; after that rv_data
        // already has an adapter.
        if (rv_data.adapter == null) {
            adapter?.let {
                it.bindToRecyclerView(rv_data)
            }
            adapter?.let {
                it.setEmptyView(R.layout.empty_view_no_service)
            }
        }
        // Clearing the map first makes each result replace the previous markers instead of adding
        // to them.
        aMap?.clear()
        m.serviceList?.let {
            if (it.size > 0) {
                it.forEachIndexed { index, serviceBean ->
                    it[index].index = index + 1

                    val markerOptions = MarkerOptions()
                    // The !! throws if a service comes back without a latitude or longitude.
                    val lat = it[index].latitude!!
                    val lng = it[index].longtitude!!
                    markerOptions.position(LatLng(lat, lng))//定位經緯度
                    markerOptions.draggable(false)//不可拖動
                    markerOptions.title(index.toString())//列表中的位置，點擊標記時取用
                    markerOptions.icon(BitmapDescriptorFactory.fromView(getMyView(it[index].index.toString())))//定入圖片
                    aMap?.addMarker(markerOptions)
                }
            }
        }
        // list is the same instance the adapter was built with, so it is refilled in place rather
        // than replaced; a null serviceList leaves it empty.
        list.clear()
        m.serviceList?.let { list.addAll(it) }
        adapter?.notifyDataSetChanged()
    }
}
