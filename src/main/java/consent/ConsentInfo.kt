package consent

/**
 * The user's ad consent: personalised ads, or non-personalised ones.
 */
class ConsentInfo(val personalizedAds: Boolean)
