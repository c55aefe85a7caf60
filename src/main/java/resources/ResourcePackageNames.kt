package resources

import android.content.Context

/** The package that holds an app's resources. */
object ResourcePackageNames {
    fun resolve(context: Context): String = context.packageName
}
