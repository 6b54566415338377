package app.helper

/**
 * The settings screen's name for the consent manager, which also offers the consent form.
 */
typealias AdsHelper = support.ConsentManager
