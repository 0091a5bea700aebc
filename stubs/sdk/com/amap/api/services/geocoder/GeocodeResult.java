/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   the answer type of address-to-point search; the app never asks for one, so none is ever made. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
