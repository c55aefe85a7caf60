/*
 * Carries a single FileStorage instance for shared use.
 */
package app.backup

import sms.FileStorage

class StorageHolder(val storage: FileStorage)
