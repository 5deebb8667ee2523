/*
 * Scans a directory for an APK whose package name matches the running app and copies its
 * "affiliation_postloaded" string resource into the shared savedAffiliation reference. The filter
 * is used for that side effect: once savedAffiliation holds a non-empty value, later names are
 * skipped without parsing any archive.
 */
package app.config2

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import app.ui.MutableRef
import app.logging.ErrorLogger

// Reads the affiliation string from an APK of this same app found in the directory
class AffiliationApkFilter(private val savedAffiliation: MutableRef<String?>, private val packageManager: PackageManager, private val context: Context) : java.io.FilenameFilter {

    override fun accept(dir: java.io.File, name: String): Boolean {
        // The emptiness check makes the first successful read win, so archive parsing is skipped
        // for every later file.
        if (name.endsWith(".apk") && TextUtils.isEmpty(savedAffiliation.value)) {
            val packageInfo = packageManager.getPackageArchiveInfo(java.io.File(dir, name).absolutePath, 0)
            if (packageInfo != null && packageInfo.packageName == context.packageName) {
                try {
                    // Pointing sourceDir and publicSourceDir at the archive path lets
                    // getResourcesForApplication load resources from this file.
                    packageInfo.applicationInfo.sourceDir = java.io.File(dir, name).absolutePath
                    packageInfo.applicationInfo.publicSourceDir = packageInfo.applicationInfo.sourceDir

                    val pkgResources = packageManager.getResourcesForApplication(packageInfo.applicationInfo)
                    // getIdentifier returns 0 when the resource is absent, and getString(0) then
                    // throws, which lands in the catch below.
                    val postLoadedKeyResId = pkgResources.getIdentifier("affiliation_postloaded", "string", packageInfo.packageName)
                    savedAffiliation.value = pkgResources.getString(postLoadedKeyResId)
                    return false
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }

                // Only a matching APK whose resource read failed is accepted; a successful read
                // and every other name return false.
                return true
            }
        }

        return false
    }
}
