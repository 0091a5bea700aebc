/*
 * Reads two coordinate pairs from the intent, drops a titled marker on each and moves the camera
 * so both fit inside the view. The remaining overrides pass each activity lifecycle step on to the
 * embedded map view, which must get onCreate before its map is read and onDestroy before the
 * activity's own teardown.
 */
package eltabex.tms.activity

import android.os.Bundle

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.modeview.BaseView
import eltabex.tms.presenter.BasePresenter

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_map_view.*

/**
 * A waybill's load (lat, lon) and unload (lat1, lon1) points on the map.
 */
class MapViewActivity : BaseActivity<BasePresenter<BaseView>>() {

    override fun initLayout(): Int = R.layout.activity_map_view

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // mapView.onCreate has to run before mapView.map is read on the next line;
        // savedInstanceState lets the map restore its own state.
        mapView.onCreate(savedInstanceState)
        val aMap = mapView.map
        // A missing coordinate comes in as 0.0, like an address saved without a place.
        val load = LatLng(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lon", 0.0))
        // With no extras at all, both points are (0.0, 0.0) and the bounds shrink to that single
        // point.
        val unload = LatLng(intent.getDoubleExtra("lat1", 0.0), intent.getDoubleExtra("lon1", 0.0))
        aMap.addMarker(MarkerOptions().position(load).title("装货地"))
        aMap.addMarker(MarkerOptions().position(unload).title("卸货地"))
        // The camera frames both points, 80 px from the edges.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder().include(load).include(unload).build(), 80))
    }

    override fun addListeners() {
        super.addListeners()
        // Replaces the base toolbar listener, which calls finish, with onBackPressed.
        toolbar.setNavigationOnClickListener { onBackPressed() }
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
        // The map view is released first, while the activity is still alive.
        mapView.onDestroy()
        super.onDestroy()
    }
}
