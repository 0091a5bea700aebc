package eltabex.tms.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.PoiAdapter
import eltabex.tms.amap.ALocationClientFactory
import eltabex.tms.amap.LocationBean
import eltabex.tms.modeview.BaseView
import eltabex.tms.presenter.BasePresenter

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

import kotlinx.android.synthetic.main.activity_map_choose.*

/**
 * Picks a place on the map: the place at the map centre and the device's own position are listed,
 * and the one tapped goes back as "loc" (a LocationBean).
 */
class MapChooseActivity : BaseActivity<BasePresenter<BaseView>>(), AMapLocationListener, AMap.OnCameraChangeListener {

    var aMap: AMap? = null
    var locationClient: AMapLocationClient? = null
    var geocodeSearch: GeocodeSearch? = null
    // The place being edited, when the caller passes one
    var lat: Double? = null
    var lon: Double? = null
    // The place at the map centre and the device's position, in that order in the list
    var centre: LocationBean? = null
    var here: LocationBean? = null

    var list: MutableList<LocationBean> = mutableListOf()
    var adapter: PoiAdapter? = null

    override fun initLayout(): Int = R.layout.activity_map_choose

    override fun getIntentData() {
        super.getIntentData()
        // Absent extras leave lat and lon null, which means a new place with no position yet.
        lat = intent.getSerializableExtra("lat") as Double?
        lon = intent.getSerializableExtra("lon") as Double?
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // The location permissions are asked for on resume.
        isNeedCheck = true
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        // The listener is set before any camera move, so the first move already looks up its
        // centre.
        aMap?.setOnCameraChangeListener(this)
        adapter = PoiAdapter(R.layout.item_poi, list)
        rv_data.layoutManager = LinearLayoutManager(mContext)
        rv_data.adapter = adapter
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        adapter?.setOnItemClickListener { _, _, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra("loc", list[position]))
            finish()
        }
    }

    override fun requestOnCreate() {
        super.requestOnCreate()
        // An address being edited opens on its own place; the device position is looked up
        // either way and opens the map when there is no place yet.
        if (lat != null && lon != null) {
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat!!, lon!!), 15f))
        }
        // A one-shot location request; its result arrives in onLocationChanged.
        locationClient = ALocationClientFactory.createLocationClient(this, ALocationClientFactory.createOnceOption(), this)
        locationClient?.startLocation()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // A failed fix is ignored and the list keeps what it had.
        if (aMapLocation == null || aMapLocation.errorCode != 0) return
        val bean = LocationBean()
        // The title falls back to the street when there is no AOI name; the content joins the two,
        // street first.
        bean.title = if (aMapLocation.aoiName.isNullOrEmpty()) aMapLocation.street ?: "" else aMapLocation.aoiName
        bean.content = (aMapLocation.street ?: "") + (aMapLocation.aoiName ?: "")
        bean.province = aMapLocation.province ?: ""
        bean.city = aMapLocation.city ?: ""
        bean.area = aMapLocation.district ?: ""
        bean.lat = aMapLocation.latitude
        bean.lon = aMapLocation.longitude
        here = bean
        if (lat == null || lon == null) {
            // Moving the camera geocodes the new centre, which refreshes the list.
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(bean.lat, bean.lon), 15f))
        } else {
            // The camera already sits on the edited place, so only the list is refreshed.
            showPlaces()
        }
    }

    override fun onCameraChange(position: CameraPosition?) {
    }

    // Each finished pan or zoom looks up the address of the new centre.
    override fun onCameraChangeFinish(position: CameraPosition?) {
        val target = position?.target ?: return
        if (geocodeSearch == null) {
            // One search object is reused, but its listener is replaced on every pan so that
            // target is the latest centre.
            geocodeSearch = GeocodeSearch(this)
        }
        geocodeSearch?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // A lookup without an address leaves the previous centre entry in place.
                val address = result?.regeocodeAddress ?: return
                val bean = LocationBean()
                bean.title = address.formatAddress
                bean.content = ""
                bean.province = address.province
                bean.city = address.city
                bean.area = address.district
                bean.lat = target.latitude
                bean.lon = target.longitude
                centre = bean
                showPlaces()
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })
        // Looks up the address within 200 m of the centre.
        geocodeSearch?.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(target.latitude, target.longitude), 200f, GeocodeSearch.AMAP))
    }

    fun showPlaces() {
        // The adapter holds this list, so it is refilled in place.
        list.clear()
        // Either entry may still be missing, so the list has zero, one or two rows.
        centre?.let { list.add(it) }
        here?.let { list.add(it) }
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        mapView.onDestroy()
        // Location updates are stopped before the client is destroyed.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        super.onDestroy()
    }
}
