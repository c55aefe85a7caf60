/*
 * Holds one attachment's data, MIME type and base id, each nullable.
 */
package com.gallevia.smsbackup.models

data class Attachment(val data: String?, val mimeType: String?, val baseId: String?)
