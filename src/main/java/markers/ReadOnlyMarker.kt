package markers

typealias ReadOnlyMarker = kotlin.jvm.internal.markers.KMappedMarker
