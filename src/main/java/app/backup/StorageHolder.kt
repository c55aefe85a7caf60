package app.backup

import sms.AttachmentStorage

/**
 * The storage reference is fixed at construction and never replaced.
 */
class StorageHolder(val storage: AttachmentStorage)
