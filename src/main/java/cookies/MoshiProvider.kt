package cookies

import com.squareup.moshi.Moshi

/**
 * Field holder for a Moshi instance.
 */
class MoshiProvider(val moshi: Moshi)
