package ii

/**
 * The build's identity as the request and analytics code reports it: the app name (the debug
 * name in debug builds), its product name, code, domain, key, flavour, package, service path and
 * build number. Made from app.config2.GeneralInfo.
 */
data class GeneralInfoProvider(
    @JvmField val appName: String?,
    @JvmField val name: String?,
    @JvmField val code: String?,
    @JvmField val domain: String?,
    @JvmField val key: String?,
    @JvmField val flavor: String?,
    @JvmField val packageName: String?,
    @JvmField val path: String?,
    @JvmField val buildNumber: Int
)
