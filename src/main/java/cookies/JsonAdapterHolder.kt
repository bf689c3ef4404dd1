package cookies

import com.squareup.moshi.Moshi

/**
 * Holder for the Moshi instance used by [CookieEventHandler].
 */
class JsonAdapterHolder(val moshi: Moshi)
