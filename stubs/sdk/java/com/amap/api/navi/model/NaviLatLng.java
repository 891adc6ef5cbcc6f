// Stand-in for the AMap navigation SDK: a route point. The app only declares fields of this type.
package com.amap.api.navi.model;

public class NaviLatLng {
}
