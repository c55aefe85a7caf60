package com.gallevia.smsbackup.models

/**
 * Contains a list of Pairs of addresses/names of the correspondents.
 * The first value of each pair is the address, the second the display name, if any.
 */
data class ContactData(val addressesWithNames: List<Pair<String?, String?>>)
