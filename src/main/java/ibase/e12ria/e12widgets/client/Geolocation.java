package ibase.e12ria.e12widgets.client;

/**
 * GPS localities of feed rows.
 */
public class Geolocation {

	/** A place and the distance around it, in metres, that still counts as being there. */
	public static class LocalityGPSInfo {
		private static final double EARTH_RADIUS = 6371000;
		private final double latitude;
		private final double longitude;
		private final double threshold;

		public LocalityGPSInfo(double latitude, double longitude, double threshold) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.threshold = threshold;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public double getThreshold() {
			return threshold;
		}

		/** The great-circle distance in metres from this place to the given one. */
		public double distanceTo(double latitude, double longitude) {
			double dLat = Math.toRadians(latitude - this.latitude);
			double dLon = Math.toRadians(longitude - this.longitude);
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(Math.toRadians(this.latitude)) * Math.cos(Math.toRadians(latitude))
					* Math.sin(dLon / 2) * Math.sin(dLon / 2);
			return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		}

		public boolean isWithin(double latitude, double longitude) {
			return distanceTo(latitude, longitude) <= threshold;
		}
	}
}
