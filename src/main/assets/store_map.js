// Draws a map page from the "android" bridge with no map service: the centre and each store are
// markers placed by lat/lon, scaled into the page box. Tapping a store calls android.onSelectStore.
function drawMap(centreLabel, withStores) {
	var box = document.getElementById("map");
	var cLat = parseFloat(android.getLatitude());
	var cLon = parseFloat(android.getLongitude());
	var cosLat = Math.cos(cLat * Math.PI / 180);
	// getMapData is a JSON array of {"lat": "..", "lon": "..", "name": ".."}.
	var stores = withStores ? JSON.parse(String(android.getMapData())) : [];
	// Half the box spans the search radius (69 miles to a degree), or more if a store lies further.
	var half = withStores ? parseFloat(android.getMiles()) / 69 : 0.01;
	var i, x, y;
	for (i = 0; i < stores.length; i++) {
		x = (parseFloat(stores[i].lon) - cLon) * cosLat;
		y = parseFloat(stores[i].lat) - cLat;
		half = Math.max(half, Math.abs(x), Math.abs(y));
	}
	var w = box.clientWidth, h = box.clientHeight;
	var scale = (Math.min(w, h) / 2 - 12) / half;

	function marker(lat, lon, label, cls) {
		var m = document.createElement("div");
		m.className = "marker " + cls;
		m.style.left = Math.round(w / 2 + (lon - cLon) * cosLat * scale) + "px";
		m.style.top = Math.round(h / 2 - (lat - cLat) * scale) + "px";
		m.appendChild(document.createTextNode(label));
		box.appendChild(m);
		return m;
	}

	if (centreLabel !== null) {
		marker(cLat, cLon, centreLabel, "centre");
	}
	for (i = 0; i < stores.length; i++) {
		marker(parseFloat(stores[i].lat), parseFloat(stores[i].lon), stores[i].name, "store").onclick =
			(function (name) {
				return function () {
					android.onSelectStore(name);
				};
			})(stores[i].name);
	}
}
