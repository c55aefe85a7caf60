package app.uri

/** The name the backups view model gives the copier of picked files. */
typealias UriExtractor = dispatch.Dispatcher
