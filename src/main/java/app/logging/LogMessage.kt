/*
 * A title and message pair, passed to the consent form's callback.
 */
package app.logging

class LogMessage(val title: String, val message: String)
